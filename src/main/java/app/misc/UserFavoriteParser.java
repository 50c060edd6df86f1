/*
 * Turns favorite-list JSON for albums, artists or song lists into an OnlineRootInfo holding one
 * OnlineList section. parseFavorite routes by FavoriteType to one of three private parsers that
 * share the same shape: check that result equals ok, store total as the section's sort value, then
 * add one info bean per object in the data array. Each parser returns null when the data array is
 * missing or parsing throws, but returns an empty root when result is not ok. The song-list parser
 * first unwraps an outer data object when offline support is enabled.
 */
package app.misc;

import android.text.TextUtils;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.unkeep.base.bean.online.OnlineList;

import app.online.OnlineRootInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger2;

public class UserFavoriteParser {

    /**
     * parse for favorite
     *
     * @param response json string
     * @param type FavoriteType
     * @return OnlineRootInfo
     */
    public static OnlineRootInfo parseFavorite(String response, FavoriteType type) {
        Logger2.info("UserFavoriteParser", "parse type: " + type);
        // Null or empty input returns null before the type is examined.
        if (TextUtils.isEmpty(response)) {
            Logger2.info("UserFavoriteParser", "parse data is empty");
            return null;
        }

        OnlineRootInfo root = null;
        switch (type) {
            case Album:
                root = parseAlbumFavorite(response);
                break;
            case Artist:
                root = parseArtistFavorite(response);
                break;
            case SongList:
                root = parseSongListFavorite(response);
                break;
            // Types other than the three handled here leave root null.
            default:
                break;
        }
        return root;
    }

    /**
     * parse for user's favorite album
     *
     * @param response json string
     * @return OnlineRootInfo
     */
    private static OnlineRootInfo parseAlbumFavorite(String response) {
        // root is assigned only once the try block completes, so any exception, including
        // malformed JSON, yields null.
        OnlineRootInfo root = null;
        try {
            OnlineRootInfo parsed = new OnlineRootInfo();
            BaseOnlineSection section = new OnlineList();
            parsed.addSection(section);

            JSONObject obj = new JSONObject(response);
            // When result is anything other than ok, the try still completes and an empty root
            // with one empty section is returned instead of null.
            if (obj.optString("result").equals("ok")) {
                // The JSON total goes into the section's sort value, not into the item count.
                section.setSort(obj.optInt("total"));
                JSONArray array = obj.optJSONArray("data");
                if (array == null) {
                    Logger2.info("UserFavoriteParser", "parseAlbum fail, data is empty");
                    return null;
                }

                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jObj = array.optJSONObject(i);
                    // Entries that are not objects are skipped, and the size check below then logs
                    // a warning.
                    if (jObj == null) {
                        continue;
                    }

                    AlbumInfo info = new AlbumInfo();
                    info.setId(jObj.optString("id"));
                    info.setName(jObj.optString("name"));
                    info.setArtist(jObj.optString("pic"));
                    info.setGenre(jObj.optString("img_var"));
                    info.setSubtitle(jObj.optString("pic"));
                    info.setTags(jObj.optString("pulish"));
                    info.setCopyright(jObj.optString("artist"));
                    int isstar = jObj.optInt("isstar");
                    // isstar equal to 1 marks the album as paid; a missing or any other value
                    // gives false.
                    info.setPaid(isstar == 1 ? true : false);
                    info.setListenCount(jObj.optLong("artistid"));
                    info.setSortOrder(jObj.optString("mcnum"));
                    section.addItem(info);
                }
                // Compares the raw array length with the section's item count; a mismatch is only
                // logged, and the partial list is still returned.
                if (size != section.getItemCount()) {
                    Logger2.warn("UserFavoriteParser", "parseAlbum size incompatible:" + response);
                }
            }
            root = parsed;
        } catch (Throwable t) {
            Logger2.error("UserFavoriteParser", "parseAlbum e: " + t);
        }
        return root;
    }

    /**
     * parse for user's favorite artist
     *
     * @param response json string
     * @return OnlineRootInfo
     */
    private static OnlineRootInfo parseArtistFavorite(String response) {
        OnlineRootInfo root = null;
        try {
            OnlineRootInfo parsed = new OnlineRootInfo();
            BaseOnlineSection section = new OnlineList();
            parsed.addSection(section);

            JSONObject obj = new JSONObject(response);
            if (obj.optString("result").equals("ok")) {
                section.setSort(obj.optInt("total"));
                JSONArray array = obj.optJSONArray("data");
                if (array == null) {
                    Logger2.info("UserFavoriteParser", "parseArtist fail, data is empty");
                    return null;
                }

                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jObj = array.optJSONObject(i);
                    if (jObj == null) {
                        continue;
                    }

                    ArtistInfo info = new ArtistInfo();
                    // Setters again differ from the keys: digest goes to type, img to artist,
                    // albumcnt to songCount and musiccnt to albumCount.
                    info.setType(jObj.optString("digest"));
                    info.setId(jObj.optString("id"));
                    info.setArtist(jObj.optString("img"));
                    info.setName(jObj.optString("name"));
                    info.setSongCount(jObj.optString("albumcnt"));
                    info.setAlbumCount(jObj.optString("musiccnt"));
                    section.addItem(info);
                }
                if (size != section.getItemCount()) {
                    Logger2.warn("UserFavoriteParser", "parseArtist size incompatible:" + response);
                }
            }
            root = parsed;
        } catch (Throwable t) {
            Logger2.error("UserFavoriteParser", "parseArtist e: " + t);
        }
        return root;
    }

    /**
     * parse for user's favorite songlist
     *
     * @param response json string
     * @return OnlineRootInfo
     */
    private static OnlineRootInfo parseSongListFavorite(String response) {
        OnlineRootInfo root = null;
        try {
            OnlineRootInfo parsed = new OnlineRootInfo();
            BaseOnlineSection section = new OnlineList();
            parsed.addSection(section);

            JSONObject obj = new JSONObject(response);
            // With offline support, the payload sits inside an outer data object whose own data
            // array holds the lists; a missing wrapper returns null.
            if (BuildConfig.isOfflineSupported()) {
                obj = obj.optJSONObject("data");
                if (obj == null) {
                    Logger2.error("UserFavoriteParser", "简洁版获取收藏歌单，服务返回数据异常 json = " + response);
                    return null;
                }
            }
            if (obj.optString("result").equals("ok")) {
                section.setSort(obj.optInt("total"));
                JSONArray array = obj.optJSONArray("data");
                if (array == null) {
                    Logger2.info("UserFavoriteParser", "parseSonglist fail, data is empty");
                    return null;
                }

                int size = array.length();
                for (int i = 0; i < size; i++) {
                    SongListInfo info = new SongListInfo();
                    JSONObject jObject = array.optJSONObject(i);
                    if (jObject == null) {
                        continue;
                    }
                    info.setId(jObject.optString("id"));
                    info.setName(jObject.optString("name"));
                    info.setDesc(jObject.optString("desc"));
                    info.setArtist(jObject.optString("pic"));
                    // Favorite song lists always carry digest "8".
                    info.setSummary("8");
                    // play_total is kept as a string, while total is read as an int song count
                    // that becomes 0 when absent.
                    info.setListenCount(jObject.optString("play_total"));
                    info.setSongListCount(jObject.optInt("total"));
                    section.addItem(info);
                }
                if (size != section.getItemCount()) {
                    Logger2.warn("UserFavoriteParser",
                            "parseSonglist size incompatible:" + response);
                }
            }
            root = parsed;
        } catch (Throwable t) {
            Logger2.error("UserFavoriteParser", "parseSonglist e: " + t);
        }
        return root;
    }

}
