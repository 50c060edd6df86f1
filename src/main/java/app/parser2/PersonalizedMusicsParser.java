/*
 * Reads the response's "data" object into one MusicListHolder. Each object in its "list" array
 * becomes a Music through SingleMusicParser, and the holder is wrapped in a ResponseResult.
 */
package app.parser2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.login.config.SingleMusicParser;
import app.model.MusicListHolder;
import app.model.ResponseResult;
import cn.zenrevik.base.bean.Music;

/**
 * Personalized recommendations: the songs of "data.list" and the "data.flag" that says whether
 * free songs are among them.
 */
public class PersonalizedMusicsParser extends AbstractJsonParser<MusicListHolder> {

    @Override
    protected ResponseResult<MusicListHolder> parse(JSONObject json) {
        MusicListHolder holder = new MusicListHolder();
        List<Music> musics = new ArrayList<>();
        JSONObject data = json.optJSONObject("data");
        // Without a "data" object, setFlag is never called and the holder gets an empty song list.
        if (data != null) {
            // A missing or non-boolean "flag" reads as false.
            holder.setFlag(data.optBoolean("flag"));
            JSONArray array = data.optJSONArray("list");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Non-object entries are skipped, so the song list can be shorter than "list".
                if (item != null) {
                    musics.add(SingleMusicParser.parseMusic(item));
                }
            }
        }
        holder.setMusicList(musics);
        ResponseResult<MusicListHolder> result = new ResponseResult<>();
        result.setData(holder);
        return result;
    }
}
