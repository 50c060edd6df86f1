package cn.zenrevik.base.bean;

import android.text.TextUtils;

/**
 * Play and download quality of a song, lowest first. The ordinal is stored in settings and
 * lists and sent to the server, and it follows DownloadProxy.Quality (Q_AUTO .. Q_BCMS), so
 * the declaration order is part of the protocol.
 */
public enum MusicQuality {
    AUTO("AUTO", 0, "自动"),
    FLUENT("L", 48, "流畅"),
    HIGHQUALITY("H", 128, "高品"),
    PERFECT("S", 320, "超品"),
    LOSSLESS("F", 2000, "无损"),
    HIRES("HR", 4000, "Hi-Res"),
    AR501("AR501", 5010, "全景声"),
    DB("DB", 768, "杜比全景声"),
    ZPGA501("ZPGA501", 20501, "至臻全景声"),
    ZPLY("ZPLY", 20900, "至臻母带"),
    BCMS("BCMS", 0, "");

    private final String code;

    private final int bitrate;

    private final String displayName;

    MusicQuality(String code, int bitrate, String displayName) {
        this.code = code;
        this.bitrate = bitrate;
        this.displayName = displayName;
    }

    public String getCode() {
        return code;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Qualities above HIGHQUALITY need VIP. */
    public boolean isVipQuality() {
        return ordinal() > HIGHQUALITY.ordinal();
    }

    public boolean isPerfect() {
        return this == PERFECT;
    }

    public boolean isLossless() {
        return this == LOSSLESS;
    }

    public boolean isHiRes() {
        return this == HIRES;
    }

    public boolean isDolby() {
        return this == DB;
    }

    public boolean isZplay() {
        return this == ZPLY;
    }

    /** The spatial high-fidelity quality (ZPGA501). */
    public boolean isHighFidelity() {
        return this == ZPGA501;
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
        String s = level.trim();
        if (s.toLowerCase().startsWith("dd")) {
            return DB;
        }
        for (MusicQuality q : values()) {
            if (q.code.equalsIgnoreCase(s)) {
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

    /** Whether the quality with this ordinal is kept in a lossless file (LOSSLESS, HIRES, ZPLY). */
    public static boolean isLosslessQuality(int ordinal) {
        MusicQuality q = fromOrdinal(ordinal);
        return q == LOSSLESS || q == HIRES || q == ZPLY;
    }
}
