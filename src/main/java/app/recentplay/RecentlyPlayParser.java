/*
 * Parses a recent-play JSON response into a ResponseResult holding a KwList of typed entries.
 * parse checks the envelope: a code other than 200 or any exception gives result code 1003, a
 * missing data object gives 1002, and success gives 0. The type string in data picks one list
 * parser through RecentlyPlayType. Each parser walks data.list, skips non-object items, and for
 * playlists, albums and radios also skips items without a usable id. It then maps fields with
 * defaults for absent keys.
 */
package app.recentplay;

import app.login.config.SingleMusicParser;
import app.model.ResponseResult;
import app.parser2.BaseJsonParser;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.mod.recentlyplay.RecentlyPlayType;
import logging.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecentlyPlayParser extends BaseJsonParser<KwList<Object>> {

    @Override
    protected ResponseResult<KwList<Object>> parse(JSONObject json) {
        Logger2.debug("RecentlyPlayGetParser", "[RecentPlay]-RecentlyPlayGetParser-parse-开始解析JSON数据-code=" + json.optInt("code"));
        ResponseResult<KwList<Object>> result = new ResponseResult<>();
        try {
            int code = json.optInt("code");
            if (code != 200) {
                result.setCode(1003);
                // The server's msg is passed on as the message, empty when absent.
                result.setMessage(json.optString("msg", ""));
                return result;
            }
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                result.setCode(1002);
                result.setMessage("数据为空");
                return result;
            }
            String type = data.optString("type");
            int total = data.optInt("total");
            // pn is read only for the success log; paging is not carried in the result.
            int pn = data.optInt("pn");

            Object listObj = parseByType(data, type);
            // The cast holds because every branch of parseByType returns a List, though the
            // element type varies with the type string.
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) listObj;

            // total comes from the response, not the list size, so it can exceed the list size
            // when items are skipped; if total is absent it is 0.
            result.setData(new KwList<>(list, total));
            result.setCode(0);
            result.setMessage("success");

            Logger2.debug("RecentlyPlayGetParser", "[RecentPlay]-RecentlyPlayGetParser-parse-解析成功-type=" + type + ", total=" + total + ", pn=" + pn);
            return result;
        } catch (Exception e) {
            Logger2.error("RecentlyPlayGetParser", "[RecentPlay]-RecentlyPlayGetParser-parse-解析异常: " + e.getMessage());
            result.setCode(1003);
            result.setMessage("解析异常: " + e.getMessage());
            return result;
        }
    }

    private Object parseByType(JSONObject data, String type) {
        // A null from fromCode would make the switch throw NullPointerException, which parse
        // catches and reports as 1003.
        RecentlyPlayType rpType = RecentlyPlayType.fromCode(type);
        switch (rpType) {
            // SONG and EVBEVIK share one Music parser; the type string is passed along for
            // logging.
            case SONG:
            case EVBEVIK:
                return parseMusicList(data, type);
            case VIDEO:
                return parseVideoList(data);
            case BOOK:
                return parseRecentBookList(data);
            case PLAYLIST:
                return parsePlaylistList(data);
            case ALBUM:
                return parseAlbumList(data);
            case RADIOBAR:
                return parseRadioList(data);
            // Unknown types produce an empty list, so parse still reports success with the
            // server's total.
            default:
                Logger2.warn("RecentlyPlayGetParser", "[RecentPlay]-RecentlyPlayGetParser-parseByType-未知类型: " + type);
                return new ArrayList<>();
        }
    }

    private List<Music> parseMusicList(JSONObject data, String type) {
        List<Music> list = new ArrayList<>();
        RecentlyPlayType.EVBEVIK.getCode().equals(type);
        // A missing or non-array list gives an empty result rather than an error; the same holds
        // in every parser below.
        JSONArray array = data.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // optJSONObject returns null for entries that are not objects, such as nested
                // arrays or primitives, and those entries are skipped.
                if (item == null) {
                    continue;
                }
                Music music = SingleMusicParser.parseMusic(item);
                // ts is stored as recentlyPlayTs, defaulting to 0, as for videos and books.
                music.recentlyPlayTs = item.optLong("ts", 0);
                list.add(music);
            }
        }
        Logger2.info("RecentlyPlayGetParser", "[RecentPlay]-RecentlyPlayGetParser-parseMusicList-type=" + type + ", size=" + list.size());
        return list;
    }

    private List<Video> parseVideoList(JSONObject data) {
        List<Video> list = new ArrayList<>();
        JSONArray array = data.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                Video video = new Video();
                video.setId(item.optLong("id", 0));
                video.setTitle(item.optString("name", ""));
                video.setImg(item.optString("img", ""));
                video.setDuration(item.optInt("duration", 0));
                video.setPlayCount(item.optInt("listencnt", 0));
                video.setCommentCount(item.optInt("comment_count", 0));
                video.setSource(item.optString("source", ""));
                // creator is optional; without it the user name and head picture are left unset.
                JSONObject creator = item.optJSONObject("creator");
                if (creator != null) {
                    video.setUserName(creator.optString("name", ""));
                    video.setUserHeadPic(creator.optString("img", ""));
                }
                video.setRate(item.optString("rate", ""));
                video.setExtra(item.optString("extend", ""));
                // ts is stored as recentlyPlayTs, defaulting to 0.
                video.recentlyPlayTs = item.optLong("ts", 0);
                list.add(video);
            }
        }
        Logger2.info("RecentlyPlayGetParser", "[RecentPlay]-RecentlyPlayGetParser-parseVideoList-size=" + list.size());
        return list;
    }

    private List<RecentBean> parseRecentBookList(JSONObject data) {
        List<RecentBean> list = new ArrayList<>();
        JSONArray array = data.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                RecentBean bean = new RecentBean();
                bean.bookId = item.optLong("id", 0);
                bean.bookName = item.optString("name", "");
                bean.artist = item.optString("artist", "");
                bean.img = item.optString("img", "");
                // category_id defaults to -1, so an absent category stays distinct from an id of
                // 0.
                bean.categoryId = item.optInt("category_id", -1);
                bean.recentlyPlayTs = item.optLong("ts", 0);
                bean.count = item.optInt("musiccnt", 0);
                // The response carries no chapter or progress data, so these fields are set to
                // zero or empty on each new bean.
                bean.chapterId = 0;
                bean.chapterName = "";
                bean.progress = 0;
                bean.duration = 0;
                bean.lastAccessTime = 0;
                bean.index = 0;
                list.add(bean);
            }
        }
        Logger2.info("RecentlyPlayGetParser", "[RecentPlay]-RecentlyPlayGetParser-parseRecentBookList-size=" + list.size());
        return list;
    }

    private List<SongListInfo> parsePlaylistList(JSONObject data) {
        List<SongListInfo> list = new ArrayList<>();
        JSONArray array = data.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }

                long id = item.optLong("id", 0);
                long subId = item.optLong("sub_id", 0);

                String digest =   item.optString("digest" ,"");
                // Id choice example: id 0, sub_id 55 and a digest of kind two give id "55". Id 0
                // with a digest of kind eighty-seven keeps the entry as "0". Id 0 with any other
                // digest drops the entry.
                long updatedId = id;
                if(RecentlyPlayType.isKindTwo(digest) && subId>0){
                    updatedId = subId;
                }
                // An entry whose chosen id is zero or negative is dropped unless its digest is of
                // kind eighty-seven.
                if(updatedId <=0 && !RecentlyPlayType.isKindEightySeven(digest)){
                    continue;
                }
                SongListInfo info = new SongListInfo();
                info.setId(String.valueOf(updatedId));

                info.setName(item.optString("name", ""));
                // The img value is stored through setArtist, and musiccnt through setPlayCount.
                info.setArtist(item.optString("img", ""));
                info.setPlayCount(item.optInt("musiccnt", 0));
                info.recentPlayTime = item.optLong("ts", 0);
                // The digest is kept as the summary, so later code can still tell its kind.
                info.setSummary(digest);
                list.add(info);
            }
        }
        Logger2.info("RecentlyPlayGetParser", "[RecentPlay]-RecentlyPlayGetParser-parsePlaylistList-size=" + list.size());
        return list;
    }

    private List<AlbumInfo> parseAlbumList(JSONObject data) {
        List<AlbumInfo> list = new ArrayList<>();
        JSONArray array = data.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                long id = item.optLong("id", 0);
                // Albums need a positive id; zero, negative or absent ids are skipped.
                if (id <= 0) {
                    continue;
                }
                AlbumInfo info = new AlbumInfo();
                info.setId(String.valueOf(id));
                info.setName(item.optString("name", ""));
                info.setArtist(item.optString("img", ""));
                info.setCopyright(item.optString("artist", ""));
                info.setSortOrder(item.optInt("musiccnt", 0));
                info.setTags(item.optString("publish", ""));
                // Paid status is true only when isstar is exactly 1; any other value or an absent
                // key gives false.
                info.setPaidStatus(item.optInt("isstar", 0) == 1);
                info.duration = item.optLong("ts", 0);
                list.add(info);
            }
        }
        Logger2.info("RecentlyPlayGetParser", "[RecentPlay]-RecentlyPlayGetParser-parseAlbumList-size=" + list.size());
        return list;
    }

    private List<RadioInfo> parseRadioList(JSONObject data) {
        List<RadioInfo> list = new ArrayList<>();
        JSONArray array = data.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                long id = item.optLong("id", 0);
                // Unlike albums, only an id of exactly 0 is skipped, so negative ids are kept.
                if (id == 0) {
                    continue;
                }
                RadioInfo info = new RadioInfo();
                // The cast keeps only the low 32 bits of id, so an id beyond int range gives a
                // type value that differs from the id string.
                info.setType((int) id);
                info.setId(String.valueOf(id));
                info.setName(item.optString("name", ""));
                info.setArtist(item.optString("img", ""));
                info.timestamp = item.optLong("ts", 0);
                // listencnt is stored as a decimal string, "0" when absent.
                info.setListenCount(String.valueOf(item.optInt("listencnt", 0)));
                list.add(info);
            }
        }
        Logger2.info("RecentlyPlayGetParser", "[RecentPlay]-RecentlyPlayGetParser-parseRadioList-size=" + list.size());
        return list;
    }
}
