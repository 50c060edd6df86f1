/*
 * Builds Music objects from song JSON written in three key styles: snake_case album entries,
 * camelCase API entries and camelCase detail entries. Each parser reads fields with opt getters,
 * so a missing key becomes zero, an empty string or false instead of throwing, and then copies the
 * values onto a new Music. Any exception is caught and the partly filled object is returned, so
 * callers never receive null. The API and detail paths end with parseAdvancedInfo, which copies
 * extra fields whose names are listed inside the JSON itself; parseMusic is the detail path with
 * bKnown false.
 */
package app.login.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.misc.MusicExtraParser;
import app.model.PairStrings;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.BuildConfig;

import java.util.ArrayList;
import java.util.List;

import codec.AudioQualityHelper;
import logging.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleMusicParser {
    /**
     * Reads the advancedInfo array as a list of field names and copies each named field's string
     * value from the same object into music. Example: advancedInfo ["a"] with a set to "x" stores
     * a="x", and a missing field a stores "".
     */
    private static void parseAdvancedInfo(JSONObject jsonObject, Music music) {
        try {
            JSONArray advanceInfoArray = jsonObject.optJSONArray("advancedInfo");
            // Having no array means there is nothing to copy; it is not an error.
            if (advanceInfoArray == null) {
                return;
            }
            for (int i = 0; i < advanceInfoArray.length(); i++) {
                String fieldName = advanceInfoArray.optString(i);
                // Skips blank names and the literal text null, which optString returns for a JSON
                // null element.
                if (TextUtils.isEmpty(fieldName) || "null".equals(fieldName)) {
                    continue;
                }

                String fieldValue = jsonObject.optString(fieldName);
                // The value is logged and turned into an empty string, so the stored info never
                // holds the word null.
                if ("null".equals(fieldValue)) {//返回的就是null时
                    Logger2.info("SingleMusicParserUtils", "parseAdvancedInfo fieldName=" + fieldName + ", fieldValue=" + fieldValue);
                    fieldValue = "";
                }
                music.putAdvancedInfo(fieldName, fieldValue);
            }
        } catch (Exception e) {
            Logger2.error("SingleMusicParserUtils", "m:parseAdvancedInfo", e);
        }
    }

    @NonNull
    public static Music parseEvbeVikAlbumMusic(JSONObject jsonObject, boolean bKnown) {
        Music music = new Music();
        try {
            String name = jsonObject.optString("name");
            // Falls back to songName when name is missing or empty.
            if (TextUtils.isEmpty(name)) {
                name = jsonObject.optString("songName");
            }
            String artist = jsonObject.optString("artist");
            String album = jsonObject.optString("album");
            int duration = jsonObject.optInt("duration");
            int payFlag = 0;
            // has() is used instead of a zero check, so an explicit pay_flag of 0 still wins over
            // pay. Example: {pay_flag:0, pay:5} gives 0, and {pay:5} gives 5.
            if (jsonObject.has("pay_flag")) {
                payFlag = jsonObject.optInt("pay_flag");
            } else if (jsonObject.has("pay")) {
                payFlag = jsonObject.optInt("pay");
            }
            int tPay = jsonObject.optInt("tpay");
            long rid = jsonObject.optLong("rid", 0);
            // rid falls back to id when rid is absent or zero; if id is also missing, rid stays 0.
            if (0 == rid) {
                rid = jsonObject.optLong("id", 0);
            }

            int bitSwitch = jsonObject.optInt("bitSwitch");
            long albumId = jsonObject.optLong("albumid");
            int copyright = jsonObject.optInt("copyright", 0);
            long artistId = jsonObject.optLong("artistid");
            String minfo;
            String nMinfo = jsonObject.optString("n_minfo");
            int hot = jsonObject.optInt("track", 0);

            // This only logs; a missing n_minfo is tolerated, and minfo is used below instead.
            if (BuildConfig.isShareEnabled() && TextUtils.isEmpty(nMinfo)) {
                Logger2.warn("SingleMusicParserUtils", "n_minfo is null");
            }
            boolean mLimitedExemption = jsonObject.optBoolean("isLimitedExemption", false);
            // A limited exemption sets hasZenraTro and keeps the token; otherwise both keep the
            // defaults from Music.
            if (mLimitedExemption) {
                music.hasZenraTro = true;
                music.token = jsonObject.optString("token");
            }
            minfo = jsonObject.optString("minfo");

            int overseasPay = jsonObject.optInt("overseas_pay");
            String overseasCopyright = jsonObject.optString("overseas_copyright");
            String releaseDate = jsonObject.optString("releasedate");
            music.releaseDate = releaseDate;
            music.tPay = tPay;
            // Any nonzero tpay marks the song as paid; zero leaves isPaid at its default instead
            // of clearing it.
            if (tPay != 0) {
                music.isPaid = true;
            }

            music.rid = rid;
            music.bitSwitch = bitSwitch;
            music.name = name;
            music.artistId = artistId;
            music.artist = artist;
            music.albumId = albumId;
            music.album = album;
            music.duration = duration;
            music.overseasCopyright = overseasCopyright;
            music.overseasPay = overseasPay;
            music.hot = hot;
            // The cache key is the md5 of a fixed prefix followed by the pay flag, so songs with
            // equal pay flags share a key. For example, payFlag 3 hashes the prefix followed by
            // "3".
            music.setCacheKey(AudioQualityHelper.md5String("kuwo" + payFlag));
            music.setPayFlag(payFlag);
            // n_minfo takes priority; minfo is parsed only when n_minfo is empty.
            if (!TextUtils.isEmpty(nMinfo)) {
                music.parseQukuResourceString(nMinfo);
            } else {
                music.parseQukuResourceString(minfo);
            }
            music.imageUrl = jsonObject.optString("img");
            // Only the string value 1 turns on hasMv; a numeric 1 also matches, because optString
            // converts it to "1".
            music.hasMv = "1".equals(jsonObject.optString("mvFlag"));
            music.isStar = jsonObject.optInt("isstar");
            music.redSong = jsonObject.optInt("isRedSong") == 1;
            MusicExtraParser.parsePayInfo(music, jsonObject.optJSONObject("payInfo"));
            if (!bKnown) {
                if (copyright == 0) {
                    music.hasExt1 = false;
                } else {
                    music.hasExt1 = true;
                }
            }
            // traceid defaults to an empty string when the key is absent.
            music.setDbInfo(jsonObject.optString("traceid", ""));
            music.lastSyncTime = jsonObject.optLong("pnum");
        } catch (Exception e) {
            Logger2.error("SingleMusicParserUtils", "m:parseEvbeVikAlbumMusic", e);
        }

        return music;
    }

    /**
     * Parses an API entry with camelCase keys; it sets no pay flag, cache key, tPay or hasExt1.
     */
    public static Music parseMusicForApi(JSONObject jsonObject) throws JSONException {
        Music music = new Music();
        try {
            music.releaseDate = jsonObject.optString("releaseDate");
            JSONArray jsonArray = jsonObject.optJSONArray("musicSize");

            List<PairStrings> musicSize = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject musicSizeObject = jsonArray.optJSONObject(i);
                    PairStrings pairStrings = new PairStrings();
                    pairStrings.setFirst(musicSizeObject.optString("size"));
                    pairStrings.setSecond(musicSizeObject.optString("format"));

                    musicSize.add(pairStrings);
                }
            }
            jsonArray = jsonObject.optJSONArray("noVipFormat");

            List<String> noVipFormat = new ArrayList<>();
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object object = jsonArray.get(i);
                        noVipFormat.add(String.valueOf(object));
                    }

                }
            }

            jsonArray = jsonObject.optJSONArray("format");

            List<String> format = new ArrayList<>();
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object object = jsonArray.get(i);
                        format.add(String.valueOf(object));
                    }

                }
            }

            music.albumId = jsonObject.optInt("albumId");
            music.album = jsonObject.optString("album");
            music.artistId = jsonObject.optLong("artistId");
            music.artist = jsonObject.optString("artist");
            music.artistImageUrl = jsonObject.optString("artistPic");

            music.releaseDate = jsonObject.optString("releaseDate");

            music.imageUrl = jsonObject.optString("pic");
            // Falls back to pic300 when pic is missing or empty.
            if (TextUtils.isEmpty(music.imageUrl)) {
                music.imageUrl = jsonObject.optString("pic300");
            }

            music.duration = jsonObject.optInt("duration");
            music.name = jsonObject.optString("name");

            if (TextUtils.isEmpty(music.name)) {
                music.name = jsonObject.optString("songName");
            }

            // Unlike the other parsers, this one reads only minfo and ignores n_minfo.
            String minfo = jsonObject.optString("minfo");
            music.parseQukuResourceString(minfo);
            // rid comes directly from id with no fallback, so a missing id gives 0.
            music.rid = jsonObject.optLong("id");
            music.overseasPay = jsonObject.optInt("overseasPay");
            music.overseasCopyright = jsonObject.optString("overseasCopyright");
            music.hasMv = "1".equals(jsonObject.optString("mvFlag"));
            // This runs last, so advanced info is copied only if every earlier step succeeded.
            parseAdvancedInfo(jsonObject, music);
        } catch (Exception e) {
            Logger2.error("SingleMusicParserUtils", "m:parseMusicForApi", e);
        }

        return music;
    }


    /**
     * Parses a detail entry with camelCase keys. It follows the album parser, but it reads pay
     * directly, takes rid only from id, and also fills the artist image, the release date and the
     * advanced info.
     */
    public static Music parseMusicDetail(JSONObject jsonObject, boolean bKnown) {
        Music music = new Music();
        try {
            String name = jsonObject.optString("name");
            if (TextUtils.isEmpty(name)) {
                name = jsonObject.optString("songName");
            }
            String artist = jsonObject.optString("artist");
            String album = jsonObject.optString("album");
            int duration = jsonObject.optInt("duration");
            int pay = jsonObject.optInt("pay");
            int tPay = jsonObject.optInt("tpay");
            long rid = jsonObject.optLong("id");
            int bitSwitch = jsonObject.optInt("bitSwitch");
            long albumId = jsonObject.optLong("albumId");
            int copyright = jsonObject.optInt("copyright");
            long artistId = jsonObject.optLong("artistId");
            String minfo;
            String nMinfo = jsonObject.optString("n_minfo");

            if (BuildConfig.isShareEnabled() && TextUtils.isEmpty(nMinfo)) {
                Logger2.warn("SingleMusicParserUtils", "n_minfo is null");
            }
            // optBoolean without a default returns false when the key is absent, which matches the
            // explicit default in the album parser.
            boolean mLimitedExemption = jsonObject.optBoolean("isLimitedExemption");
            if (mLimitedExemption) {
                music.hasZenraTro = true;
                music.token = jsonObject.optString("token");
            }
            minfo = jsonObject.optString("minfo");

            int overseasPay = jsonObject.optInt("overseasPay");
            String overseasCopyright = jsonObject.optString("overseasCopyright");
            music.tPay = tPay;
            if (tPay != 0) {
                music.isPaid = true;
            }

            music.rid = rid;
            music.bitSwitch = bitSwitch;
            music.name = name;
            music.artistId = artistId;
            music.artist = artist;
            music.albumId = albumId;
            music.album = album;
            music.duration = duration;
            music.overseasCopyright = overseasCopyright;
            music.overseasPay = overseasPay;
            // The cache key uses pay in the same way the album parser uses payFlag, so equal
            // values give equal keys in both parsers.
            music.setCacheKey(AudioQualityHelper.md5String("kuwo" + pay));
            music.setPayFlag(pay);
            if (!TextUtils.isEmpty(nMinfo)) {
                music.parseQukuResourceString(nMinfo);
            } else {
                music.parseQukuResourceString(minfo);
            }
            music.imageUrl = jsonObject.optString("pic");
            music.artistImageUrl = jsonObject.optString("artistPic");
            music.releaseDate = jsonObject.optString("releaseDate");
            music.hasMv = "1".equals(jsonObject.optString("mvFlag"));
            music.isStar = jsonObject.optInt("isstar");
            music.redSong = jsonObject.optInt("isRedSong") == 1;
            MusicExtraParser.parsePayInfo(music, jsonObject.optJSONObject("payInfo"));
            if (!bKnown) {
                if (copyright == 0) {
                    music.hasExt1 = false;
                } else {
                    music.hasExt1 = true;
                }
            }
            // Even without an explicit default, a missing traceid still reads as an empty string.
            music.setDbInfo(jsonObject.optString("traceid"));
            // Advanced info is copied last, so an exception earlier in the method skips it.
            parseAdvancedInfo(jsonObject, music);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return music;

    }

    public static Music parseMusic(JSONObject jsonObject) {
        return SingleMusicParser.parseMusicDetail(jsonObject, false);
    }


}
