/*
 * Turns the "list" array inside the re-parsed "data" payload of a song-list search into
 * SongListInfo objects, one per object element. An empty list is returned when data cannot be
 * parsed or the list is missing.
 */
package app.parser2;

import cn.zenrevik.base.bean.quku.SongListInfo;

import app.core.BaseRequest;
import app.model.ResponseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 歌单搜索解析器
 */
public class SongListSearchParser extends ListJsonParser<List<SongListInfo>> {

	public SongListSearchParser(BaseRequest source){
		
	}
	
	@Override
	protected ResponseResult<List<SongListInfo>> parse(JSONObject json) {
	    List<SongListInfo> songListInfos = new ArrayList<SongListInfo>();
	    try {
            // This variable holds the text of data, not an array. It is parsed as an object, and
            // that object's list key holds the entries.
            String jsonArray = json.optString("data");
            JSONObject jsonObject = new JSONObject(jsonArray);
            JSONArray array = jsonObject.optJSONArray("list");
            JSONObject object;
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    SongListInfo songListInfo = new SongListInfo();
                    object = array.optJSONObject(i);
                    if (object != null) {
                        songListInfo.setArtist(object.optString("pic"));
                        // The search response identifies playlists by playlistid. optInt gives 0
                        // when the key is missing, which is stored as "0".
                        songListInfo.setId(String.valueOf(object.optInt("playlistid")));
                        songListInfo.setInfo(object.optString("intro"));
                        songListInfo.setCollectCount(object.optInt("playcnt"));
                        songListInfo.setPlayCount(object.optInt("songnum"));
                        songListInfo.setName(object.optString("name"));
                        songListInfo.setCoverUrl(object.optString("tags"));
                        songListInfos.add(songListInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	    // Built outside the try, so the list is returned in every case, empty on failure.
	    ResponseResult<List<SongListInfo>> result = new ResponseResult<List<SongListInfo>>();
	    result.setData(songListInfos);
		return result;
	}
	
}
