package app.parser2;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.base.util.StringUtils;

import app.core.AlbumQuery;
import app.core.BaseRequest;
import logging.Logger2;
import app.login.config.SingleMusicParser;
import app.model.ResponseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 歌曲列表解析器
 */
public class MusicListParser extends BaseJsonParser<KwList<Music>> {
	
	private BaseRequest source;

	public MusicListParser(BaseRequest source) {
		this.source = source;
	}

	@Override
	protected ResponseResult<KwList<Music>> parse(JSONObject json) {
        KwList<Music> list = new KwList<Music>();
        try {
            boolean isFree;
            // Tracks are free only when the request is an AlbumQuery whose album is set and
            // reports free. Every other request passes false.
            if (source instanceof AlbumQuery) {
                AlbumQuery albumQuery = (AlbumQuery) source;
                isFree = albumQuery.getAlbum() != null && albumQuery.getAlbum().isFree();
            } else {
                isFree = false;
            }
            boolean isFilterNoCopyright;
            // Filtering is requested by putting the Filter value of FetchSongLitMusicType into the
            // request's sort order. Any other sort order turns it off.
            if (source.getSortOrder() == FetchSongLitMusicType.Filter.getValue()) {
                isFilterNoCopyright = true;
            } else {
                isFilterNoCopyright = false;
            }
            Logger2.info("BaseParser"," isFilterNoCopyright:" + isFilterNoCopyright);
            String strContent = json.optString("data");
            JSONObject jsonObject = new JSONObject(strContent);
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            // The total is set before the list, so a failure in the loop returns the server total
            // with no list attached.
            list.setTotal(jsonObject.optInt("total"));
            Logger2.info("BaseParser", StringUtils.formatString(" MusicList total:%s", list.getTotal()));
            List<Music> musicList = new ArrayList<Music>();
            if (jsonArray != null) {
                JSONObject musicObject;
                for (int i = 0; i < jsonArray.length(); i++) {
                    Music music;
                    musicObject = jsonArray.optJSONObject(i);
                    // Entries without musicSize go to the detail parser, which receives the free
                    // flag. Entries with it go to the API parser. A non-object element makes
                    // musicObject null, and parsing ends here through the catch.
                    if (!musicObject.has("musicSize")) {
                        music = SingleMusicParser.parseMusicDetail(musicObject, isFree);
                    } else {
                        music = SingleMusicParser.parseMusicForApi(musicObject);
                    }

                    // A track is dropped only when all three hold: isLocalAvailable is true, this
                    // is an SDK build, and filtering was requested. If any one is false, the track
                    // is kept.
                    if (!music.isLocalAvailable() || !BuildConfig.isSdkBuild() || !isFilterNoCopyright) {
                        musicList.add(music);
                    }
                }
            }
            list.setList(musicList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ResponseResult<KwList<Music>> result = new ResponseResult<KwList<Music>>();
        result.setData(list);
        return result;
	}
}
