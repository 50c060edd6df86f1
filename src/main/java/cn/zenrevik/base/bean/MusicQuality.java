package cn.zenrevik.base.bean;

import android.text.TextUtils;

/**
 * Play and download quality of a song, lowest first. The ordinal is stored in settings and
 * lists and sent to the server, and it follows DownloadProxy.Quality (Q_AUTO .. Q_BCMS), so
 * the declaration order is part of the protocol.
 */
public enum MusicQuality {
    AUTO("auto", 0),
    FLUENT("l", 48),
    HIGHQUALITY("h", 128),
    PERFECT("s", 320),
    LOSSLESS("f", 2000),
    HIRES("hr", 4000),
    AR501("ar501", 5010),
    DB("db", 768),
    ZPGA501("zpga501", 20501),
    ZPLY("zply", 20900),
    BCMS("bcms", 0);

    private final String code;

    private final int bitrate;

    MusicQuality(String code, int bitrate) {
        this.code = code;
        this.bitrate = bitrate;
    }

    public String getCode() {
        return code;
    }

    public int getBitrate() {
        return bitrate;
    }

    /** The quality stored under code, or FLUENT for an unknown or empty code. */
    public static MusicQuality fromCode(String code) {
        MusicQuality q = parse(code);
        return q == null ? FLUENT : q;
    }

    /**
     * The quality a server level string names: a code, any case, or one of the Dolby variants
     * dd4, dd6 and dd7. Null when nothing matches.
     */
    public static MusicQuality parse(String level) {
        if (TextUtils.isEmpty(level)) {
            return null;
        }
        String s = level.trim().toLowerCase();
        if (s.startsWith("dd")) {
            return DB;
        }
        for (MusicQuality q : values()) {
            if (q.code.equals(s)) {
                return q;
            }
        }
        return null;
    }

    /** The code stored for quality; an empty string for null. */
    public static String codeOf(MusicQuality quality) {
        return quality == null ? "" : quality.code;
    }

    /**
     * A special quality whose own bitrate this is, else by range as DownloadProxy.Quality does:
     * up to 96 FLUENT, up to 128 HIGHQUALITY, up to 999 PERFECT, up to 4000 LOSSLESS, above HIRES.
     */
    public static MusicQuality fromBitrate(int bitrate) {
        if (bitrate == AR501.bitrate) {
            return AR501;
        } else if (bitrate == DB.bitrate) {
            return DB;
        } else if (bitrate == ZPGA501.bitrate) {
            return ZPGA501;
        } else if (bitrate == ZPLY.bitrate) {
            return ZPLY;
        } else if (bitrate <= 96) {
            return FLUENT;
        } else if (bitrate <= 128) {
            return HIGHQUALITY;
        } else if (bitrate <= 999) {
            return PERFECT;
        } else if (bitrate <= 4000) {
            return LOSSLESS;
        }
        return HIRES;
    }

    /** The quality with this ordinal, or FLUENT when it is out of range. */
    public static MusicQuality fromOrdinal(int ordinal) {
        MusicQuality[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : FLUENT;
    }

    /** Whether the quality with this ordinal is LOSSLESS or above (a lossless file). */
    public static boolean isLosslessQuality(int ordinal) {
        return ordinal >= LOSSLESS.ordinal() && ordinal < BCMS.ordinal();
    }
}
