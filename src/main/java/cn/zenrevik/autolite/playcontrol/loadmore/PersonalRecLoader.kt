/*
 * Loader for personal recommendations that always reports more items and needs no item id. It
 * saves only the base paging fields and defaults to a page size of 5.
 */
package cn.zenrevik.autolite.playcontrol.loadmore

import org.json.JSONObject

class PersonalRecLoader(override var pageSize: Int = 5) : LoadMoreBase(){

    /**
     * Only counts items; the page range and completion flags stay untouched.
     */
    override fun recordPage(curPageIndex: Int, itemCount: Int){
        loadedCount += itemCount
    }

    override val type: String
        get() = "personalRec"
    override fun hasMore(): Boolean{
        return true
    }

    override fun hasItem(): Boolean{
        return true
    }
    companion object{
        fun fromJson(obj: JSONObject): PersonalRecLoader {
            return PersonalRecLoader().apply {
                readFrom(obj, this)
            }
        }
    }

}
