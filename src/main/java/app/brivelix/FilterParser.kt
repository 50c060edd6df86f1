/*
 * Builds a SectionInfo of filter options from the response "data" object. "sortFilter" entries
 * become Link tags, with "tag" stored as the url. "filters" entries become Group sections, titled
 * and counted from the filter's name and id, whose items are Product values taking each value's
 * name and, as price, its id. Entries that are not objects are skipped at every level.
 */
package app.brivelix

import api.v2.CodeMessageResult
import app.model3.Group
import app.model3.Link
import app.model3.Product
import app.model3.SectionInfo
import app.model.ResponseResult
import org.json.JSONObject

/**
 * 分类等的过滤.
 */
internal class FilterParser : DataJsonParser<SectionInfo>() {

    override fun parseJson(json: JSONObject): ResponseResult<SectionInfo> {
        val sectionInfoResult = CodeMessageResult<SectionInfo>()

        // Without a "data" object, data stays unset and tag holds the raw JSON text.
        val dataObj = json.optJSONObject("data") ?: run {
            sectionInfoResult.tag = json.toString()
            return sectionInfoResult
        }

        val sectionInfo = SectionInfo().also {
            sectionInfoResult.data = it
        }

        val tags = arrayListOf<Link>().also {
            sectionInfo.setTags(it)
        }
        val sections = arrayListOf<Group>().also {
            sectionInfo.setSections(it)
        }

        tags.run {
            // A missing "sortFilter" array leaves the tag list, already attached to sectionInfo,
            // empty; "filters" is handled the same way below.
            val sortFilters = dataObj.optJSONArray("sortFilter") ?: return@run
            val sortFiltersSize = sortFilters.length()
            for (i in 0 until sortFiltersSize) {
                val jsonObject = sortFilters.optJSONObject(i) ?: continue
                Link().also {
                    it.setName(jsonObject.optString("name"))
                    it.url = jsonObject.optString("tag")
                    add(it)
                }
            }
        }

        sections.run {
            val filters = dataObj.optJSONArray("filters") ?: return@run

            val filtersSize = filters.length()
            for (i in 0 until filtersSize) {
                val obj = filters.optJSONObject(i) ?: continue

                // The products list is handed to the group before it is filled, and a filter
                // without "values" keeps a group with no items.
                val products = arrayListOf<Product>()
                val group = Group().apply {
                    setItems(products)

                    setTitle(obj.optString("name"))
                    setCount(obj.optInt("id"))
                    add(this)
                }

                val valueArr = obj.optJSONArray("values") ?: continue
                val valueArrSize = valueArr.length()
                for (j in 0 until valueArrSize) {
                    val valueJson = valueArr.optJSONObject(j) ?: continue

                    Product().apply {
                        setName(valueJson.optString("name"))
                        price = valueJson.optInt("id")
                    }.run(products::add)
                }
            }
        }
        return sectionInfoResult
    }
}
