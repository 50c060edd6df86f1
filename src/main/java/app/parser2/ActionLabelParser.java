package app.parser2;

import org.json.JSONObject;

import app.model.ResponseResult;

/**
 * Whether a song-list action went through: the envelope passed, so "data" true or absent counts
 * as done and false as refused.
 */
public class ActionLabelParser extends AbstractJsonParser<Boolean> {

    @Override
    protected ResponseResult<Boolean> parse(JSONObject json) {
        ResponseResult<Boolean> result = new ResponseResult<>();
        result.setData(json.optBoolean("data", true));
        return result;
    }
}
