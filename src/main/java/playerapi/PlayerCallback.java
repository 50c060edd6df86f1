package playerapi;

import playerror.PlayerErrorBuilder;

/**
 * What a player (PlayerApi) reports to the play control that made it.
 */
public interface PlayerCallback {

    void onPrepared();

    /** status is a PlayDelegate.Status ordinal. */
    void onStatusChanged(int status, long extra);

    void onPlayStarted();

    void onBufferingStart();

    void onBufferingEnd();

    /** Buffered share of the song, in percent. */
    void onProgress(float progress);

    void onBufferUpdate(int totalSize, int downloadSize);

    void onSeekComplete(int position);

    void onCompletion();

    void onError(PlayerErrorBuilder error);
}
