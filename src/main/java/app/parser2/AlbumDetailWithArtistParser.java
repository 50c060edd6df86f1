/*
 * Fills one AlbumInfo from the nested "artist" and "album" objects under the response's "data"
 * object. When "data" itself is missing, it returns code 1002 with a message instead.
 */
package app.parser2;

import cn.zenrevik.base.bean.quku.AlbumInfo;

import org.json.JSONObject;

import app.model.ResponseResult;

public class AlbumDetailWithArtistParser extends BaseJsonParser<AlbumInfo> {

    @Override
    protected ResponseResult<AlbumInfo> parse(JSONObject json) {
        ResponseResult<AlbumInfo> result = new ResponseResult<AlbumInfo>();
        JSONObject jsonObject = json.optJSONObject("data");
        // Only a missing data object counts as an error. Absent artist or album sections just
        // leave those fields unset.
        if (jsonObject == null) {
            result.setCode(1002);
            result.setMessage("服务器返回数据为空");
            return result;
        }
        AlbumInfo album = new AlbumInfo();
        try {
            JSONObject jsonObject2 = jsonObject.optJSONObject("artist");
            if (jsonObject2 != null) {
                album.setCopyright(jsonObject2.optString("name"));
                album.setCover(jsonObject2.optString("pic"));
            }
            jsonObject2 = jsonObject.optJSONObject("album");
            if (jsonObject2 != null) {
                album.setListenCount(jsonObject2.optLong("artistId"));
                album.setName(jsonObject2.optString("name"));
                album.setArtist(jsonObject2.optString("pic"));
                album.setDesc(jsonObject2.optString("desc"));
                album.setUpdateTime(jsonObject2.optLong("sale"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is set outside the try, so the album is returned even if filling it threw partway.
        result.setData(album);
        return result;
    }
}
