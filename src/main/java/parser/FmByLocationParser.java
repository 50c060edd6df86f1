/*
 * Reads the list array from the data text and turns each object entry into an FMContent through
 * FmParseUtils.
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

public class FmByLocationParser extends JsonResponseParser<List<FMContent>> {

    @Override
    public void parseData(String str, ResponseParser.ParseResult<List<FMContent>> result) {
        JSONArray jsonArray = JsonUtils.parseJsonArray(str, "list");
        // When list is missing or unparsable, this returns early and leaves the result's data
        // unset rather than empty.
        if (jsonArray == null) {
            Logger2.error("FmByLocationParser", "parse error or list is empty");
            return;
        }
        List<FMContent> listTemp = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObj = jsonArray.optJSONObject(i);
            // Non-object elements are dropped; e.g. an array of three entries, one of them a
            // string, yields two items.
            if (jsonObj != null) {
                FMContent fmContent = FmParseUtils.parseFmContent(jsonObj);
                listTemp.add(fmContent);
            }
        }
        result.setData(listTemp);
    }

}
