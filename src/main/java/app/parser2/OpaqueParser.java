/*
 * Turns the "data" array of a response into BaseSettings entries, one per object element and in
 * array order, and wraps the list in a ResponseResult. The constructor ignores its request.
 */
package app.parser2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseRequest;
import app.model.BaseSettings;
import app.model.ResponseResult;

/**
 * Forced-login settings: each element of the "data" array becomes one BaseSettings.
 */
public class OpaqueParser extends AbstractJsonParser<List<BaseSettings>> {

    public OpaqueParser(BaseRequest request) {
    }

    @Override
    protected ResponseResult<List<BaseSettings>> parse(JSONObject json) {
        List<BaseSettings> list = new ArrayList<>();
        JSONArray array = json.optJSONArray("data");
        // A missing or non-array "data" makes optJSONArray give null, which ends the loop at once,
        // so the result is an empty list and never null.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Elements that are not objects, such as numbers, strings or JSON null, are skipped
            // rather than turned into a blank entry.
            if (item == null) {
                continue;
            }
            BaseSettings settings = new BaseSettings();
            settings.type = item.optInt("type");
            // enabled is the only field with a non-zero default: a missing key reads as true,
            // while missing numbers read as 0 and missing strings as "".
            settings.enabled = item.optBoolean("enabled", true);
            settings.id = item.optLong("id");
            settings.timestamp = item.optLong("timestamp");
            settings.serverTime = item.optLong("serverTime");
            settings.frequency = item.optInt("frequency");
            settings.cycle = item.optInt("cycle");
            settings.scope = item.optInt("scope");
            settings.desc = item.optString("desc");
            settings.descUrl = item.optString("descUrl");
            settings.audioUrl = item.optString("audioUrl");
            settings.audioMd5 = item.optString("audioMd5");
            list.add(settings);
        }
        ResponseResult<List<BaseSettings>> result = new ResponseResult<>();
        result.setData(list);
        return result;
    }
}
