/*
 * Converts each object in the top-level "data" array into a TrackInfo holding an int id and three
 * text fields. Non-object entries are skipped, and the list is returned inside a ResponseResult.
 */
package app.parser2;

import app.core.MarkerRequest;
import app.model.ResponseResult;
import app.model.TrackInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片列表解析器
 */
public class ImageListParser extends BaseJsonParser<List<TrackInfo>> {

    public ImageListParser(MarkerRequest source){

    }
	
	@Override
	protected ResponseResult<List<TrackInfo>> parse(JSONObject json) {
	    List<TrackInfo> trackInfos = new ArrayList<TrackInfo>();
	    try {
            // A missing or non-array data key gives null here. The loop is then skipped and an
            // empty list is returned.
            JSONArray jsonArray = json.optJSONArray("data");
            if(jsonArray != null) {
                JSONObject object;
                for (int i = 0; i < jsonArray.length(); i++) {
                    object = jsonArray.optJSONObject(i);
                    if(object != null) {
                        TrackInfo trackInfo = new TrackInfo();
                        // optInt gives 0 for a missing or non-numeric id, so such entries are
                        // still added, with id 0.
                        trackInfo.setId(object.optInt("id"));
                        trackInfo.setTitle(object.optString("name"));
                        trackInfo.setArtist(object.optString("picVer"));
                        trackInfo.setAlbum(object.optString("title"));
                        trackInfos.add(trackInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built after the try, so a list is always returned, empty when nothing could be read.
        ResponseResult<List<TrackInfo>> result = new ResponseResult<List<TrackInfo>>();
        result.setData(trackInfos);
        return result;
	}
}
