/*
 * Collects hot search words from the "data" array into a ResponseResult. The constructor ignores
 * its request.
 */
package app.parser2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseRequest;
import app.model.ResponseResult;

/**
 * Hot search words: the "RELWORD" of each element of the "data" array, in order.
 */
public class PlainParser extends AbstractJsonParser<List<String>> {

    public PlainParser(BaseRequest request) {
    }

    @Override
    protected ResponseResult<List<String>> parse(JSONObject json) {
        List<String> words = new ArrayList<>();
        JSONArray array = json.optJSONArray("data");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // An element without a non-empty RELWORD, or one that is not an object, is dropped. A
            // missing key reads as "". Duplicate words are kept.
            if (item != null && item.optString("RELWORD").length() > 0) {
                words.add(item.optString("RELWORD"));
            }
        }
        ResponseResult<List<String>> result = new ResponseResult<>();
        result.setData(words);
        return result;
    }
}
