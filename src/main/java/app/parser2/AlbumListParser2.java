/*
 * Turns a response whose "data" object holds a "list" array into a list of AlbumInfo, one per
 * array element, by copying named JSON fields into album setters. Any exception during the walk is
 * printed and swallowed. The result then holds whatever albums were built before the failure,
 * possibly none.
 */
package app.parser2;

import cn.zenrevik.base.bean.quku.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.BaseRequest;
import app.model.ResponseResult;

public class AlbumListParser2 extends BaseJsonParser<List<AlbumInfo>> {

    /**
     * The request argument is not kept; the result depends only on the JSON passed to parseJson.
     */
    public AlbumListParser2(BaseRequest source) {
    }

    @Override
    protected ResponseResult<List<AlbumInfo>> parseJson(JSONObject jsonObject) {

        List<AlbumInfo> albums = new ArrayList<>();
        AlbumInfo info;

        try {
            // If "data" is missing, jsonObject2 is null and the next line throws, so the catch
            // returns an empty list.
            JSONObject jsonObject2 = jsonObject.optJSONObject("data");
            JSONArray jsonArray = jsonObject2.optJSONArray("list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {

                    info = new AlbumInfo();

                    // A non-object element gives null here, and the next setter throws and ends
                    // the loop; albums added before it stay in the result.
                    JSONObject jsonInfo = jsonArray.optJSONObject(i);
                    info.setName(jsonInfo.optString("name"));
                    info.setArtist(jsonInfo.optString("pic"));
                    info.setId(jsonInfo.optString("id"));
                    // "releaseDate" is read twice, into note here and into tags below.
                    info.setNote(jsonInfo.optString("releaseDate"));
                    info.setListenCount(jsonInfo.optLong("artistId"));
                    // Paid is true only when "isstar" is exactly 1; a missing key falls back to 0
                    // and gives false.
                    info.setPaid(jsonInfo.optInt("isstar", 0) == 1);

                    info.setCopyright(jsonInfo.optString("artist"));
                    info.setGenre(jsonInfo.optString("pic300"));
                    info.setCompany(jsonInfo.optString("pic500"));
                    info.setSubtitle(jsonInfo.optString("pic120"));
                    info.setDesc(jsonInfo.optString("desc"));
                    info.setTags(jsonInfo.optString("releaseDate"));
                    // A missing "musicNum" gives -1 rather than 0, which keeps "absent" apart from
                    // a real count of zero.
                    info.setSortOrder(jsonInfo.optInt("musicNum", -1));
                    info.setCover(jsonInfo.optString("artistPic"));
                    albums.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ResponseResult<List<AlbumInfo>> responseResult = new ResponseResult<>();
        responseResult.setData(albums);

        return responseResult;
    }
}
