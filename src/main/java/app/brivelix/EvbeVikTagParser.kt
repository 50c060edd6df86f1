/*
 * Converts a category listing at data.list into EvbeVikTagInfo entries, each carrying its child
 * tags from tagList, and returns them in a CodeMessageResult. A missing or empty list gives a
 * result holding an empty list rather than an error.
 */
package app.brivelix

import api.v2.CodeMessageResult
import cn.zenrevik.base.bean.evbevik.EvbeVikChildTagInfo
import cn.zenrevik.base.bean.evbevik.EvbeVikTagInfo
import org.json.JSONObject
import app.model.ResponseResult
import java.util.Collections

internal class EvbeVikTagParser : JsonResponseParser<List<EvbeVikTagInfo>>() {

    override fun parseJson(jsonObject: JSONObject): ResponseResult<List<EvbeVikTagInfo>> {
        val data = jsonObject.optJSONObject("data")
        val categoryArray = data?.optJSONArray("list")
        if (categoryArray == null || categoryArray.length() == 0) {
            return CodeMessageResult<List<EvbeVikTagInfo>>().apply { setData(Collections.emptyList()) }
        }

        val categories = mutableListOf<EvbeVikTagInfo>()
        for (i in 0 until categoryArray.length()) {
            val c = categoryArray.optJSONObject(i) ?: continue
            // Each tag joins the result and gets its children list before its fields are set;
            // later additions to children still show up because the tag holds that same list
            // object.
            val tag = EvbeVikTagInfo().also { categories.add(it) }
            val children = mutableListOf<EvbeVikChildTagInfo>().also { tag.setChildren(it) }
            tag.setName(c.optString("name"))
            tag.setSortOrder(c.optInt("digest"))
            tag.setCount(c.optInt("id"))
            tag.setImg(c.optString("type"))
            tag.setStatus(c.optInt("isShow"))

            // Without a tagList the category stays in the result with an empty children list.
            val children_arr = c.optJSONArray("tagList") ?: continue
            for (j in 0 until children_arr.length()) {
                // Non-object children are skipped; the rest keep their array order.
                val ch = children_arr.optJSONObject(j) ?: continue
                children.add(EvbeVikChildTagInfo().also {
                    it.setName(ch.optString("name"))
                    it.setSortOrder(ch.optInt("id"))
                    it.setTagId(ch.optInt("isShow"))
                })
            }
        }

        return CodeMessageResult<List<EvbeVikTagInfo>>().apply { setData(categories) }
    }
}
