/*
 * Reads a radio station's name and picture from a response, checking the top-level "code" first. A
 * non-success code is copied with its "msg" into the result, and an empty "data" gives code 3004.
 * Otherwise "data", given either as an object or as JSON text, is parsed by parseRadioInfo and the
 * code is set to 0. Exceptions are caught and reported as code 3004 with the exception message.
 */
package app.parser2;

import android.text.TextUtils;

import app.core.RadioQuery;
import logging.Logger2;
import app.model.ResponseResult;
import playlist.NamePicInfo;

import org.json.JSONObject;

/**
 * FileDescription: 查询电台信息
 */
public class RadioInfoParser extends AbstractJsonParser<NamePicInfo> {

    public RadioInfoParser(RadioQuery query) {

    }

    private static final String TAG = "RadioInfoParser";

    @Override
    protected ResponseResult<NamePicInfo> parse(JSONObject json) {
        // A null json throws here, before the try, so that case reaches the caller.
        Logger2.debug(TAG, "parse: "+ json.toString());
        ResponseResult<NamePicInfo> result = new ResponseResult<>();
        try {
            // optInt gives 0 for a missing code, so whether an absent code passes depends on the
            // value of BaseJsonParser.SUCCESS_CODE.
            int code = json.optInt("code");
            String msg = json.optString("msg");
            if (code != BaseJsonParser.SUCCESS_CODE) {
                result.setCode(code);
                result.setMessage(msg);
                result.setExtra("code: " + code);
                Logger2.error(TAG, "code: " + code);
                return result;
            }
            String data = json.optString("data");
            if (TextUtils.isEmpty(data)) {
                result.setMessage("data数据为空");
                result.setCode(3004);
                return result;
            }
            NamePicInfo info = parseRadioInfo(new JSONObject(data));
            result.setData(info);
            result.setCode(0);
        } catch (Exception e) {
            Logger2.error(TAG, "parse exception " + e.getMessage());
            result.setCode(3004);
            result.setMessage("解析json错误" + e.getMessage());
        }
        return result;
    }

    /**
     * Protected and static, so it can be called without an instance from this package and from
     * subclasses; missing keys become empty strings.
     */
    protected static NamePicInfo parseRadioInfo(JSONObject json) {
        NamePicInfo info = new NamePicInfo();
        info.setName(json.optString("name"));
        info.setPic(json.optString("pic"));
        return info;
    }
}
