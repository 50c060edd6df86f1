/*
 * Copies pay and resource fields from server JSON into Music beans, and into MusicInfo by way of a
 * temporary Music. parsePayInfo is the shared step: it reads the pay strings and fee type from a
 * payInfo object and reports whether one was present. parseMinfo applies it to the nested payInfo
 * and then chooses which resource string Music parses. parseMusicInfo applies it to a whole
 * response and copies the results into MusicInfo.
 */
package app.misc;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.util.BuildConfig;

import logging.Logger2;

import org.json.JSONObject;

public class MusicExtraParser {

    /**
     * Parse quku extra info
     *
     * @param music Music
     * @param extraInfo JSONObject
     */
    public static void parseMinfo(Music music, JSONObject extraInfo) {
        if (extraInfo == null) {
            return;
        }

        // A missing payInfo leaves the pay fields untouched, and the resource strings are still
        // parsed.
        parsePayInfo(music, extraInfo.optJSONObject("payInfo"));

        String minfo = extraInfo.optString("minfo");
        String nminfo = extraInfo.optString("n_minfo");
        Logger2.info("MusicExtraInfoParser", "parse minfo: " + extraInfo.has("minfo")
                + " n_minfo: " + extraInfo.has("n_minfo"));
        // When sharing is enabled, n_minfo wins and minfo is only the fallback; otherwise n_minfo
        // is ignored. A missing key yields an empty string.
        if (BuildConfig.isShareEnabled()) {
            if (TextUtils.isEmpty(nminfo)) {
                // 不包含 n_mininfo
                Logger2.warn("MusicExtraInfoParser", "不包含 n_mininfo");
                music.parseQukuResourceString(minfo);
            } else {
                music.parseQukuResourceString(nminfo);
            }
        } else {
            music.parseQukuResourceString(minfo);
        }
    }

    /**
     * Parse musics pay info
     *
     * @param musicInfo MusicInfo
     * @param response String
     */
    public static void parseMusicInfo(MusicInfo musicInfo, String response) {
        JSONObject obj = null;
        Music music = new Music();
        try {
            // An invalid or null response leaves obj null, so parsePayInfo returns false and
            // musicInfo is left unchanged.
            obj = new JSONObject(response);
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        boolean ok = parsePayInfo(music, obj);
        if (ok) {
            // The values go into differently named setters: play pay to mvUrl, download pay to
            // format, and the overseas values to quality and subtitle.
            musicInfo.setExtraInfo(music.getPayTagIndexString());
            musicInfo.setMvUrl(music.playPay);
            musicInfo.setQuality(music.overseasPlayPay);
            musicInfo.setFormat(music.downloadPay);
            musicInfo.setSubtitle(music.overseasDownloadPay);
            musicInfo.setCopyright(music.getFeeType());
        }
    }

    /**
     * Parse the pay information
     *
     * @param music Music
     * @param payInfo JSONObject
     * @return boolean
     */
    public static boolean parsePayInfo(Music music, JSONObject payInfo) {
        if (payInfo != null) {
            String nplay = payInfo.optString("nplay");
            String ndown = payInfo.optString("ndown");
            String overseasNplay = payInfo.optString("overseas_nplay");
            String overseasNdown = payInfo.optString("overseas_ndown");
            String paytagindex = payInfo.optString("paytagindex");
            music.setPayInfo(nplay, overseasNplay, ndown, overseasNdown, paytagindex);
            String feetype = payInfo.optString("feeType");
            music.setFeeType(feetype);
            return true;
        }
        return false;
    }

}
