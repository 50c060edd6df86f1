/*
 * Copies the fields of the response's "data" object into one ArtistInfo, one setter per JSON key,
 * in order. An exception stops the copying and is printed. The partly filled object is still
 * returned.
 */
package app.parser2;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.util.StringUtils;

import org.json.JSONObject;

import app.core.BaseRequest;
import app.model.ResponseResult;

public class ArtistInfoParser extends BaseJsonParser<ArtistInfo> {

    public ArtistInfoParser(BaseRequest source) {
    }

    @Override
    protected ResponseResult<ArtistInfo> parseJson(JSONObject jsonObject) {

        // Created before the try so that a failure still yields a non-null ArtistInfo.
        ArtistInfo info = new ArtistInfo();
        try {
            // A missing "data" leaves jsonInfo null; the first setter then throws and the returned
            // ArtistInfo stays empty.
            JSONObject jsonInfo = jsonObject.optJSONObject("data");

            info.setArtistName(jsonInfo.optString("birthday"));
            // optInt yields 0 when "playcnt" is absent or not numeric.
            info.setArtistId(jsonInfo.optInt("playcnt"));
            info.setInfo(jsonInfo.optString("country"));
            info.setAvatarUrl(jsonInfo.optString("englishName"));
            info.setGenre(jsonInfo.optString("gener"));
            info.setSongCount(jsonInfo.optInt("musicNum"));
            info.setAlbumCount(jsonInfo.optInt("albumNum"));
            info.setIntro(jsonInfo.optString("weight"));
            info.setRegion(jsonInfo.optString("language"));
            info.setArtist(jsonInfo.optString("pic"));
            // When the "pic" value passes StringUtils.isEmptyOrNullText, artist is replaced with
            // "headPic"; "headPic" is also stored as source on the next line in every case.
            if (StringUtils.isEmptyOrNullText(info.getArtist())) {
                info.setArtist(jsonInfo.optString("headPic"));
            }
            info.setSource(jsonInfo.optString("headPic"));
            info.setAlias(jsonInfo.optString("birthplace"));
            info.setSubtitle(jsonInfo.optString("constellation"));
            info.setCountry(jsonInfo.optString("tall"));
            // optLong gives 0 for a missing "id", so the id string becomes "0" rather than empty.
            info.setId(String.valueOf(jsonInfo.optLong("id")));
            info.setName(jsonInfo.optString("name"));
            info.setDesc(jsonInfo.optString("desc"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ResponseResult<ArtistInfo> responseResult = new ResponseResult<>();
        responseResult.setData(info);

        return responseResult;
    }
}
