package app.listener;

import cn.zenrevik.service.PlayDelegate;

/**
 * Answer of a check made before a song is played, prefetched or downloaded: exactly one of
 * onStart (go ahead) or onError (refused, with the reason).
 */
public interface PlayCallback {
    void onStart();

    void onError(PlayDelegate.ErrorCode errorCode);
}
