/*
 * Copies the fields of the "data" object into a single SongListInfo. A missing "data" or any other
 * failure is logged through Logger2, and the partly filled or empty info is still returned.
 */
package app.parser2;

import cn.zenrevik.base.bean.quku.SongListInfo;

import org.json.JSONObject;

import app.core.SongIdRequest;
import logging.Logger2;
import app.model.ResponseResult;

public class SongListInfoParser extends BaseJsonParser<SongListInfo> {

    /**
     * The request is not kept; only the JSON is read.
     */
    public SongListInfoParser(SongIdRequest songIdRequest) {
    }

    @Override
    protected ResponseResult<SongListInfo> parseJson(JSONObject jsonObject) {

        SongListInfo info = new SongListInfo();
        try {
            JSONObject jsonInfo = jsonObject.optJSONObject("data");

            // optLong gives 0 for a missing id, so the id becomes "0".
            info.setId(String.valueOf(jsonInfo.optLong("id")));
            // "playNum" goes into collect count and "musicnum" into play count, as mapped here.
            info.setCollectCount(jsonInfo.optInt("playNum"));
            info.setInfo(jsonInfo.optString("info"));
            info.setPlayCount(jsonInfo.optInt("musicnum"));
            info.setName(jsonInfo.optString("title"));
            info.setCreateTime(jsonInfo.optLong("abstime"));
            info.setArtist(jsonInfo.optString("pic"));
            // "tag" becomes the cover URL, while "pic" goes into artist on the line above.
            info.setCoverUrl(jsonInfo.optString("tag"));
        } catch (Exception e) {
            Logger2.error("MoreSongListInfoParser", " m:parse ", e);
        }

        ResponseResult<SongListInfo> responseResult = new ResponseResult<>();
        responseResult.setData(info);

        return responseResult;
    }
}
