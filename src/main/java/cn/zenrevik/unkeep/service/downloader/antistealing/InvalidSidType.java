package cn.zenrevik.unkeep.service.downloader.antistealing;

/** Why the music service refused the user's session when asked for a song's address. */
public enum InvalidSidType {
    NONE,
    EXPIRED,
    KICKED
}
