/*
 * Collects search suggestion words from a response whose "data" array holds objects with a
 * "RELWORD" string, and returns them in array order. The code is set to 0 on success, or to 3004
 * with a message when decoding fails.
 */
package app.parser2;

import app.core.SearchRequest;
import logging.Logger2;
import app.model.ResponseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FileDescription: 查询歌曲热搜关键字联想
 */
public class HotKeyAssociationParser extends AbstractJsonParser<List<String>> {

    public HotKeyAssociationParser(SearchRequest query) {
    }

    private static final String TAG = "HotKeyAssociationParser";

    @Override
    protected ResponseResult<List<String>> parse(JSONObject json) {
        // A null json throws here, outside the try, so that case reaches the caller as an
        // exception.
        Logger2.debug(TAG, "parse: "+ json.toString());
        ResponseResult<List<String>> response = new ResponseResult<>();
        List<String> list = new ArrayList<>();
        try {
            JSONArray jsonArray = json.optJSONArray("data");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // A missing key adds an empty string rather than skipping the entry, so the
                    // list can contain blanks.
                    String word = jsonObject.optString("RELWORD");
                    list.add(word);
                }
            }
            response.setData(list);
            response.setCode(0);
        } catch (Exception e) {
            // Data is set only after the loop completes, so on failure the response carries no
            // list at all, not a partial one.
            e.printStackTrace();
            response.setCode(3004);
            response.setMessage("解码数据失败");
        }
        return response;
    }
}
