/*
 * Turns a JSON response whose "data" member is an array into a list of BillboardInfo entries, one
 * per array element, and wraps the list in a ResponseResult. The response always carries a
 * non-null list, and no code or message is set on it.
 */
package app.parser2;

import cn.zenrevik.base.bean.quku.BillboardInfo;
import app.core.BillboardListRequest;
import app.model.ResponseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillboardListParser2 extends AbstractJsonParser<List<BillboardInfo>> {
    public BillboardListParser2(BillboardListRequest query) {
    }

    @Override
    protected ResponseResult<List<BillboardInfo>> parse(JSONObject json) {

        List<BillboardInfo> list = new ArrayList<>();
        try {
            // optJSONArray returns null when "data" is absent or is not an array, so that case
            // gives an empty list rather than an error.
            JSONArray json_list = json.optJSONArray("data");
            if (json_list != null) {
                for (int i = 0; i < json_list.length(); i++) {
                    BillboardInfo billboardInfo = new BillboardInfo();
                    JSONObject jsonObject = json_list.optJSONObject(i);
                    billboardInfo.setName(jsonObject.optString("name"));
                    billboardInfo.setArtist(jsonObject.optString("pic"));
                    billboardInfo.setId(jsonObject.optString("id"));
                    billboardInfo.setDesc(jsonObject.optString("info"));
                    billboardInfo.setTags(jsonObject.optString("pub"));
                    billboardInfo.setSort(jsonObject.optInt("count"));
                    list.add(billboardInfo);
                }
            }

        } catch (Exception e) {
            // Any exception, such as a null element from optJSONObject, stops the loop; entries
            // already added stay in the list, and the response still carries it.
            e.printStackTrace();
        }
        ResponseResult<List<BillboardInfo>> response = new ResponseResult<>();
        response.setData(list);
        return response;
    }

}
