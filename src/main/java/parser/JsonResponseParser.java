/*
 * Bridges BaseJsonParser and ResponseParser: parseJson passes the root data field, as text, to the
 * subclass's parseData.
 */
package parser;

import cb.ResponseParser;
import app.parser2.BaseJsonParser;
import app.model.ResponseResult;

import org.json.JSONObject;

public abstract class JsonResponseParser<T> extends BaseJsonParser<T> implements ResponseParser<T> {

    @Override
    protected ResponseResult<T> parseJson(JSONObject obj) {
        ParseResult<T> result = new ParseResult<T>();
        // An object or array under data arrives as its JSON text.
        parseData(obj.optString("data"), result);
        return result;
    }

    public abstract void parseData(String str, ParseResult<T> result);

}
