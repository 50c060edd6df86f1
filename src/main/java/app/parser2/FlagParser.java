/*
 * Logs the raw response under the "MusicParser" tag and returns an empty ResponseResult without
 * reading any field, so no Boolean data is ever set.
 */
package app.parser2;

import android.util.Log;

import org.json.JSONObject;

import app.core.CollectQuery;
import app.model.ResponseResult;

public class FlagParser extends BaseJsonParser<Boolean> {

    private CollectQuery callback;

    public FlagParser(CollectQuery callback) {
        this.callback = callback;
    }

    @Override
    protected ResponseResult<Boolean> parseJson(JSONObject jsonObject) {

        Log.d("MusicParser", "parse: " + jsonObject.toString());

        return new ResponseResult<>();
    }
}
