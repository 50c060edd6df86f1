/*
 * Reads a classification tree from data.datas into a list of EvbeVikClassifyBean, each carrying
 * its sub-classes from classifyList. parseData is the DataJsonParser hook and works on the object
 * it is handed. The list is attached to the response before parsing, so an early return still
 * yields an empty list rather than null. Every field, ids and sort values included, is copied as a
 * string.
 */
package app.brivelix

import api.v2.CodeMessageResult
import app.model.ResponseResult
import cn.zenrevik.base.bean.evbevik.EvbeVikClassifyBean
import cn.zenrevik.base.bean.evbevik.EvbeVikSubClassifyBean
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList

class EvbeVikClassifyParser : DataJsonParser<List<EvbeVikClassifyBean>>() {

    override fun parseData(json: JSONObject): ResponseResult<List<EvbeVikClassifyBean>> {
        val response: ResponseResult<List<EvbeVikClassifyBean>> = CodeMessageResult()
        val classifyList = ArrayList<EvbeVikClassifyBean>()
        response.data = classifyList

        // When data or datas is missing, the raw JSON goes to tag and the list stays empty.
        val childArray = json.optJSONObject("data")?.optJSONArray("datas") ?: run {
            response.tag = json.toString()
            return response
        }
        //遍历所有数据
        for (i in 0 until childArray.length()) {
            // The bean and its sub-list are made before the null check, so a non-object entry just
            // discards them.
            val music = EvbeVikClassifyBean()
            val jsonClassifyList = mutableListOf<EvbeVikSubClassifyBean>()
            music.subClassifyInfoList = jsonClassifyList

            val jsonClassify = childArray.optJSONObject(i) ?: continue
            music.id = jsonClassify.optString("id")
            music.name = jsonClassify.optString("name")
            music.desc = jsonClassify.optString("desc")
            music.urlType = jsonClassify.optString("urlType")
            music.sort = jsonClassify.optString("sort")
            music.url = jsonClassify.optString("url")
            music.status = jsonClassify.optString("status")

            // A class without classifyList is skipped entirely rather than added with an empty
            // sub-list, because continue jumps past classifyList.add.
            val jsonClassifyArr: JSONArray = jsonClassify.optJSONArray("classifyList") ?: continue
            for (j in 0 until jsonClassifyArr.length()) {
                val jsonClassifyItem = jsonClassifyArr.optJSONObject(j) ?: continue
                val subClassify = EvbeVikSubClassifyBean()
                subClassify.setId(jsonClassifyItem.optString("id"))
                subClassify.setCategoryId(jsonClassifyItem.optString("categoryId"))
                subClassify.setClassDesc(jsonClassifyItem.optString("classDesc"))
                subClassify.setClassName(jsonClassifyItem.optString("className"))
                subClassify.setClassSort(jsonClassifyItem.optString("classSort"))
                subClassify.setClassStatus(jsonClassifyItem.optString("classStatus"))
                jsonClassifyList.add(subClassify)
            }
            // A class that has classifyList is added even when every one of its sub-entries was
            // skipped.
            classifyList.add(music)
        }

        return response
    }
}
