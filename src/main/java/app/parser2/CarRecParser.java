/*
 * Builds the in-car home recommendation model from a response whose "data" is JSON text containing
 * a "list" object. That object supplies total, name, pic and title, and holds a nested "list"
 * array of entries. Each entry becomes a CarRecListInfo, and the entries are attached to the
 * CarRecInfo as one list. Parse errors are printed and swallowed, so the caller always receives a
 * result carrying a CarRecInfo, possibly with no fields set.
 */
package app.parser2;

import android.text.TextUtils;

import cn.zenrevik.base.bean.quku.CarRecInfo;
import cn.zenrevik.base.bean.quku.CarRecListInfo;
import app.core.RecommendQuery;
import app.model.ResponseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FileDescription: （车载）首页推荐信息
 */
public class CarRecParser extends AbstractJsonParser<CarRecInfo> {

    public CarRecParser(RecommendQuery query) {
    }

    @Override
    protected ResponseResult<CarRecInfo> parse(JSONObject json) {
        CarRecInfo carRecInfo = new CarRecInfo();
        try {
            String data = json.optString("data");
            // TextUtils.isEmpty covers both a missing "data" key, for which optString gives "",
            // and an empty value, and skips the parse that would otherwise throw.
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject json_list = jsonObject.optJSONObject("list");
                if (json_list != null) {
                    int total = json_list.optInt("total");
                    carRecInfo.setTotal(total);
                    String name = json_list.optString("name");
                    carRecInfo.setName(name);
                    String pic = json_list.optString("pic");
                    carRecInfo.setPic(pic);
                    String title = json_list.optString("title");
                    carRecInfo.setTitle(title);
                    List<CarRecListInfo> carRecListInfoList = new ArrayList<>();
                    JSONArray jsonArray = json_list.optJSONArray("list");
                    // An absent or empty inner array still leads to an empty, non-null list being
                    // set below, as long as the outer "list" object exists.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CarRecListInfo cri = new CarRecListInfo();
                            JSONObject jsonl = jsonArray.optJSONObject(i);
                            // Entry keys go into setters with different names: id into sort, info
                            // into name, recId into count, sourceId into time, and type into
                            // total. Readers of CarRecListInfo must use this same mapping.
                            cri.setSort(jsonl.optInt("id"));
                            cri.setName(jsonl.optString("info"));
                            cri.setCount(jsonl.optInt("recId"));
                            cri.setTime(jsonl.optLong("sourceId"));
                            cri.setTotal(jsonl.optInt("type"));
                            carRecListInfoList.add(cri);
                        }
                    }
                    carRecInfo.setList(carRecListInfoList);
                }
            }
        } catch (Exception e) {
            // setList runs only after the loop finishes, so an exception mid-loop leaves
            // carRecInfo without a list while total, name, pic and title are already set.
            e.printStackTrace();
        }
        ResponseResult<CarRecInfo> response = new ResponseResult<>();
        response.setData(carRecInfo);
        return response;
    }
}
