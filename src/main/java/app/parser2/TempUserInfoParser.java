/*
 * Reads a temporary user's uid, sid and type from the response's "data" object into a
 * TempUserInfo. A null response or missing data gives a result wrapping an empty TempUserInfo, and
 * no code or message is ever set.
 */
package app.parser2;

import logging.Logger2;
import app.model.ResponseResult;
import app.model.TempUserInfo;

import org.json.JSONObject;

/**
 * FileDescription: 临时用户信息Json解析类
 */
public final class TempUserInfoParser extends AbstractJsonParser<TempUserInfo> {
    @Override
    protected ResponseResult<TempUserInfo> parse(JSONObject json) {
        ResponseResult<TempUserInfo> result = new ResponseResult<>();
        TempUserInfo info = new TempUserInfo();
        if (json != null) {
            Logger2.info("TempUserInfoParse", "-----:" + json);
            JSONObject jsonObject = json.optJSONObject("data");
            if (jsonObject != null) {
                // uid and sid are kept as strings and type as an int, so missing keys give empty
                // strings and 0.
                String uid = jsonObject.optString("uid");
                String sid = jsonObject.optString("sid");
                int type = jsonObject.optInt("type");
                info.setSid(sid);
                info.setUid(uid);
                info.setType(type);
            }
        }
        result.setData(info);
        return result;
    }
}
