/*
 * Copies one flat album JSON object into an AlbumInfo with org.json opt getters and wraps it in a
 * ResponseResult. A missing key gives an empty string or zero instead of an error.
 */
package app.parser2;

import cn.zenrevik.base.bean.quku.AlbumInfo;

import org.json.JSONObject;

import app.core.LongIdRequest;
import app.model.ResponseResult;

/**
 * 专辑详情解析器
 */
public class AlbumDetailParser extends SingleJsonParser<AlbumInfo> {
	
	public AlbumDetailParser(LongIdRequest source){
    }
	
	@Override
	protected ResponseResult<AlbumInfo> parse(JSONObject json) {
		AlbumInfo albums = new AlbumInfo();
		ResponseResult<AlbumInfo> result = new ResponseResult<AlbumInfo>();
		try {
            albums.setName(json.optString("album"));
            albums.setId(json.optString("albumID"));
            albums.setArtist(json.optString("albumpic")); //专辑图片
            albums.setTags(json.optString("pulish"));
            albums.setDesc(json.optString("anchor_intro"));
            albums.setCopyright(json.optString("artist"));
            albums.setCover(json.optString("artpic"));
            albums.setListenCount(json.optInt("atid"));
            albums.setSortOrder(json.optInt("musicCnt"));
            // Data is set even when every key was absent, so callers get a blank AlbumInfo rather
            // than null.
            result.setData(albums);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
	}
	
}
