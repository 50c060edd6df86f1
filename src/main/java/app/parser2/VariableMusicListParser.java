/*
 * Parses a song list, together with its name and picture, into a BandListInfo from a response
 * whose "data" is JSON text with name, pic, total and a "musiclist" array. The songs go into a
 * KwList<Music>, which is attached to the BandListInfo only after the loop completes. In SDK
 * builds the constructor puts the Filter sort order on the request, and parse drops locally
 * available songs whenever that order is present.
 */
package app.parser2;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import app.core.BaseRequest;
import logging.Logger2;
import app.login.config.SingleMusicParser;
import app.model.BandListInfo;
import app.model.ResponseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FileDescription: 查询歌曲列表
 */
public class VariableMusicListParser extends AbstractJsonParser<BandListInfo> {

    /**
     * Read in parse to decide whether local songs are filtered out.
     */
    BaseRequest musicSource;

    public VariableMusicListParser(BaseRequest query) {
        // This changes the caller's request, so the order is in place both when the request is
        // sent and when parse runs.
        if (BuildConfig.isSdkBuild()) {
            query.setSortOrder(FetchSongLitMusicType.Filter.getValue());
        }
        musicSource = query;
    }

    private static final String TAG = "VariableMusicListParserForLite";

    @Override
    protected ResponseResult<BandListInfo> parse(JSONObject json) {
        BandListInfo info = new BandListInfo();
        KwList<Music> result = new KwList<>();
        try {
            String data = json.optString("data");
            boolean isLiteVip = false;
            // The flag depends only on the request's sort order, which the caller may also have
            // set outside SDK builds.
            if (musicSource != null && (musicSource).getSortOrder() == FetchSongLitMusicType.Filter.getValue()) {
                isLiteVip = true;
            }
            Logger2.info(TAG, " json:" + data);
            JSONObject jsonObject = new JSONObject(data);
            // The explicit "" defaults match what optString returns for a missing key, so the
            // outcome is the same either way.
            info.setName(jsonObject.optString("name", ""));
            info.setPic(jsonObject.optString("pic", ""));
            JSONArray json_list = jsonObject.optJSONArray("musiclist");
            // The total is the server's count and is not adjusted for songs filtered out below.
            result.setTotal(jsonObject.optInt("total"));
            List<Music> list = new ArrayList<>();
            if (json_list != null) {
                for (int i = 0; i < json_list.length(); i++) {
                    JSONObject json_music = json_list.optJSONObject(i);
                    // Non-object elements are skipped rather than stopping the loop.
                    if (json_music != null) {
                        Music music = null;
                        if (!json_music.has("musicSize")) {
                            music = SingleMusicParser.parseMusic(json_music);
                        } else {
                            music = SingleMusicParser.parseMusicForApi(json_music);
                        }
                        boolean isAdd = true;
                        // This test has no SDK-build check and relies on the sort order alone, so
                        // a request carrying the Filter order drops local songs in any build.
                        if (music.isLocalAvailable() && isLiteVip) {
                            isAdd = false;
                        }
                        if (isAdd) {
                            list.add(music);
                        }
                    }
                }
            }
            // Both assignments follow the loop, so an exception after name and pic are read leaves
            // the BandListInfo with them but without a music list.
            result.setList(list);
            info.setMusicList(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ResponseResult<BandListInfo> response = new ResponseResult<>();
        response.setData(info);
        return response;
    }

}
