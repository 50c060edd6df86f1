/*
 * Parses a song list from a response whose "data" is JSON text with a "musicList" array, turning
 * each element into a Music through SingleMusicParser. In SDK builds the constructor marks the
 * request with the Filter sort order, and parse later treats that order as the signal to drop
 * songs that are locally available. Songs from a RadioMusicQuery that carry the hasZenraTro flag
 * get a "guess_like" limit position.
 */
package app.parser2;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import app.core.BaseRequest;
import app.core.RadioMusicQuery;
import app.login.config.SingleMusicParser;
import app.model.ResponseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicListParser2 extends AbstractJsonParser<List<Music>> {

    /**
     * Kept so parse can read the sort order and check whether the request is a RadioMusicQuery.
     */
    BaseRequest musicSource;

    public MusicListParser2(BaseRequest query) {
        // This changes the caller's request before it is sent, and parse relies on the change; in
        // SDK builds the query must not be null.
        if (BuildConfig.isSdkBuild()) {
            query.setSortOrder(FetchSongLitMusicType.Filter.getValue());
        }
        musicSource = query;
    }

    @Override
    protected ResponseResult<List<Music>> parse(JSONObject json) {

        List<Music> musics = new ArrayList<Music>();
        try {
            String data = json.optString("data");
            boolean isLiteVip = false;
            // isLiteVip is true whenever the stored request carries the Filter sort order, whether
            // it was set here or by the caller.
            if (musicSource != null && (musicSource).getSortOrder() == FetchSongLitMusicType.Filter.getValue()) {
                isLiteVip = true;
            }
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("musicList");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json_music = jsonArray.optJSONObject(i);
                    Music music = null;
                    // Elements that have a "musicSize" key go through the API variant of the
                    // single-song parser; all others use the default one.
                    if (!json_music.has("musicSize")) {
                        music = SingleMusicParser.parseMusic(json_music);
                    } else {
                        music = SingleMusicParser.parseMusicForApi(json_music);
                    }
                    if (music.hasZenraTro && musicSource instanceof RadioMusicQuery) {
                        music.setLimitPosition("guess_like");
                    }
                    boolean isAdd = true;
                    // A locally available song is skipped only when all three conditions hold: the
                    // song is local, this is an SDK build, and the request uses the Filter order.
                    if (music.isLocalAvailable() && BuildConfig.isSdkBuild() && isLiteVip) {
                        isAdd = false;
                    }
                    if (isAdd) {
                        musics.add(music);
                    }

                }
            }

        } catch (Exception e) {
            // An exception stops parsing, but songs parsed before it are still returned.
            e.printStackTrace();
        }
        ResponseResult<List<Music>> response = new ResponseResult<>();
        response.setData(musics);
        return response;
    }

}
