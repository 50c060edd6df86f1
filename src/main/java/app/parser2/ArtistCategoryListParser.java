/*
 * Builds a KwList of ArtistCategoryInfo from the "list" array and "total" count inside the "data"
 * payload, which is re-parsed as a JSON object. Each object entry is copied field by field with
 * opt getters, and non-object entries are dropped. Any exception is printed and swallowed. The
 * result therefore always carries a KwList, though its list may never have been set.
 */
package app.parser2;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;

import app.core.BaseRequest;
import app.model.ResponseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 歌手分类解析器
 */
public class ArtistCategoryListParser extends ListJsonParser<KwList<ArtistCategoryInfo>> {

    public ArtistCategoryListParser(BaseRequest source){

    }

    @Override
    protected ResponseResult<KwList<ArtistCategoryInfo>> parse(JSONObject json) {
        KwList<ArtistCategoryInfo> categoryInfos = new KwList<ArtistCategoryInfo>();
        ArtistCategoryInfo artistCategoryInfo;
        JSONArray jsonArray;
        JSONObject object;
        try {
            // optString returns the text of whatever value sits under data, so re-parsing works
            // both for an embedded object and for a string holding JSON. A missing key gives an
            // empty string, which makes the JSONObject constructor throw into the catch.
            String data = json.optString("data");
            JSONObject jsonObject = new JSONObject(data);
            jsonArray = jsonObject.optJSONArray("list");
            // The total is the server's own count and is set before the list. If anything after
            // this throws, the total is kept but setList is never reached.
            categoryInfos.setTotal(jsonObject.optInt("total"));
            List<ArtistCategoryInfo> list = new ArrayList<ArtistCategoryInfo>();
            if(jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A fresh info is made for every index, but it is added only when the element
                    // is an object. The list can therefore be shorter than the array and than the
                    // reported total.
                    artistCategoryInfo = new ArtistCategoryInfo();
                    object = jsonArray.optJSONObject(i);
                    if(object != null) {
                        artistCategoryInfo.setId(object.optInt("id"));
                        artistCategoryInfo.setTypeName(object.optString("typeName"));
                        artistCategoryInfo.setTypePic(object.optString("typePic"));
                        artistCategoryInfo.setPriority(object.optInt("priority"));
                        artistCategoryInfo.setStatus(object.optInt("status"));
                        artistCategoryInfo.setTypeId(object.optInt("typeId"));
                        artistCategoryInfo.setUpdateTime(object.optString("updateTime"));
                        artistCategoryInfo.setCreateTime(object.optString("createTime"));
                        list.add(artistCategoryInfo);
                    }
                }
            }
            categoryInfos.setList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ResponseResult<KwList<ArtistCategoryInfo>> result = new ResponseResult<KwList<ArtistCategoryInfo>>();
        result.setData(categoryInfos);
        return result;
    }

}
