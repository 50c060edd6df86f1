/*
 * Parses a program page reply: the data object plus the root curTime go to
 * FmParseUtils.parseProgramPage, and the resulting FmProgramPage becomes the result's data.
 * Envelope errors use the same codes as the other parsers here: 1002 for an empty body or missing
 * data, the server code for a non-200 reply, and 3001 for a thrown exception.
 */
package parser;

import android.text.TextUtils;

import cb.ResponseParser;
import cn.zenrevik.base.bean.fm.FmProgramPage;
import cn.zenrevik.base.util.FmParseUtils;
import cn.zenrevik.base.util.StringUtils;
import db.FmProgramRequest;

import org.json.JSONObject;
import logging.ErrorLogger;
import logging.Logger2;

class FmParser implements ResponseParser<FmProgramPage> {
    private static final String TAG = "i";

    private final String key;

    public FmParser(FmProgramRequest data) {
        if (data != null) {
            this.key = data.getKey();
        } else {
            this.key = "";
        }
    }

    @Override
    public ParseResult<FmProgramPage> parse(byte[] bytes) {
        ParseResult<FmProgramPage> parseResult = new ParseResult<FmProgramPage>();
        String response = StringUtils.bytesToString(bytes, "UTF-8");
        if (TextUtils.isEmpty(response)) {
            parseResult.setCode(1002);
            parseResult.setMessage("返回原始数据为空");
            return parseResult;
        }
        try {
            JSONObject rootJson = new JSONObject(response);
            int code = rootJson.optInt("code");
            String msg = rootJson.optString("msg");
            String extend = rootJson.optString("extend");
            parseResult.setMessage(msg);
            JSONObject bodyJson = rootJson.optJSONObject("data");
            if (code == 200) {
                // This branch reports through ErrorLogger in two entries, while a non-200 reply
                // only logs a warning through Logger2.
                if (bodyJson == null) {
                    parseResult.setCode(1002);
                    parseResult.setMessage("服务器返回的数据为空");
                    ErrorLogger.log(TAG, "code: " + code + " msg: " + msg);
                    ErrorLogger.log(TAG, "extend: " + extend);
                } else {
                    // A reply without curTime passes 0 to the page parser.
                    Long cur = rootJson.optLong("curTime");
                    parseBody(bodyJson, cur, parseResult);
                }
            } else {
                Logger2.warn(TAG, "code: " + code + " msg: " + msg);
                parseResult.setCode(code);
                parseResult.setMessage(msg);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "e: " + e.getMessage());
            parseResult.setCode(3001);
            parseResult.setMessage("解密数据失败");
        }
        return parseResult;
    }

    /**
     * Exceptions from parseProgramPage are not caught here; they propagate to parse and become
     * code 3001.
     */
    private void parseBody(JSONObject json,Long cur, ResponseParser.ParseResult<FmProgramPage> result) {
        FmProgramPage programs = FmParseUtils.parseProgramPage(json, cur);
        result.setData(programs);
    }

}
