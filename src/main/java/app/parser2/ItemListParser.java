package app.parser2;

import org.json.JSONObject;

import app.model.ResponseResult;

/**
 * The answer to an upload of recently played items: taken when the envelope passes.
 */
public class ItemListParser extends AbstractJsonParser<Boolean> {

    @Override
    protected ResponseResult<Boolean> parse(JSONObject json) {
        ResponseResult<Boolean> result = new ResponseResult<>();
        result.setData(Boolean.TRUE);
        return result;
    }
}
