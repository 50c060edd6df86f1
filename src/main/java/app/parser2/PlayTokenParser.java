/*
 * Reads playback verification data from a response. "listened" goes onto a PlayTokenInfo, and the
 * eight string fields of the "token" object, plus the outer timestamp, go onto a PlayTokenDetail
 * attached to it. Without a "data" object the result carries null data; without a "token" object
 * it carries a PlayTokenInfo with only listened set.
 */
package app.parser2;

import app.model.ResponseResult;
import playlist.PlayTokenDetail;
import playlist.PlayTokenInfo;

import org.json.JSONObject;

/**
 * FileDescription: 播放信息验证token
 */
public class PlayTokenParser extends AbstractJsonParser<PlayTokenInfo> {
    @Override
    protected ResponseResult<PlayTokenInfo> parse(JSONObject json) {
        ResponseResult<PlayTokenInfo> response = new ResponseResult<>();
        PlayTokenInfo token = null;
        // optJSONObject returns null for a missing or non-object "data", and that is what selects
        // the null-data outcome below.
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            token = new PlayTokenInfo();
            JSONObject jsonToken = data.optJSONObject("token");
            // The timestamp sits beside the token inside data, not within the token, and is copied
            // into the detail only when a token object exists.
            long timestamp = data.optLong("timestamp");
            int listened = data.optInt("listened");
            token.setListened(listened);
            if (jsonToken != null) {
                PlayTokenDetail tokenDetail = new PlayTokenDetail();
                // Each key is copied unchanged with optString, so a missing key becomes an empty
                // string.
                String l = jsonToken.optString("L");
                String h = jsonToken.optString("H");
                String s = jsonToken.optString("S");
                String f = jsonToken.optString("F");
                String hr = jsonToken.optString("HR");
                String db = jsonToken.optString("DB");
                String zply = jsonToken.optString("ZPLY");
                String zpga201 = jsonToken.optString("ZPGA201");
                tokenDetail.setL(l);
                tokenDetail.setH(h);
                tokenDetail.setS(s);
                tokenDetail.setF(f);
                tokenDetail.setHr(hr);
                tokenDetail.setDb(db);
                tokenDetail.setZply(zply);
                tokenDetail.setZpga201(zpga201);
                tokenDetail.setTimestamp(timestamp);
                token.setTokenDetail(tokenDetail);
            }
        }
        response.setData(token);
        return response;
    }
}
