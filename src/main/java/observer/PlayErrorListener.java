package observer;

import cn.zenrevik.service.PlayDelegate;

/**
 * A book-playback listener that also hears whether a failure already showed its toast.
 */
public interface PlayErrorListener extends PlaybackListener {
    void onPlayFailedExtra(PlayDelegate.ErrorCode code, boolean toastShown, long bookId, long chapterId);
}
