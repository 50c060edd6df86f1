package app.parser2;

import org.json.JSONObject;

import app.model.ResponseResult;

/**
 * JSON parser whose result is the response's "data" as the JSON library reads it: a JSONObject,
 * a JSONArray, a string, number or boolean, or null when absent.
 */
public abstract class DataJsonParser<T> extends AbstractJsonParser<T> {

    @Override
    @SuppressWarnings("unchecked")
    protected ResponseResult<T> parse(JSONObject json) {
        ResponseResult<T> result = new ResponseResult<>();
        Object data = json.opt("data");
        result.setData(data == JSONObject.NULL ? null : (T) data);
        return result;
    }
}
