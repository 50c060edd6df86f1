package app.parser2;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.ResponseResult;

/**
 * The artist picture of a song (the answer to SongDetailRequest, "type=rid_pic&pictype=url"): the
 * picture address in "data", given as {"url": ...}, as a list of such objects (the first one with
 * an address counts) or as the address itself. No address gives an empty string.
 */
public class PicResponseParser extends AbstractJsonParser<String> {

    @Override
    protected ResponseResult<String> parse(JSONObject json) {
        ResponseResult<String> result = new ResponseResult<>();
        result.setData(pictureUrl(json.opt("data")));
        return result;
    }

    private static String pictureUrl(Object data) {
        if (data instanceof JSONObject) {
            return ((JSONObject) data).optString("url");
        }
        if (data instanceof JSONArray) {
            JSONArray list = (JSONArray) data;
            for (int i = 0; i < list.length(); i++) {
                String url = pictureUrl(list.opt(i));
                if (!url.isEmpty()) {
                    return url;
                }
            }
            return "";
        }
        return data instanceof String ? (String) data : "";
    }
}
