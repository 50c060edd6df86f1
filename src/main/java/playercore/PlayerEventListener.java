package playercore;

/**
 * Events of one native player (KwIjkPlayer), as it reports them to its wrapper.
 */
public interface PlayerEventListener {

    void onPrepared();

    /** what is a KwPlayerState ordinal; extra the ms since the player was made, or a value. */
    void onPlayerState(int what, int extra);

    void onStartPlaying();

    void onPlayStarted();

    void onBufferingStart();

    void onBufferingEnd();

    void onBufferingUpdate(int percent);

    void onCacheDownloadProgress(int totalSize, int downloadSize);

    void onSeekComplete();

    void onCompletion();

    void onError(int what, int extra, String msg);
}
