package cn.zenrevik.service;

import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * Callbacks of the play service to its client, one per player event. The service calls them
 * through ServiceDelegate, on the main thread.
 */
public interface PlayDelegate {

    /**
     * Why a play failed. Ordinals travel between the player and its client (PlayerErrorBuilder
     * codes, onPlayFailed), so the order is part of the contract.
     */
    enum ErrorCode {
        SUCCESS,
        UNKNOWN,
        FILENOTEXIST,
        IO_ERROR,
        DECODE_FAILE,
        PLAYER_ERROR,
        PLAYER_NOT_CONNECTED,
        NO_DECODER,
        NO_NETWORK,
        ONLYWIFI,
        NETWORK_ERROR,
        NETWORK_ERROR_ANTISTEALING,
        NETWORK_ERROR_DOWNERR,
        NETWORK_ERROR_OOT_START,
        NETWORK_ERROR_OOT_BUFFER,
        OTHERDOWNERR,
        NO_HTTP_URL,
        NO_CACHE_EKEY,
        FORMAT_NULL,
        RID_ILLEGAL,
        PORT_ERROR,
        NO_SDCARD,
        NO_SPACE,
        NOCOPYRIGHT,
        NO_COPYRIGHT_LOCATION,
        OVERSEAS_NOCOPYRIGHT,
        ANTISTEAL_DISABLEPLAYED,
        CHECK_INVALID_SID,
        CHECK_TOKEN_FAILED,
        NO_LICENCE,
        ERROR_SECURITY,
        ERROR_EXCEPTION,
        ERROR_INVALID,
        AUDIOTRACK_OUTPUT_UNSUPPORTED,
        NEED_LOGIN,
        VINYL_NEED_LOGIN,
        NEED_VIP,
        NEED_SUPER_VIP,
        NEED_TS_VIP,
        NEED_ALBUM,
        NEED_SING_SONG,
        NO_POINT,
        NOT_ENOUGH,
        NO_RESOURCE,
        CHARGE_TIMEOUT,
        CHARGE_DATA_ERROR,
        FETCH_VIPINFO_FAILED,
        FETCH_SOURCE_FAILD,
        DOWNWHENPLAY,
        INTERCEPT_BY_USER;

        /** UNKNOWN for an ordinal out of range. */
        public static ErrorCode fromOrdinal(int ordinal) {
            ErrorCode[] all = values();
            return ordinal >= 0 && ordinal < all.length ? all[ordinal] : UNKNOWN;
        }
    }

    /** Player status as the service reports it; same order as PlayProxy.Status. */
    enum Status {
        INIT,
        PLAYING,
        PAUSE,
        STOP,
        BUFFERING
    }

    /** The player is about to start a song; false while it is only being fetched. */
    void onPreStart(boolean buffering);

    /** The song is heard; timeStamp is when it started. */
    void onRealStart(long timeStamp);

    void onPause();

    void onPlayEvent();

    void onWaitForBuffering();

    void onBufferingFinished();

    void onPlayProgress(int duration, int currentPosition, int bufferedPosition);

    /** The song ended (completed is true) or was stopped; savePath is the file it played. */
    void onStop(boolean completed, String savePath);

    /** err is a PlayDelegate.ErrorCode ordinal. */
    void onPlayFailed(int err, ErrorExtraInfo extra);

    void onInfo(int what, int extra);

    void onLevel(int level);

    void onSpectrum(double[] dbs, double[] freq);

    void onDataDownloaded(String msg);

    void AntiStealing_InvalidSid(int subErr, int sid);

    void onServiceNotice();

    void onPlayNotice();

    void onPlayerNotice();
}
