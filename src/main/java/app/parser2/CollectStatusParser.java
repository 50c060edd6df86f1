/*
 * Unwraps three layers of JSON carried as text and returns a CollectStatusResult holding the
 * innermost code and message. Each layer is checked for emptiness before it is parsed, so a
 * missing layer leaves the result at its defaults. Parse failures are logged through Logger2, and
 * the result is still returned.
 */
package app.parser2;

import android.text.TextUtils;

import org.json.JSONObject;

import app.core.TimedValue;
import app.model.ResponseResult;
import playlist.CollectStatusResult;
import cn.zenrevik.base.util.StringUtils;
import logging.Logger2;

/**
 * Reads code and msg from the doubly nested "data" -> "data" -> "info" JSON strings.
 */
public class CollectStatusParser extends BaseJsonParser<CollectStatusResult> {

    /**
     * The argument is not kept; parsing uses only the JSON.
     */
    public CollectStatusParser(TimedValue source) {
    }

    @Override
    protected ResponseResult<CollectStatusResult> parseJson(JSONObject jsonObject) {

        CollectStatusResult collectStatusResult = new CollectStatusResult();
        try {
            // optString returns the value as text; new JSONObject below reparses it, so each layer
            // must be valid JSON object text.
            String data = jsonObject.optString("data");
            if (!TextUtils.isEmpty(data)) {
                // Text that is not a JSON object throws here and jumps to the catch, leaving code
                // and message unset.
                JSONObject object = new JSONObject(data);
                String content = object.optString("data");
                if (!TextUtils.isEmpty(content)) {
                    JSONObject object1 = new JSONObject(content);
                    String info = object1.optString("info");
                    if (!TextUtils.isEmpty(info)) {
                        JSONObject jobj = new JSONObject(info);
                        String msg = jobj.optString("msg");
                        // "code" is taken in string form and converted by
                        // StringUtils.parseIntOrZero, so a number and a quoted number are read
                        // alike.
                        int code = StringUtils.parseIntOrZero(jobj.optString("code"));
                        collectStatusResult.setCode(code);
                        collectStatusResult.setMessage(msg);
                    }
                }
            }

        } catch (Exception e) {
            Logger2.error("CollectStatusParser", " m:parse ", e);
        }

        ResponseResult<CollectStatusResult> responseResult = new ResponseResult<>();
        responseResult.setData(collectStatusResult);

        return responseResult;
    }
}
