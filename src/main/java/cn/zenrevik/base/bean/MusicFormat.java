package cn.zenrevik.base.bean;

import android.text.TextUtils;

/** Audio file formats of a song's resources; the code is the file extension. */
public enum MusicFormat {
    NONE(""),
    AAC("aac"),
    MP3("mp3"),
    FLAC("flac"),
    MFLAC("mflac");

    private final String code;

    MusicFormat(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** The format with this code, any case; NONE for an empty or unknown one. */
    public static MusicFormat fromCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            for (MusicFormat f : values()) {
                if (f.code.equalsIgnoreCase(code.trim())) {
                    return f;
                }
            }
        }
        return NONE;
    }
}
