/*
 * Turns a JSON reply into a Boolean read from one field of its data object. The constructor takes
 * the field name from the request, and parse sorts the reply into error codes before parseBody
 * reads that field.
 */
package parser;

import android.text.TextUtils;

import cb.ResponseParser;
import cn.zenrevik.base.util.StringUtils;
import db.BooleanFieldRequest;

import org.json.JSONObject;
import logging.Logger2;

class BooleanResponseParser implements ResponseParser<Boolean> {
    private static final String TAG = "e";

    private final String key;

    public BooleanResponseParser(BooleanFieldRequest data) {
        if (data != null) {
            this.key = data.getKey();
        } else {
            this.key = "";
        }
    }

    @Override
    public ParseResult<Boolean> parse(byte[] bytes) {
        ParseResult<Boolean> parseResult = new ParseResult<Boolean>();
        String response = StringUtils.bytesToString(bytes, "UTF-8");
        if (TextUtils.isEmpty(response)) {
            parseResult.setCode(1002);
            parseResult.setMessage("返回原始数据为空");
            return parseResult;
        }
        try {
            JSONObject rootJson = new JSONObject(response);
            // optInt yields 0 when code is absent, so a reply without a code takes the error
            // branch with code 0.
            int code = rootJson.optInt("code");
            String msg = rootJson.optString("msg");
            String extend = rootJson.optString("extend");
            // msg is stored first so it survives on success; the empty-data branch below
            // overwrites it.
            parseResult.setMessage(msg);
            JSONObject bodyJson = rootJson.optJSONObject("data");
            if (code == 200) {
                if (bodyJson == null) {
                    parseResult.setCode(1002);
                    parseResult.setMessage("服务器返回的数据为空");
                    Logger2.warn(TAG, "code: " + code + " msg: " + msg + " extend: " + extend);
                } else {
                    parseBody(bodyJson, parseResult);
                }
            } else {
                Logger2.warn(TAG, "code: " + code + " msg: " + msg + " extend: " + extend);
                parseResult.setCode(code);
                parseResult.setMessage(msg);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "e: " + e.getMessage());
            // Any JSON failure in the try block ends here with code 3001 and no data set.
            parseResult.setCode(3001);
            parseResult.setMessage("解密数据失败");
        }
        return parseResult;
    }

    private void parseBody(JSONObject json, ParseResult<Boolean> result) {
        // A missing or non-numeric field reads as 0, so only an exact 1 gives true; e.g.
        // {"flag":1} is true and {"flag":2} is false.
        int iCode = json.optInt(key);
        result.setData(iCode == 1);
    }
}
