/*
 * Builds a list of FMContent from the list array inside a reply's data text, which
 * JsonResponseParser passes to parseData.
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

public class FmByCategoryParser extends JsonResponseParser<List<FMContent>> {

    @Override
    public void parseData(String str, ResponseParser.ParseResult<List<FMContent>> result) {
        JSONArray jsonArray = JsonUtils.parseJsonArray(str, "list");
        // When no array is found, the result gets no data at all, not an empty list.
        if (jsonArray == null) {
            Logger2.error("FmByCategoryParser", "parse error or list is empty");
            return;
        }
        List<FMContent> listTemp = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObj = jsonArray.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            if (jsonObj != null) {
                FMContent fmContent = FmParseUtils.parseFmContent(jsonObj);
                listTemp.add(fmContent);
            }
        }
        result.setData(listTemp);
    }

}
