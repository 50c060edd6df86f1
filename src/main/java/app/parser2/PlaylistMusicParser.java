/*
 * Parses one playlist's songs into a KwList<Music> that carries the playlist name and total, from
 * a "data" object with a "musiclist" array. Each element becomes a Music through
 * SingleMusicParser. In SDK builds, where the constructor sets the Filter sort order on the
 * request, locally available songs are left out. Any exception is swallowed, and the KwList is
 * returned in whatever state it had reached.
 */
package app.parser2;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import app.core.BaseRequest;
import app.login.config.SingleMusicParser;
import app.model.ResponseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FileDescription: 歌单具体歌曲解析类
 */
public class PlaylistMusicParser extends AbstractJsonParser<KwList<Music>> {

    /**
     * Holds the request so parse can read the sort order set in the constructor.
     */
    BaseRequest musicSource;

    public PlaylistMusicParser(BaseRequest query) {
        // In SDK builds this overwrites the request's sort order before the request is sent, and a
        // null query throws here.
        if (BuildConfig.isSdkBuild()) {
            query.setSortOrder(FetchSongLitMusicType.Filter.getValue());
        }
        musicSource = query;
    }

    @Override
    protected ResponseResult<KwList<Music>> parse(JSONObject json) {
        KwList<Music> album = new KwList<>();
        try {
            boolean isLiteVip = false;
            // Both this flag and the SDK-build check below must be true before any song is
            // dropped.
            if (musicSource != null && (musicSource).getSortOrder() == FetchSongLitMusicType.Filter.getValue()) {
                isLiteVip = true;
            }
            // "data" is read directly as an object here, so a missing or string-valued "data"
            // leaves the KwList empty.
            JSONObject jsonObject = json.optJSONObject("data");
            if (jsonObject != null) {
                List<Music> musicList = new ArrayList<>();

                String name = jsonObject.optString("name");
                album.setName(name);
                // The total comes from the response and is not recalculated after filtering, so it
                // can be larger than the list.
                int total = jsonObject.optInt("total");
                album.setTotal(total);

                JSONArray jsonArray = jsonObject.optJSONArray("musiclist");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json_music = jsonArray.optJSONObject(i);
                        Music music = null;
                        // The presence of "musicSize" selects the API variant of the single-song
                        // parser.
                        if (!json_music.has("musicSize")) {
                            music = SingleMusicParser.parseMusic(json_music);
                        } else {
                            music = SingleMusicParser.parseMusicForApi(json_music);
                        }
                        boolean isAdd = true;
                        if (music.isLocalAvailable() && BuildConfig.isSdkBuild() && isLiteVip) {
                            isAdd = false;
                        }
                        if (isAdd) {
                            musicList.add(music);
                        }
                    }
                    // setList runs only after the loop ends, so an exception inside the loop
                    // leaves the list unset even though name and total are already filled in.
                    album.setList(musicList);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        ResponseResult<KwList<Music>> response = new ResponseResult<>();
        response.setData(album);
        return response;
    }
}
