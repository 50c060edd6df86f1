/*
 * Extracts the accompaniment token and its usage counters from the response's "data" object into
 * an AccompanyToken. A null response and an empty token both return code 1003 with the same
 * message and no data; only the extra string tells them apart. Only a non-empty token produces a
 * populated result.
 */
package app.parser2;

import android.text.TextUtils;

import logging.Logger2;
import app.model.AccompanyToken;
import app.model.ResponseResult;

import org.json.JSONObject;

/**
 * FileDescription: 伴唱歌曲实时TOKEN解析器
 */
public final class KaraokeTokenParser extends AbstractJsonParser<AccompanyToken> {
    private final String tag = "KaraokeTokenParser";

    @Override
    protected ResponseResult<AccompanyToken> parse(JSONObject json) {
        ResponseResult<AccompanyToken> result = new ResponseResult<>();
        if (json == null) {
            Logger2.debug(tag, "json is NULL");
            result.setCode(1003);
            result.setMessage("服务器返回数据异常");
            result.setExtra("json is null");
            return result;
        }
        AccompanyToken token = new AccompanyToken();
        JSONObject data = json.optJSONObject("data");
        int accompanyTime = data.optInt("accompanyTime"); //伴唱总时长
        int useNum = data.optInt("useNum"); //已用数量
        int numCount = data.optInt("numCount"); //总数量
        long timestamp = data.optLong("timestamp"); //标志当前返回数据时间
        String tokenStr = data.optString("token");
        // The counters are read first but stored only after this check passes, so a missing or
        // empty token discards them along with the token.
        if (TextUtils.isEmpty(tokenStr)) {
            result.setCode(1003);
            result.setMessage("服务器返回数据异常");
            result.setExtra("token is null");
            return result;
        }
        token.setAccompanyTime(accompanyTime);
        token.setUseNum(useNum);
        token.setNumCount(numCount);
        token.setTimestamp(timestamp);
        token.setToken(tokenStr);
        result.setData(token);
        return result;
    }
}
