/*
 * Reduces a JSON reply to a Boolean taken from its code field alone, ignoring any data.
 */
package parser;

import android.text.TextUtils;

import cb.ResponseParser;
import cn.zenrevik.base.util.StringUtils;
import db.FmFavRequest;

import org.json.JSONObject;
import logging.Logger2;

class FmFavParser implements ResponseParser<Boolean> {

    /**
     * The request is not used.
     */
    public FmFavParser(FmFavRequest data){}

    @Override
    public ParseResult<Boolean> parse(byte[] bytes) {
        ParseResult<Boolean> parseResult = new ParseResult<Boolean>();
        String response = StringUtils.bytesToString(bytes, "UTF-8");
        if(TextUtils.isEmpty(response)) {
            parseResult.setCode(1002);
            parseResult.setMessage("返回原始数据为空");
            return parseResult;
        }
        try {
            JSONObject jsonObj = new JSONObject(response);
            int code = jsonObj.optInt("code");
            String msg = jsonObj.optString("msg");
            parseResult.setMessage(msg);
            // Both 200 and -2 count as true; any other value, including 0 for a missing code,
            // gives false. Neither branch sets a result code.
            if (code == 200 || code == -2) {
                parseResult.setData(true);
            } else {
                parseResult.setData(false);
            }
        } catch (Exception e) {
            // Malformed JSON sets 3001 and leaves data unset, unlike a non-200 reply, which still
            // gets false.
            Logger2.error("FmFavParser", "e: " + e.getMessage());
            parseResult.setCode(3001);
            parseResult.setMessage("解密数据失败");
        }
        return parseResult;
    }

}
