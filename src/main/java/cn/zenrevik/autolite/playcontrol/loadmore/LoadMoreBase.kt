/*
 * Shared paging bookkeeping for the "load more" loaders, with JSON save and restore. Callers
 * report each fetched page to recordPage, which widens the loaded page range, adds to the count
 * and sets sticky completion flags that hasMore reads. toJsonObject writes these fields and
 * readFrom restores them. parse picks the subclass from "type" and passes it the "param" object.
 */
package cn.zenrevik.autolite.playcontrol.loadmore

import app.display2.SearchKeywordUtil
import app.playback2.PlayStateManager
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.min

/**
 * loadedPageStart and loadedPageEnd stay -1 until the first recordPage call; after that they bound
 * one contiguous range of page indices.
 */
abstract class LoadMoreBase(
    open var pageSize: Int = SearchKeywordUtil.defaultPageSize(),
    var totalCount: Int = 0,
    var loadedCount: Int = 0,
    var loadedPageStart: Int = -1,
    var loadedPageEnd: Int = -1,
    var prevComplete: Boolean = false,
    var nextComplete: Boolean = false
) {

    abstract val type:String
    var playListFrom: String? = null

    open fun recordPage(curPageIndex: Int, itemCount: Int) {
        // Any page inside the current range counts as already loaded, even if it was skipped.
        // Example with pageSize 20 and totalCount 50: recordPage(0, 20) gives loadedCount 20,
        // range 0..0 and prevComplete true. recordPage(2, 10) gives 30, range 0..2 and
        // nextComplete, because 3*20 >= 50. A later recordPage(1, 20) adds nothing.
        if (curPageIndex > loadedPageEnd || curPageIndex < loadedPageStart) {
            //第一次加载该页
            loadedCount += itemCount
        }
        loadedPageStart = if (loadedPageStart == -1) curPageIndex else min(loadedPageStart, curPageIndex)
        loadedPageEnd = if (loadedPageEnd == -1) curPageIndex else max(loadedPageEnd, curPageIndex)
        val isComplete = loadedCount >= totalCount

        // Both flags can only turn on here; recordPage never clears them.
        if (!nextComplete) {
            nextComplete = isComplete || ((loadedPageEnd + 1) * pageSize >= totalCount)
        }

        if (!prevComplete) {
            prevComplete = isComplete || curPageIndex == 0
        }
    }

    open fun hasMore(): Boolean{
        // False once the forward end is complete, when the total is zero or unset, or when the
        // loaded items reach the total.
        return !nextComplete && totalCount > 0 && totalCount > loadedCount;
    }

    fun isDefaultPlayList():Boolean{
        return playListFrom == PlayStateManager.getPlayListFrom();
    }

    /**
     * 是否已有完整的传递参数，如果没有，需要通过其他方法获取完整的传递参数
     */
    abstract fun hasItem(): Boolean

    /**
     * playListFrom is copied only when set, so a null source keeps the target's own value.
     */
    protected fun <T : LoadMoreBase> copyInto(target: T): T {
        target.pageSize = pageSize
        target.totalCount = totalCount
        target.loadedPageEnd = loadedPageEnd
        target.loadedPageStart = loadedPageStart
        target.loadedCount = loadedCount
        target.prevComplete = prevComplete
        target.nextComplete = nextComplete
        if (playListFrom!=null) {
            target.playListFrom = playListFrom!!
        }
        return target
    }

    protected fun <T : LoadMoreBase> readFrom(obj: JSONObject, target: T): T {
        target.pageSize = obj.optInt("pageSize", target.pageSize)
        target.totalCount = obj.optInt("totalCount", target.totalCount)
        target.loadedCount = obj.optInt("loadedCount", target.loadedCount)
        target.loadedPageStart = obj.optInt("loadedPageStart", target.loadedPageStart)
        target.loadedPageEnd = obj.optInt("loadedPageEnd", target.loadedPageEnd)
        target.prevComplete = obj.optBoolean("isPrevComplete", target.prevComplete)
        target.nextComplete = obj.optBoolean("isNextComplete", target.nextComplete)
        // A missing key falls back to the target's current value, and a null playListFrom becomes
        // an empty string.
        target.playListFrom = obj.optString("playListFrom", target.playListFrom ?: "")
        return target
    }

    open fun toJsonObject(obj: JSONObject = JSONObject()):JSONObject {
        obj.put("pageSize", pageSize)
        obj.put("totalCount", totalCount)
        obj.put("loadedCount", loadedCount)
        obj.put("loadedPageStart", loadedPageStart)
        obj.put("loadedPageEnd", loadedPageEnd)
        obj.put("isPrevComplete", prevComplete)
        obj.put("isNextComplete", nextComplete)
        obj.put("playListFrom", playListFrom)
        return obj
    }

    companion object {
        /**
         * Expects {"type": ..., "param": {...}}. A missing param, an unknown type or any
         * exception, such as malformed JSON, returns null.
         */
        fun parse(json: String): LoadMoreBase? {
            try {
                val obj = JSONObject(json)
                val type = obj.optString("type")
                val infoJson = obj.optJSONObject("param") ?: return null
                return when (type) {
                    "songList" -> SongListLoader.fromJson(infoJson)
                    "artist" -> ArtistLoader.fromJson(infoJson)
                    "album" -> AlbumLoader.fromJson(infoJson)
                    "ranking" -> RankingLoader.fromJson(infoJson)
                    "personalRec" -> PersonalRecLoader.fromJson(infoJson)
                    else -> null
                }
            }catch (e:Exception){ }
            return null
        }
    }

}
