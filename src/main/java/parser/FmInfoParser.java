/*
 * Parses an FM info reply. After the common envelope checks, the data object and the root curTime
 * go to FmParseUtils.parseFmInfo, and the FmInfo it returns becomes the result's data. An empty
 * body or missing data gives 1002, a non-200 code is copied with its msg, and an exception gives
 * 3001.
 */
package parser;

import android.text.TextUtils;

import cb.ResponseParser;
import cn.zenrevik.base.bean.fm.FmInfo;
import cn.zenrevik.base.util.FmParseUtils;
import cn.zenrevik.base.util.StringUtils;
import db.FmInfoRequest;

import org.json.JSONObject;
import logging.Logger2;

public class FmInfoParser implements ResponseParser<FmInfo> {

    private final String key;

    public FmInfoParser(FmInfoRequest data) {
        if (data != null) {
            this.key = data.getKey();
        } else {
            this.key = "";
        }
    }

    @Override
    public ParseResult<FmInfo> parse(byte[] bytes) {
        ParseResult<FmInfo> parseResult = new ParseResult<FmInfo>();
        String response = StringUtils.bytesToString(bytes, "UTF-8");
        if(TextUtils.isEmpty(response)) {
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
                if (bodyJson == null) {
                    parseResult.setCode(1002);
                    parseResult.setMessage("服务器返回的数据为空");
                    Logger2.warn("FmInfoParser", "code: " + code + " msg: " + msg + "extend: " + extend);
                } else {
                    //获取当前时间
                    Long cur = rootJson.optLong("curTime");
                    // curTime sits beside data at the root, not inside it; optLong gives 0 when it
                    // is absent, and that 0 is passed on boxed as a Long.
                    parseBody(bodyJson,cur, parseResult);
                }
            } else {
                Logger2.warn("FmInfoParser", "code: " + code + " msg: " + msg);
                parseResult.setCode(code);
                parseResult.setMessage(msg);
            }
        } catch (Exception e) {
            // Any exception, including one thrown inside parseFmInfo, lands here as 3001; the
            // server msg is then overwritten and no data is set.
            parseResult.setCode(3001);
            parseResult.setMessage("解密数据失败");
            Logger2.warn("FmInfoParser", "parse: " + e.getMessage());
        }
        return parseResult;
    }

    private void parseBody(JSONObject jsonObject, Long cur, ResponseParser.ParseResult<FmInfo> result) {
        FmInfo info = FmParseUtils.parseFmInfo(jsonObject, cur);
        result.setData(info);
    }
}
