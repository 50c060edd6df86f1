/*
 * Builds an EvbeVikAlbumInfo for one album from a detail response, taking the id from the
 * AlbumParam rather than from the JSON. Flat fields are copied first. Then three optional sections
 * are read: zb_tag for a category id, artists into a list, and rank_data for rank fields keyed by
 * that same album id. zb_tag and rank_data hold JSON text inside strings, so each level is parsed
 * again with JSONObject. Only data is set on the response; code, message and tag are not touched
 * here.
 */
package app.brivelix

import android.text.TextUtils
import api.v2.CodeMessageResult
import app.model.ResponseResult
import app.model4.AlbumParam
import playlist.Artist
import cn.zenrevik.base.bean.quku.EvbeVikAlbumInfo
import org.json.JSONObject

class EvbeVikAlbumDetailParser(private val httpParam: AlbumParam) : AbstractJsonParser<EvbeVikAlbumInfo>() {

	override fun parseJson(jsonObject: JSONObject): ResponseResult<EvbeVikAlbumInfo> {
		val response: ResponseResult<EvbeVikAlbumInfo> = CodeMessageResult()

		val info = EvbeVikAlbumInfo().apply {
			setId(httpParam.id.toString())
			picUrl = jsonObject.optString("pic")
			name = jsonObject.optString("name")
			publishTime = jsonObject.optLong("pnum")
			sortOrder = jsonObject.optInt("mcnum")
			desc = jsonObject.optString("desc")
			// title and desc both come from the same "desc" field.
			title = jsonObject.optString("desc")
			bigCoverImg = jsonObject.optString("big_pic")
			extraInfo = jsonObject.optString("tp_cy")
		}
		val zbTag = jsonObject.optString("zb_tag")
		if(!TextUtils.isEmpty(zbTag)) {
			// A non-empty zb_tag that is not valid JSON text makes the JSONObject constructor
			// throw JSONException. The same holds for each nested string under rank_data.
			val jsonZbTag = JSONObject(zbTag)
			val classifyData = jsonZbTag.optString("data")
			if(!TextUtils.isEmpty(classifyData)) {
				val jsonClassifyData = JSONObject(classifyData)
				val params = jsonClassifyData.optString("params")
				if(!TextUtils.isEmpty(params)) {
					val jsonParams = JSONObject(params)
					info.categoryId2 = jsonParams.optInt("categoryId")
				}
			}
		}

		val artists: MutableList<Artist> = mutableListOf()
		val artistArray = jsonObject.optJSONArray("artists")
		if(artistArray != null) {
			for (i in 0 until artistArray.length()) {
				val artistObj = artistArray.optJSONObject(i) ?: continue
				// Artist entries that are not objects are skipped. The resulting list, possibly
				// empty, is always stored in musicList.
				artists.add(Artist().also {
					it.id = artistObj.optLong("artistID")
					it.name = artistObj.optString("artistName")
					it.imageUrl = artistObj.optString("artistPic")
				})
			}
		}
		info.musicList = artists

		val rankDataStr = jsonObject.optString("rank_data")
		if(!TextUtils.isEmpty(rankDataStr)) {
			val jsonRankData = JSONObject(rankDataStr)
			val data = jsonRankData.optString("data")
			if(!TextUtils.isEmpty(data)) {
				val jsonData = JSONObject(data)
				// rank_data.data maps album ids to rank objects, so only the entry for the
				// requested id is read; for id 123 the key is "123".
				val albumIdStr = jsonData.optString(httpParam.id.toString())
				if(!TextUtils.isEmpty(albumIdStr)) {
					val jsonAlbum = JSONObject(albumIdStr)
					info.rankInfo = jsonAlbum.optString("info")
					info.rankName = jsonAlbum.optString("name")
					info.rankId = jsonAlbum.optInt("rank")
					info.rankChildId = jsonAlbum.optInt("id")
					info.sourceId = jsonAlbum.optInt("sourceId")
					info.urlScheme = jsonAlbum.optString("urlscheme")
				}
			}
		}

		response.data = info

		return response
	}
}
