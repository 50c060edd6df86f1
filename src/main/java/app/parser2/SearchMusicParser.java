/*
 * Parses the "list" array of the "data" string into Music objects and adjusts each song by the
 * concrete type of the request passed to the constructor. Album queries for a free album parse
 * with isFree set, and the three daily request types mark qualifying songs with a limit position.
 * Full searches copy the request's keyword, title, subtitle and description into song fields, and
 * song list queries fill an empty db info from the request's remark. Local songs are dropped in
 * SDK builds when the sort order is Filter; errors are printed and the songs gathered so far are
 * returned.
 */
package app.parser2;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.AlbumQuery;
import app.core.BaseRequest;
import app.core.DailyDiscoveryRequest;
import app.core.DailyHotRequest;
import app.core.DailyReviewRequest;
import app.core.FullSearchRequest;
import app.core.SongListQuery;
import app.login.config.SingleMusicParser;
import app.model.ResponseResult;

/**
 * 音乐列表解析，主要用于解析歌曲，含有不同请求类型再进行数据解析的情况
 */
public class SearchMusicParser extends BaseJsonParser<List<Music>> {
    /**
     * Every per-type branch below depends on this request. If it is null, each instanceof check
     * fails and filtering stays off.
     */
    private final BaseRequest source;

    public SearchMusicParser(BaseRequest source) {
        this.source = source;
    }

    @Override
    protected ResponseResult<List<Music>> parseJson(JSONObject jsonObject) {
        List<Music> appMusicList = new ArrayList<>();

        try {
            boolean isFree = false;
            if (source instanceof AlbumQuery) {
                AlbumQuery albumQuery = (AlbumQuery) source;
                // isFree is true only for an AlbumQuery whose album is non-null and reports free.
                // It reaches parseMusicDetail only, not parseMusicForApi.
                if (albumQuery.getAlbum() != null && albumQuery.getAlbum().isFree()) {
                    isFree = true;
                }
            }

            boolean filterLocalMusic = false;
            // Unlike FilteredMusicParser, this class never sets the sort order itself, so
            // filtering happens only when the caller chose Filter.
            if (source != null && source.getSortOrder() == FetchSongLitMusicType.Filter.getValue()) {
                filterLocalMusic = true;
            }

            String data = jsonObject.optString("data");

            // A missing "data" gives "", which fails to parse here and leaves the list empty.
            JSONObject dataJson = new JSONObject(data);
            JSONArray jsonArray = dataJson.optJSONArray("list");

            // optString gives "" when "searchGroup" is absent, so each song's group becomes empty
            // rather than null.
            String groupName = dataJson.optString("searchGroup");

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject musicInfo = jsonArray.optJSONObject(i);
                    if (musicInfo != null) {
                        Music music;
                        if (!musicInfo.has("musicSize")) {
                            music = SingleMusicParser.parseMusicDetail(musicInfo, isFree);
                        } else {
                            music = SingleMusicParser.parseMusicForApi(musicInfo);
                        }
                        // A limit position is set only when the song's hasZenraTro flag is true
                        // and the request is one of the three daily request types.
                        boolean needLimitPosition = music.hasZenraTro && (source instanceof DailyDiscoveryRequest || source instanceof DailyHotRequest || source instanceof DailyReviewRequest);
                        if (needLimitPosition) {
                            music.setLimitPosition("gxh_mc");
                        }

                        music.group = groupName;
                        // The song is added before the edits below, and those edits still reach it
                        // because the list holds the same object. Songs filtered out here are
                        // still edited but then discarded.
                        if (!(music.isLocalAvailable() && BuildConfig.isSdkBuild() && filterLocalMusic)) {
                            appMusicList.add(music);
                        }
                        if (source instanceof FullSearchRequest) {
                            final FullSearchRequest fullSearchRequest = (FullSearchRequest) source;
                            //这里的几个字段默认存储在music
                            music.group = groupName;
                            // The keyword goes into year, the title into genre, the subtitle into
                            // subtitle and the description into pageTag, and psrcCode is fixed to
                            // "Search".
                            music.year = fullSearchRequest.getKeyword();
                            music.genre = fullSearchRequest.getTitle();
                            music.subtitle = fullSearchRequest.getSubtitle();
                            music.pageTag = fullSearchRequest.getDescription();
                            music.psrcCode = "Search";
                        }
                        // A remark is applied only when the song has no db info of its own, so
                        // parsed values are never replaced.
                        if (source instanceof SongListQuery && TextUtils.isEmpty(music.getDbInfo())) {
                            final String remark = ((SongListQuery) source).getRemark();
                            if (!TextUtils.isEmpty(remark)) {
                                music.setDbInfo(remark);
                            }
                        }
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
