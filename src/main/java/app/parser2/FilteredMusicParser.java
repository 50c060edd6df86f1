/*
 * Parses the "list" array of the "data" string into Music objects. Items that carry "musicSize" go
 * through SingleMusicParser.parseMusicForApi; all others go through parseMusic. In SDK builds the
 * constructor sets the request's sort order to the Filter value, and parseJson then drops songs
 * that report local availability. Errors are printed, and the songs collected so far are returned.
 */
package app.parser2;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.BaseRequest;
import app.login.config.SingleMusicParser;
import app.model.ResponseResult;

public class FilteredMusicParser extends BaseJsonParser<List<Music>> {

    /**
     * Kept so that parseJson can read back the sort order the constructor may have set.
     */
    BaseRequest callback;

    public FilteredMusicParser(BaseRequest source) {
        // In SDK builds this replaces any sort order the caller set on the request.
        if (BuildConfig.isSdkBuild()) {
            source.setSortOrder(FetchSongLitMusicType.Filter.getValue());
        }
        callback = source;
    }

    @Override
    protected ResponseResult<List<Music>> parseJson(JSONObject jsonObject) {

        List<Music> appMusicList = new ArrayList<>();
        try {
            String data = jsonObject.optString("data");

            boolean filterLocalMusic = false;
            // The flag follows the request's sort order at parse time; outside SDK builds it can
            // still be true if the caller chose Filter, but the SDK check below keeps every song
            // anyway.
            if (callback != null && callback.getSortOrder() == FetchSongLitMusicType.Filter.getValue()) {
                filterLocalMusic = true;
            }
            JSONObject dataJson = new JSONObject(data);


            JSONArray jsonArray = dataJson.optJSONArray("list");


            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object element is null here, so musicInfo.has throws and ends the loop
                    // early.
                    JSONObject musicInfo = jsonArray.optJSONObject(i);

                    Music music;
                    // Only the presence of "musicSize" picks the parser, whatever its value.
                    if (!musicInfo.has("musicSize")) {
                        music = SingleMusicParser.parseMusic(musicInfo);
                    } else {
                        music = SingleMusicParser.parseMusicForApi(musicInfo);
                    }

                    // A song is dropped only when all three hold: it is locally available, this is
                    // an SDK build, and the filter flag is set. In a non-SDK build every parsed
                    // song is kept.
                    if (!(music.isLocalAvailable() && BuildConfig.isSdkBuild() && filterLocalMusic)) {
                        appMusicList.add(music);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ResponseResult<List<Music>> responseResult = new ResponseResult<>();
        responseResult.setData(appMusicList);
        return responseResult;
    }
}
