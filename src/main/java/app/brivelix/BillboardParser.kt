/*
 * Turns the top-level "data" array of a response that has already passed the JsonResponseParser
 * code check into a list of Playlist objects, one per array entry and in array order. Each entry's
 * id, name, remark and shareTitle fill count, subtitle, image and title, and its "tags" array
 * becomes a list of Category objects set through setSongs.
 */
package app.brivelix

import api.v2.CodeMessageResult
import app.model3.Category
import app.model3.Playlist
import java.util.Collections
import logging.Logger2
import app.model.ResponseResult
import org.json.JSONObject

internal class BillboardParser : JsonResponseParser<List<Playlist>>() {

    override fun parseJson(json: JSONObject): ResponseResult<List<Playlist>> {

        val listResult = CodeMessageResult<List<Playlist>>()

        val dataArr = json.optJSONArray("data")

        // A missing or empty "data" array is not treated as an error: the result keeps its default
        // code and carries an empty list.
        if (dataArr == null || dataArr.length() <= 0) {
            Logger2.e(TAG, "data is empty")
            listResult.data = Collections.emptyList()
            return listResult
        }

        val playlists = ArrayList<Playlist>()
        val size = dataArr.length()

        for (i in 0 until size) {

            val item = dataArr.optJSONObject(i)

            val playlist = Playlist().apply {

                setCount(item.optInt("id"))
                setSubtitle(item.optString("name"))
                setImage(item.optString("remark"))
                setTitle(item.optString("shareTitle"))

                val tagsArr = item.optJSONArray("tags")
                // Entries without tags never have setSongs called, so their song list stays at
                // whatever Playlist starts with.
                if (tagsArr != null && tagsArr.length() > 0) {
                    val categoryList = ArrayList<Category>()
                    val categorySize = tagsArr.length()
                    for (j in 0 until categorySize) {
                        val singleTag = Category()
                        val tagItem = tagsArr.optJSONObject(j)
                        singleTag.id = tagItem.optInt("id")
                        singleTag.setName(tagItem.optString("name"))
                        categoryList.add(singleTag)
                    }
                    setSongs(categoryList)
                }
            }
            playlists.add(playlist)
        }
        listResult.data = playlists
        return listResult
    }

    companion object {
        private const val TAG = "BillboardParser"
    }
}
