/*
 * Converts between three audio-quality vocabularies: the download enum DownloadProxy.Quality,
 * MusicQuality, and the charge types in MusicChargeConstant. It also reads the listen quality from
 * the player settings store and clamps a requested quality against a song's limit. Several
 * conversions compare enum ordinals, so they depend on the declaration order of MusicQuality and
 * DownloadProxy.Quality. Inputs with no mapping give null from the to/from converters, while
 * toMusicQuality and getListenQuality fall back to FLUENT.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;
import app.cache.CacheLookup;
import player.PlayerManager;
import logging.Logger2;

/**
 * 音质工具类 获取当前音质，匹配音质，转换下载用音质类型
 */
public class QualityUtils2 {
    private final static String TAG = "p1";

    public static MusicQuality toMusicQuality(DownloadProxy.Quality q) {
        if (q == null) {
            // Null and any constant not listed below, such as Q_LOW, Q_AUTO, Q_BCMS or Q_AR501,
            // map to FLUENT.
            return MusicQuality.FLUENT;
        }
        MusicQuality mq;
        switch (q) {
            case Q_HIGH:
                mq = MusicQuality.HIGHQUALITY;
                break;
            case Q_PERFECT:
                mq = MusicQuality.PERFECT;
                break;
            case Q_LOSSLESS:
                mq = MusicQuality.LOSSLESS;
                break;
            case Q_HIRES:
                mq = MusicQuality.HIRES;
                break;
            case Q_ZPGA501:
                mq = MusicQuality.ZPGA501;
                break;
            case Q_DB:
                mq = MusicQuality.DB;
                break;
            case Q_ZPLY:
                mq = MusicQuality.ZPLY;
                break;
            default:
                mq = MusicQuality.FLUENT;
        }
        return mq;
    }

    public static MusicChargeConstant.MusicQualityType toChargeQualityType(int quality) {
        // The argument is an ordinal of DownloadProxy.Quality, not of MusicQuality, and each
        // branch compares it with one constant's ordinal.
        if (quality == DownloadProxy.Quality.Q_BCMS.ordinal()) {
            return MusicChargeConstant.MusicQualityType.BCMS;
        } else if (quality == DownloadProxy.Quality.Q_ZPLY.ordinal()) {
            return MusicChargeConstant.MusicQualityType.ZPLY;
        } else if (quality == DownloadProxy.Quality.Q_ZPGA501.ordinal()) {
            return MusicChargeConstant.MusicQualityType.ZPGA501;
        } else if (quality == DownloadProxy.Quality.Q_DB.ordinal()) {
            return MusicChargeConstant.MusicQualityType.DB;
        } else if (quality == DownloadProxy.Quality.Q_HIRES.ordinal()) {
            return MusicChargeConstant.MusicQualityType.HR;
        } else if (quality == DownloadProxy.Quality.Q_LOSSLESS.ordinal()) {
            return MusicChargeConstant.MusicQualityType.F;
        } else if (quality == DownloadProxy.Quality.Q_PERFECT.ordinal()) {
            return MusicChargeConstant.MusicQualityType.S;
        } else if (quality == DownloadProxy.Quality.Q_HIGH.ordinal()) {
            return MusicChargeConstant.MusicQualityType.H;
        } else if (quality == DownloadProxy.Quality.Q_LOW.ordinal()) {
            return MusicChargeConstant.MusicQualityType.L;
        } else if (quality == DownloadProxy.Quality.Q_AUTO.ordinal()) {
            // Automatic quality is resolved by the current network: only a type string equal to
            // "2g" gets L, and every other type gets H.
            if (NetworkStateUtil.getNetworkType().equals("2g")) {
                return MusicChargeConstant.MusicQualityType.L;
            } else {
                return MusicChargeConstant.MusicQualityType.H;
            }
        } else
            return null;

    }

    // 限制音质
    public static MusicQuality getLimitedQuality(final MusicQuality quality, final Music m) {
        // Without a song there is no limit to apply, so the requested quality passes through
        // unchanged.
        if (m == null) {
            Logger2.error(TAG, "getLimitedQuality music is null");
            return quality;
        }

        switch (m.getLimitQualityMode()) {
            case EXACT: {
                // EXACT ignores the requested quality entirely.
                return m.getLimitQuality();
            }
            case DOWN_COMPATIBLE: {
                // Takes the lower ordinal: a request at ordinal 4 with a limit at ordinal 2 yields
                // the constant at 2, while a request at 1 keeps 1.
                return MusicQuality.values()[Math.min(quality.ordinal(), m.getLimitQuality().ordinal())];
            }
            default: {
                // Any other mode takes the higher ordinal, so the same request at 4 against a
                // limit at 2 stays 4, and a request at 1 is raised to 2.
                return MusicQuality.values()[Math.max(quality.ordinal(), m.getLimitQuality().ordinal())];
            }
        }
    }

