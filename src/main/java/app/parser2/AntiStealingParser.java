package app.parser2;

import org.json.JSONObject;

import app.model.ResponseResult;

/**
 * The response's "data" as text: a string as it stands, an object or array as its JSON text.
 */
public class AntiStealingParser extends AbstractJsonParser<String> {

    @Override
    protected ResponseResult<String> parse(JSONObject json) {
        ResponseResult<String> result = new ResponseResult<>();
        result.setData(json.optString("data"));
        return result;
    }
}
