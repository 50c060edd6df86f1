/*
 * Parses a list of radio stations, each reduced to a name and a picture, from a response whose
 * "data" object holds a "list" array. The top-level code and msg are copied into the result first
 * and then overridden on failure. A non-success code returns as it is, a missing data object or an
 * empty list sets code 1002, and an exception sets 3004. Only a non-empty list yields data, and
 * the success path keeps the server's own code and message.
 */
package app.parser2;

import app.core.RadioTextInfo;
import logging.Logger2;
import app.model.ResponseResult;
import playlist.NamePicInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FileDescription: 查询电台信息
 */
public class RadiosInfoParser extends AbstractJsonParser<List<NamePicInfo>> {

    public RadiosInfoParser(RadioTextInfo query) {

    }

    private static final String TAG = "RadiosInfoParser";

    @Override
    protected ResponseResult<List<NamePicInfo>> parse(JSONObject json) {
        Logger2.debug(TAG, "parse: "+ json.toString());
        ResponseResult<List<NamePicInfo>> result = new ResponseResult<>();
        try {
            // optInt gives 0 when "code" is missing.
            int code = json.optInt("code");
            String msg = json.optString("msg");
            result.setCode(code);
            result.setMessage(msg);
            if (code != BaseJsonParser.SUCCESS_CODE) {
                Logger2.error(TAG, "parse fail! code: " + code);
                result.setExtra("code is not success!");
                return result;
            }
            // Unlike RadioInfoParser, this parser needs "data" to be a real object; JSON text in a
            // string is treated as missing.
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                result.setCode(1002);
                result.setExtra("data is null!");
                return result;
            }
            JSONArray list_json = data.optJSONArray("list");
            List<NamePicInfo> list = new ArrayList<>();
            // An empty list counts as a failure, so a successful result always carries at least
            // one item.
            if (list_json == null || list_json.length() == 0) {
                result.setCode(1002);
                result.setExtra("list is empty!");
                return result;
            }
            for (int i = 0; i < list_json.length(); i++) {
                // A non-object element makes optJSONObject return null, and parseRadioItem then
                // throws; the catch turns this into code 3004 for the whole response.
                JSONObject item_json = list_json.optJSONObject(i);
                NamePicInfo item = parseRadioItem(item_json);
                list.add(item);
            }
            result.setData(list);
            Logger2.info(TAG, "parse success! size: " + list.size());
        } catch (Exception e) {
            Logger2.error(TAG, "parse exception " + e.getMessage());
            result.setCode(3004);
            result.setMessage("解析json错误" + e.getMessage());
        }
        return result;
    }

    /**
     * Uses the same name and pic mapping as RadioInfoParser.parseRadioInfo; missing keys become
     * empty strings.
     */
    protected static NamePicInfo parseRadioItem(JSONObject json) {
        NamePicInfo info = new NamePicInfo();
        info.setName(json.optString("name"));
        info.setPic(json.optString("pic"));
        return info;
    }
}
