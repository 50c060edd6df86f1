/*
 * Lists the book player's callbacks as default methods with empty bodies, so a listener overrides
 * only those it needs and a callback added here breaks no implementer.
 */
package observer;

import events.Listener;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

/**
 * What the book player (PlayHelper) tells the listeners of PlayState.stateBookPlay. Every
 * callback does nothing unless a listener overrides it.
 */
public interface PlaybackListener extends Listener {
    default void onStateRefresh() {}

    default void onPreStart(boolean buffering) {}

    default void onPlayStart() {}

    default void onRealStart() {}

    default void onBufferingStart() {}

    default void onBufferingFinished() {}

    /**
     * Takes three ints in the order duration, position, buffered position; swapping them at a call
     * site still compiles but mixes them up.
     */
    default void onProgress(int duration, int position, int bufferedPosition) {}

    default void onLevel(int level) {}

    default void onPlayEvent() {}

    default void onPlayStop(boolean completed) {}

    /**
     * Carries the failing book and chapter ids, while onPlayError below carries a playback
     * position and duration with its code.
     */
    default void onPlayFailed(PlayDelegate.ErrorCode code, long bookId, long chapterId) {}

    default void onPlay() {}

    default void onHistoryLoaded(boolean history) {}

    default void onChaptersLoaded(boolean isLocal, List<ChapterBean> chapters, int index) {}

    default void onPlayIndexChanged(int currentIndex, int totalCount, int loopMode) {}

    default void onRenewChanged(boolean isRenewed) {}

    default void onProgressChanged(int progress) {}

    default void onPause() {}

    default void onResume() {}

    default void onStop() {}

    default void onComplete() {}

    default void onPrepared() {}

    default void onPlayError(PlayDelegate.ErrorCode code, long position, long duration) {}
}
