/*
 * Reports whether the server accepted clearing every recently played record: the result's data is
 * true only when "code" equals BaseJsonParser.SUCCESS_CODE. The result code is mapped to 0 or
 * 1003, the server's msg is passed through, and both the start and the outcome are logged.
 */
package app.parser2;

import logging.Logger2;
import app.model.ResponseResult;

import org.json.JSONObject;

/**
 * FileDescription: 最近播放记录删除解析
 */
public class RecentlyPlayClearAllParser extends AbstractJsonParser<Boolean> {
    @Override
    protected ResponseResult<Boolean> parse(JSONObject json) {
        Logger2.info("RecentlyPlayClearAllParser", "[RecentPlay]-RecentlyPlayClearAllParser-parse-开始解析清除所有记录响应");
        ResponseResult<Boolean> result = new ResponseResult<>();
        int code = json.optInt("code");
        boolean isSuccess = false;
        if (code == BaseJsonParser.SUCCESS_CODE) {
            isSuccess = true;
        }
        result.setData(isSuccess);
        // Any non-success server code collapses to 1003, so the original value survives only in
        // the log line below.
        result.setCode(!isSuccess ? 1003 : 0);
        result.setMessage(json.optString("msg"));
        Logger2.info("RecentlyPlayClearAllParser", "[RecentPlay]-RecentlyPlayClearAllParser-parse-解析完成-code=" + code + ", success=" + isSuccess + ", msg=" + json.optString("msg"));
        return result;
    }
}
