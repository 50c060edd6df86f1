package cn.zenrevik.open.base;

/** What playing or downloading a song needs, as the charge check finds it. */
public enum MusicChargeType {
    FREE,
    NEED_VIP,
    NEED_VIP_SONG,
    NEED_VIP_ALBUM,
    NEED_SONG,
    NEED_ALBUM,
    NO_RESOURCE,
    NO_COPYRIGHT
}
