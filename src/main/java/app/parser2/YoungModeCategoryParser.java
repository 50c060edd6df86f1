/*
 * Turns each object in the "list" array of "data" into a NamedSizeInfo, with "name" as name and
 * "id" as size; non-object entries are skipped. Failures print the stack trace, log a short info
 * message, and return the entries collected so far.
 */
package app.parser2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.NamedSizeInfo;
import logging.Logger2;
import app.model.ResponseResult;

public class YoungModeCategoryParser extends BaseJsonParser<List<NamedSizeInfo>> {

    @Override
    protected ResponseResult<List<NamedSizeInfo>> parseJson(JSONObject jsonObject) {
        List<NamedSizeInfo> infos = new ArrayList<>();
        try {
            // A missing "data" object makes this chained call throw, and the catch turns that into
            // an empty list. The null check below covers only the case where "data" exists but
            // lacks "list".
            JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    if (object != null) {
                        NamedSizeInfo info = new NamedSizeInfo();
                        info.setName(object.optString("name"));
                        // optInt gives 0 when "id" is absent or not numeric.
                        info.setSize(object.optInt("id"));

                        infos.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.info("YoungmodeIndexParser", "json error");
        }
        ResponseResult<List<NamedSizeInfo>> responseResult = new ResponseResult<>();
        responseResult.setData(infos);

        return responseResult;
    }
}
