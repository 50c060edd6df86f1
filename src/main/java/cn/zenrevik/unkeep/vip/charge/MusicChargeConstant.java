package cn.zenrevik.unkeep.vip.charge;

/**
 * Names that the charge check and the service share: how a song may be had, at which quality,
 * and for which use.
 */
public final class MusicChargeConstant {

    private MusicChargeConstant() {
    }

    /**
     * What the service says a song costs at one quality: free, in a VIP or in a purchase, already
     * bought (the BUY types), or not there at all.
     */
    public enum MusicChargeType {
        FREE,
        VIP,
        SONG,
        ALBUM,
        SONG_VIP,
        ALBUM_VIP,
        VIP_BUY,
        SONG_BUY,
        ALBUM_BUY,
        NO_RESOURCE
    }

    /**
     * The service's quality names, lowest first: L fluent, H high, S perfect, F lossless, HR
     * hi-res, then DB, ZPGA501, ZPLY and BCMS (karaoke).
     */
    public enum MusicQualityType {
        L,
        H,
        S,
        F,
        HR,
        DB,
        ZPGA501,
        ZPLY,
        BCMS
    }

    public enum AuthType {
        PLAY,
        DOWNLOAD
    }
}
