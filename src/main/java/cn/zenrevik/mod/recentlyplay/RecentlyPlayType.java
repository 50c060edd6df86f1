/*
 * Names the kinds of recently played items, each with a code, a display label and a typeId, and
 * offers lookups by code plus type checks on raw objects and kind strings.
 */
package cn.zenrevik.mod.recentlyplay;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;

/**
 * typeId values repeat: SONG and EVBEVIK share "15", and ALBUM and BOOK share "13". Only code
 * identifies a constant uniquely.
 */
public enum RecentlyPlayType {
    SONG("song", "单曲", "15"),
    PLAYLIST("pl","歌单", "8"),
    ALBUM("album","专辑", "13"),
    RADIOBAR("radiobar","听吧", "9"),
    BOOK("book","听书专辑", "13"),
    EVBEVIK("evbevik","节目", "15"),
    VIDEO("video","MV", "7");

    private final String code;
    private final String label;
    private final String typeId;

    RecentlyPlayType(String code, String label, String typeId) {
        this.code = code;
        this.label = label;
        this.typeId = typeId;
    }
    public String  getLabel() {
        return label;
    }
    public String getTypeId(){
        return typeId;
    }
    public String getCode() {
        return code;
    }

    /**
     * Unknown or null codes fall back to SONG, so lookups never return null.
     */
    public static RecentlyPlayType fromCode(String code) {
        for (RecentlyPlayType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return SONG;
    }
    /** Whether obj is a kind the list table keeps: a song list, an album or a radio. */
    public static boolean isSupportedItem(Object obj) {
        return obj instanceof SongListInfo || obj instanceof AlbumInfo || obj instanceof RadioInfo;
    }

    /**
     * Exact string matches, so null or padded values such as " 2" give false.
     */
    public static boolean isKindTwo(String kind) {
        return "2".equals(kind);
    }
    /**
     * True only for a SongListInfo whose summary is exactly "87".
     */
    public static boolean isSongListKind87(Object obj) {
        return obj instanceof SongListInfo && isKindEightySeven(((SongListInfo) obj).getSummary());
    }

    public static boolean isKindEightySeven(String kind) {
        return "87".equals(kind);
    }

    /**
     * SONG pages hold 500 entries, every other type 200.
     */
    public  int getPageSize(){
        if(this == SONG){
            return 500;
        }
        return 200;
    }
}