    /**
     * 获取当前播放音质索引 <br>
     * 1.传入歌曲时获取歌曲当前播放音质的索引 <br>
     * 2.未传入则获取设置中音质索引值
     */
    public static int getMusicQualityIndex(final Music music) {
        int quality = -1;
        // A song's index comes from its current play quality; without a song, the raw settings
        // value is returned unchecked.
        if (music != null) {
            quality = music.getCurPlayQuality().ordinal();
        } else {
            quality = getSettingQuality();
        }
        return quality;
    }

    public static MusicQuality getListenQuality() {
        int setting_quality = getSettingQuality();
        MusicQuality listen_quality = MusicQuality.FLUENT;
        // Only settings values from 0 through BCMS's ordinal index into values(); anything else,
        // for example -1, logs a warning and keeps FLUENT.
        if (setting_quality >= 0 && setting_quality <= MusicQuality.BCMS.ordinal()) {
            listen_quality = MusicQuality.values()[setting_quality];
        } else {
            Logger2.warn(TAG, StringUtils.formatString("set listen quality out of range, setting_quality:%s listen_quality:%s", setting_quality, listen_quality));
        }
        return listen_quality;
    }

    public static DownloadProxy.Quality toDownloadQuality(MusicQuality q) {
        // Null and any MusicQuality not listed here map to null; FLUENT maps to Q_LOW and
        // HIGHQUALITY to Q_HIGH.
        if (q == null) {
            return null;
        } else if (q == MusicQuality.BCMS) {
            return DownloadProxy.Quality.Q_BCMS;
        } else if (q == MusicQuality.AR501) {
            return DownloadProxy.Quality.Q_AR501;
        } else if (q == MusicQuality.DB) {
            return DownloadProxy.Quality.Q_DB;
        } else if (q == MusicQuality.ZPGA501) {
            return DownloadProxy.Quality.Q_ZPGA501;
        } else if (q == MusicQuality.ZPLY) {
            return DownloadProxy.Quality.Q_ZPLY;
        } else if (q == MusicQuality.HIRES) {
            return DownloadProxy.Quality.Q_HIRES;
        } else if (q == MusicQuality.LOSSLESS) {
            return DownloadProxy.Quality.Q_LOSSLESS;
        } else if (q == MusicQuality.PERFECT) {
            return DownloadProxy.Quality.Q_PERFECT;
        } else if (q == MusicQuality.HIGHQUALITY) {
            return DownloadProxy.Quality.Q_HIGH;
        } else if (q == MusicQuality.FLUENT) {
            return DownloadProxy.Quality.Q_LOW;
        } else if (q == MusicQuality.AUTO) {
            return DownloadProxy.Quality.Q_AUTO;
        } else {
            return null;
        }
    }

    public static MusicQuality fromQualityIndex(int qualityIndex) {
        // Unlike values()[index], an index that matches none of these constants returns null
        // instead of throwing.
        if (qualityIndex == MusicQuality.AUTO.ordinal()) {
            return MusicQuality.AUTO;
        } else if (qualityIndex == MusicQuality.FLUENT.ordinal()) {
            return MusicQuality.FLUENT;
        } else if (qualityIndex == MusicQuality.HIGHQUALITY.ordinal()) {
            return MusicQuality.HIGHQUALITY;
        } else if (qualityIndex == MusicQuality.PERFECT.ordinal()) {
            return MusicQuality.PERFECT;
        } else if (qualityIndex == MusicQuality.LOSSLESS.ordinal()) {
            return MusicQuality.LOSSLESS;
        } else if (qualityIndex == MusicQuality.HIRES.ordinal()) {
            return MusicQuality.HIRES;
        } else if (qualityIndex == MusicQuality.DB.ordinal()) {
            return MusicQuality.DB;
        } else if (qualityIndex == MusicQuality.AR501.ordinal()) {
            return MusicQuality.AR501;
        } else if (qualityIndex == MusicQuality.ZPGA501.ordinal()) {
            return MusicQuality.ZPGA501;
        } else if (qualityIndex == MusicQuality.ZPLY.ordinal()) {
            return MusicQuality.ZPLY;
        } else if (qualityIndex == MusicQuality.BCMS.ordinal()) {
            return MusicQuality.BCMS;
        } else {
            return null;
        }
    }

    public static MusicQuality getQualityByIndex(int index) {
        return CacheLookup.getQuality(index);
    }

    private static int getSettingQuality() {
        // The stored download-when-play quality is the setting that both getMusicQualityIndex and
        // getListenQuality read.
        return PlayerManager.getSettingsStore().getDownloadWhenPlayQuality();
    }

    public static DownloadProxy.Quality getDownloadQuality() {
        // The setting is read through getListenQuality, so an out-of-range setting downloads at
        // FLUENT's counterpart, Q_LOW.
        MusicQuality mq = getListenQuality();
        return toDownloadQuality(mq);
    }
}
