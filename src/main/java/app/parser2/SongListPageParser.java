/*
 * Parses one page of song lists. The "data" payload is re-parsed, and its "total" and "list" array
 * fill a KwList of SongListInfo, one entry per object element.
 */
package app.parser2;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;

import app.core.BaseRequest;
import app.model.ResponseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 歌曲列表页面/歌曲列表分页 解析器
 */
public class SongListPageParser extends ObjectJsonParser<KwList<SongListInfo>> {
	
	public SongListPageParser(BaseRequest source){
	}
	
	@Override
	protected ResponseResult<KwList<SongListInfo>> parse(JSONObject json) {
	    KwList<SongListInfo>  list = new KwList<SongListInfo>();
	    List<SongListInfo> detailsList = new ArrayList<SongListInfo>();
	    JSONArray jsonArray;
        try {
            String data = json.optString("data");
            JSONObject jsonObject = new JSONObject(data);
            // The total is set before the list is read. A missing list array therefore throws in
            // the loop condition, and the result keeps the total with no list.
            list.setTotal(jsonObject.optInt("total"));
            jsonArray = jsonObject.optJSONArray("list");
            JSONObject object;
            for(int i = 0; i < jsonArray.length(); i++) {
                object = jsonArray.optJSONObject(i);
                if(object != null) {
                    SongListInfo songListInfo = new SongListInfo();
                    songListInfo.setArtist(object.optString("pic"));
                    // The numeric id is turned into text, so a missing id becomes "0".
                    songListInfo.setId(String.valueOf(object.optInt("id")));
                    songListInfo.setFavorCnt(object.optInt("favorcnt"));
                    songListInfo.setInfo(object.optString("info"));
                    songListInfo.setCollectCount(object.optInt("playNum"));
                    songListInfo.setPlayCount(object.optInt("musicnum"));
                    songListInfo.setName(object.optString("title"));
                    detailsList.add(songListInfo);
                }
            }
            // Attached only after every element has been read, so a partial list is never exposed.
            list.setList(detailsList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created after the try, so a result holding the KwList is returned even when parsing
        // failed.
        ResponseResult<KwList<SongListInfo>> result = new ResponseResult<KwList<SongListInfo>>();
        result.setData(list);
        return result;
	}
}
