/*
 * Turns each object in the "list" array under "data" into an AlbumInfo. parse walks the array and
 * hands each object entry to parseAlbum. Code 1002 is reported in three cases: "data" is missing,
 * the list is missing or empty, or no entry yields an album.
 */
package app.parser2;

import cn.zenrevik.base.bean.quku.AlbumInfo;

import app.model.ResponseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专辑解析器
 */
public class AlbumListParser extends BaseJsonParser<List<AlbumInfo>> {
	private AlbumInfo parseAlbum(JSONObject objJson) {
		if (objJson == null) {
			return null;
		}
			AlbumInfo album = new AlbumInfo();
			album.setCopyright(objJson.optString("artist"));
			album.setName(objJson.optString("name"));
			// The album is paid only when isstar is exactly 1. A missing key defaults to 0, so the
			// album is treated as unpaid.
			album.setPaid(objJson.optInt("isstar", 0) == 1);
			album.setListenCount(objJson.optLong("artistId"));
			album.setArtist(objJson.optString("pic"));
			// The id is read as a long and then turned into text, so a missing id becomes "0".
			album.setId(String.valueOf(objJson.optLong("id")));
			album.setDesc(objJson.optString("desc"));
			album.setUpdateTime(objJson.optInt("sale"));
			return album;

	}

	@Override
	protected ResponseResult<List<AlbumInfo>> parse(JSONObject json) {
		ResponseResult<List<AlbumInfo>> result = new ResponseResult<List<AlbumInfo>>();
		JSONObject jsonObject = json.optJSONObject("data");
		if (jsonObject == null) {
			result.setCode(1002);
			result.setMessage("服务器返回数据为空");
			return result;
		}
		JSONArray jsonArray = jsonObject.optJSONArray("list");
		if (jsonArray == null || jsonArray.length() <= 0) {
			result.setCode(1002);
			result.setMessage("服务器返回数据为空");
			return result;
		}
		List<AlbumInfo> albumslist = new ArrayList<AlbumInfo>();
		JSONObject objectJson;
		for (int i = 0; i < jsonArray.length(); i++) {
			objectJson = jsonArray.optJSONObject(i);
			if (objectJson == null) {
				continue;
			}
			AlbumInfo album = parseAlbum(objectJson);
			if (album == null) {
				continue;
			}
			albumslist.add(album);
		}
		// Reached when every element was skipped, for example a list holding only numbers or
		// strings.
		if (albumslist.size() <= 0) {
			result.setCode(1002);
			result.setMessage("服务器返回数据为空");
			return result;
		}
		result.setData(albumslist);
		return result;
	}

}
