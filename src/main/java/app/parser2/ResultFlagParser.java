/*
 * Logs the raw response and returns the integer "flag" from the "data" object as the result's
 * data.
 */
package app.parser2;

import android.util.Log;

import org.json.JSONObject;

import app.core.CollectStatusRequest;
import app.model.ResponseResult;

public class ResultFlagParser extends BaseJsonParser<Integer> {

    private CollectStatusRequest callback;

    public ResultFlagParser(CollectStatusRequest callback) {
        this.callback = callback;
    }

    @Override
    protected ResponseResult<Integer> parseJson(JSONObject jsonObject) {

        // 0 is returned when "data" is absent or not an object; optInt also gives 0 for a missing
        // or non-numeric "flag".
        int result = 0;

        Log.d("MusicParser", "parse: " + jsonObject.toString());
        ResponseResult<Integer> responseResult = new ResponseResult<>();
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            result = data.optInt("flag");
        }

        responseResult.setData(result);

        return responseResult;
    }
}
