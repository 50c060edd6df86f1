/*
 * Maps the list array from a search reply's data text into FMContent items, one for each JSON
 * object element.
 */
package parser;

import cb.ResponseParser;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.util.FmParseUtils;
import cn.zenrevik.base.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import logging.Logger2;

public class FmSearchParser extends JsonResponseParser<List<FMContent>> {

    @Override
    public void parseData(String str, ResponseParser.ParseResult<List<FMContent>> result) {
        JSONArray jsonArray = JsonUtils.parseJsonArray(str, "list");
        // With no array this returns early and never sets data, which differs from the empty list
        // an array with no objects produces.
        if (jsonArray == null) {
            Logger2.error("FmSearchParser", "parse error or list is empty");
            return;
        }
        List<FMContent> listTemp = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObj = jsonArray.optJSONObject(i);
            if (jsonObj != null) {
                FMContent fmcontent = FmParseUtils.parseFmContent(jsonObj);
                listTemp.add(fmcontent);
            }
        }
        // An array holding no object entries still sets an empty list.
        result.setData(listTemp);
    }
}
