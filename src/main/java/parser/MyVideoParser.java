/*
 * Turns a video listing, given as the data text of a JSON reply, into Video objects. The array is
 * taken from list, or else from mvList, and each play URL is signed.
 */
package parser;

import android.text.TextUtils;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.WdbSigner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import logging.Logger2;

public class MyVideoParser extends JsonResponseParser<List<Video>> {

	@Override
	public void parseData(String str, ParseResult<List<Video>> result) {
		JSONObject json = null;
		try{
			json = new JSONObject(str);
		} catch(Exception e) {
			// Unparsable text is only logged; the null check below then returns without setting
			// data.
			Logger2.error("MyVideoParser", "e: " + e.getMessage());
		}
		if(json == null) {
			Logger2.warn("MyVideoParser", "json == null");
			return;
		}
		json.optInt("total");
		List<Video> listTemp = new ArrayList<Video>();
		// The empty list is attached before the array is read, so a reply without entries still
		// yields an empty list; entries are added to it afterwards.
		result.setData(listTemp);
		JSONArray jsonArray = json.optJSONArray("list");
		if (jsonArray == null) {
			// Falls back to mvList only when list is absent or not an array.
			jsonArray = json.optJSONArray("mvList");
		}
		if (jsonArray == null || jsonArray.length() <= 0) {
			Logger2.warn("MyVideoParser", "jsonArray == null");
			return;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObj = jsonArray.optJSONObject(i);
			if (jsonObj == null) {
				continue;
			}
			Video video = new Video();
			listTemp.add(video);
			video.setCommentCount(jsonObj.optInt("commentCount"));
			video.setDuration(jsonObj.optInt("duration"));
			video.setId(jsonObj.optLong("id"));
			video.setPlayCount(jsonObj.optInt("playCount"));

			String mv = jsonObj.optString("mv");
			// The source depends on mv: empty or null text keeps the entry's own source, "1" maps
			// to "7", and any other value maps to "74".
			if (StringUtils.isEmptyOrNullText(mv)) {
				video.setSource(jsonObj.optString("source"));
			} else if ("1".equals(mv)) {
				video.setSource("7");
			} else {
				video.setSource("74");
			}

			video.setTitle(jsonObj.optString("title"));
			video.setUserName(jsonObj.optString("userName"));
			video.setUserHeadPic(jsonObj.optString("userHeadPic"));
			video.setImg(jsonObj.optString("img"));
			video.setRate(jsonObj.optString("rate"));

			String url = jsonObj.optString("url");
			// Only non-empty URLs are passed to WdbSigner.sign with the app uid; an empty url is
			// stored unchanged.
			if (!TextUtils.isEmpty(url)) {
				String uidString = DeviceUtils.getAppUid();
				url = WdbSigner.sign(url, uidString);
			}
			video.setUrl(url);
		}
	}

}
