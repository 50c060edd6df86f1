/*
 * Gives each PlaybackListener callback below an empty body, so a subclass can override only the
 * events it cares about. A bare instance ignores every playback, progress and error notification.
 */
package app.playback;

import observer.PlaybackListener;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

/**
 * {@link PlaybackListener} 的空实现。
 */
public class PlaybackListenerStub implements PlaybackListener {

    @Override
    public void onPlay() {}

    @Override
    public void onHistoryLoaded(boolean history) {}

    @Override
    public void onChaptersLoaded(boolean isLocal, List<ChapterBean> chapters, int index) {}

    @Override
    public void onPlayIndexChanged(int currentIndex, int totalCount, int loopMode) {}

    @Override
    public void onRenewChanged(boolean isRenewed) {}

    @Override
    public void onProgressChanged(int progress) {}

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public void onStop() {}

    @Override
    public void onComplete() {}

    @Override
    public void onPrepared() {}

    /**
     * Drops the error code, position and duration; a subclass must override this to react to
     * playback failures.
     */
    @Override
    public void onPlayError(PlayDelegate.ErrorCode code, long position, long duration) {}
}
