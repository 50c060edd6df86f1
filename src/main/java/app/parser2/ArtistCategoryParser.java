/*
 * Parses an artist category page into a KwList of ArtistCategoryInfo. The "data" value is
 * re-parsed as a JSON object, its "total" becomes the list's total, and each object in its "list"
 * array becomes one category entry. Non-object elements are skipped. Every exception is printed
 * and absorbed, and a result holding the KwList is returned in all cases.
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
 * 歌手分类 解析器
 */
public class ArtistCategoryParser extends BaseJsonParser<KwList<ArtistCategoryInfo>> {

    public ArtistCategoryParser(BaseRequest source){

    }

    @Override
    protected ResponseResult<KwList<ArtistCategoryInfo>> parse(JSONObject json) {
        KwList<ArtistCategoryInfo> categoryInfos = new KwList<ArtistCategoryInfo>();
        ArtistCategoryInfo artistCategoryInfo;
        JSONArray jsonArray;
        JSONObject object;
        try {
            // The data value is read as text and parsed again, which handles an object or a JSON
            // string. An absent data key yields an empty string, and the parse below then throws
            // into the catch.
            String data = json.optString("data");
            JSONObject jsonObject = new JSONObject(data);
            jsonArray = jsonObject.optJSONArray("list");
            // Set ahead of the list, so a later failure returns a total alongside an unset list.
            categoryInfos.setTotal(jsonObject.optInt("total"));
            List<ArtistCategoryInfo> list = new ArrayList<ArtistCategoryInfo>();
            if(jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Created even for elements that turn out not to be objects. Only those that
                    // are objects reach the list, so its size can differ from the array length.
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
            // Attached only after the loop completes, so callers see the list only when nothing
            // threw.
            categoryInfos.setList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ResponseResult<KwList<ArtistCategoryInfo>> result = new ResponseResult<KwList<ArtistCategoryInfo>>();
        result.setData(categoryInfos);
        return result;
    }
}
