/*
 * Parses a full reply whose data field is a JSON array of FM content items into a list. parse
 * handles the envelope: an empty body or a 200 reply without an array gives 1002, any other code
 * is copied along with its msg, and a thrown exception gives 3001. Only a 200 reply with an array
 * reaches parseArray.
 */
package parser;

import android.text.TextUtils;

import cb.ResponseParser;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.util.FmParseUtils;
import cn.zenrevik.base.util.StringUtils;
import db.FmContentListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import logging.Logger2;

class FmContentListParser implements ResponseParser<List<FMContent>> {
    private static final String TAG = "f";

    /**
     * The request argument is ignored; the parser keeps no per-request state.
     */
    public FmContentListParser(FmContentListRequest data) {}

    @Override
    public ParseResult<List<FMContent>> parse(byte[] bytes) {
        ParseResult<List<FMContent>> parseResult = new ParseResult<List<FMContent>>();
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
            // optJSONArray returns null when data is an object or missing, which sends a 200 reply
            // into the empty-data branch.
            JSONArray dataJson = rootJson.optJSONArray("data");
            if (code == 200) {
                if (dataJson == null) {
                    parseResult.setCode(1002);
                    parseResult.setMessage("服务器返回的数据为空");
                    Logger2.warn(TAG, "code: " + code + " msg: " + msg + " extend: " + extend);
                } else {
                    parseArray(dataJson, parseResult);
                }
            } else {
                // Unlike the empty-data warning, this log omits extend.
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

    private void parseArray(JSONArray jsonArray, ParseResult<List<FMContent>> parseResult) {
        // The list is set even when no entry is an object, so a 200 reply with [] yields an empty
        // list rather than no data.
        List<FMContent> fmContentList = new ArrayList<>();
        if (jsonArray == null) {
            Logger2.error(TAG, "parse error or list is empty");
        } else {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                if (jsonObj != null) {
                    FMContent fmContent = FmParseUtils.parseFmContent(jsonObj);
                    fmContentList.add(fmContent);
                }
            }
        }
        parseResult.setData(fmContentList);
    }
}
