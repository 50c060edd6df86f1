/*
 * Maps each object in the "data" array to a StatInfo, taking "RELWORD" as reason, "RNUM" as type
 * and "SNUM" as id. Non-object elements are skipped, and errors are printed with the list built so
 * far returned.
 */
package app.parser2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.BaseRequest;
import app.model.ResponseResult;
import app.model.StatInfo;

public class HotWordParser extends BaseJsonParser<List<StatInfo>> {

    /**
     * The request is not kept.
     */
    public HotWordParser(BaseRequest source) {

    }

    @Override
    protected ResponseResult<List<StatInfo>> parseJson(JSONObject jsonObject) {

        List<StatInfo> statList = new ArrayList<>();
        StatInfo info;

        try {
            JSONArray jsonArray = jsonObject.optJSONArray("data");

            // The array is not null-checked: a missing "data" makes length() throw, and the catch
            // returns an empty list.
            for (int i = 0; i < jsonArray.length(); ++i) {
                info = new StatInfo();

                JSONObject object = jsonArray.optJSONObject(i);
                if (object != null) {
                    info.setReason(object.optString("RELWORD"));
                    // optInt gives 0 for a missing or non-numeric "RNUM" or "SNUM".
                    info.setType(object.optInt("RNUM"));
                    info.setId(object.optInt("SNUM"));

                    statList.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ResponseResult<List<StatInfo>> responseResult = new ResponseResult<>();
        responseResult.setData(statList);

        return responseResult;
    }
}
