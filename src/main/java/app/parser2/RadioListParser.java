/*
 * Turns a radio broadcast list response into a KwList<RadioInfo>. "data" is JSON text holding a
 * total and a "radioList" array, and each object in the array becomes one RadioInfo. Errors are
 * printed and swallowed, so the caller always gets a result whose data is the KwList, complete or
 * not.
 */
package app.parser2;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.util.StringUtils;
import app.core.BaseRequest;
import app.model.ResponseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FileDescription: 查询电台广播列表
 */
public class RadioListParser extends AbstractJsonParser<KwList<RadioInfo>> {

    public RadioListParser(BaseRequest query) {
        super();
    }

    @Override
    protected ResponseResult<KwList<RadioInfo>> parse(JSONObject json) {
        KwList<RadioInfo> result = new KwList<>();
        try {
            // A missing "data" gives "", which new JSONObject rejects, leaving the KwList with no
            // total and no list.
            String res = json.optString("data");
            JSONObject resJsonObj = new JSONObject(res);
            result.setTotal(resJsonObj.optInt("total"));
            JSONArray json_list = resJsonObj.optJSONArray("radioList");
            List<RadioInfo> radioInfoList = new ArrayList<>();
            if (json_list != null) {
                for (int i = 0; i < json_list.length(); i++) {
                    JSONObject jsonObject = json_list.optJSONObject(i);
                    // Non-object elements are skipped rather than aborting the loop.
                    if (jsonObject != null) {
                        RadioInfo RadioInfo = new RadioInfo();
                        // The id is stored as text and also, after conversion by
                        // StringUtils.parseIntOrZero, as the type.
                        String radio_id = jsonObject.optString("id");
                        RadioInfo.setId(radio_id);
                        RadioInfo.setType(StringUtils.parseIntOrZero(radio_id));
                        // The image URL is stored through setArtist, so readers of RadioInfo find
                        // it there.
                        RadioInfo.setArtist(jsonObject.optString("img"));
                        RadioInfo.setName(jsonObject.optString("name"));
                        radioInfoList.add(RadioInfo);
                    }
                }
            }
            // The list is set only after the loop, so an exception in the loop leaves it unset
            // while the total is kept.
            result.setList(radioInfoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ResponseResult<KwList<RadioInfo>> response = new ResponseResult<>();
        response.setData(result);
        return response;
    }
}
