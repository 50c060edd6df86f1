/*
 * Turns the response to a recent-play clear request into a Boolean result that is true only when
 * "code" equals BaseJsonParser.SUCCESS_CODE. The result code becomes 0 on success and 1003
 * otherwise, the server's msg is copied, and the raw code is written to the log.
 */
package app.parser2;

import logging.Logger2;
import app.model.ResponseResult;

import org.json.JSONObject;

/**
 * FileDescription: 清除最近播放记录
 */
public class RecentlyPlayClearParser extends AbstractJsonParser<Boolean> {
    @Override
    protected ResponseResult<Boolean> parse(JSONObject json) {
        Logger2.info("RecentlyPlayClearParser", "[RecentPlay]-RecentlyPlayClearParser-parse-开始解析清除记录响应");
        ResponseResult<Boolean> result = new ResponseResult<>();
        // optInt returns 0 when "code" is absent.
        int code = json.optInt("code");
        boolean isSuccess = false;
        if (code == BaseJsonParser.SUCCESS_CODE) {
            isSuccess = true;
        }
        result.setData(isSuccess);
        // The server's code is replaced here, so only the log keeps the original value.
        result.setCode(!isSuccess ? 1003 : 0);
        result.setMessage(json.optString("msg"));
        Logger2.info("RecentlyPlayClearParser", "[RecentPlay]-RecentlyPlayClearParser-parse-解析完成-code=" + code + ", success=" + isSuccess + ", msg=" + json.optString("msg"));
        return result;
    }
}
