package cn.zenrevik.service;

import org.ijkplayer.KwPlayerState;

import logging.Logger2;
import playerror.PlayerErrorBuilder;

/**
 * Turns what a player reports (BasePlayCtrl's callbacks) into the events its client gets, through
 * the PlayStateNotify it was made with.
 */
public class PlayStateDispatcher {
    private final PlayStateNotify notify;

    public PlayStateDispatcher(PlayStateNotify notify) {
        this.notify = notify;
    }

    /** A song is being fetched or opened. */
    public void onPlayStarting() {
        notify.onPreStart(false);
    }

    public void onPrepared() {
        notify.onInfo(KwPlayerState.STATE_PREPARED.ordinal(), 0);
    }

    /** The player is playing (first sound, or again after buffering or a pause). */
    public void onStart(int isMp3Stream, long bitrate) {
        notify.onStarted(0, 0);
    }

    public void onPause() {
        notify.onPaused();
    }

    public void onStartBuffering() {
        notify.onBufferingStart();
    }

    public void onEndBuffering() {
        notify.onBufferingEnd();
    }

    public void onBufferPercent(float percent) {
        Logger2.debug("PlayStateDispatcher", "buffer percent " + percent);
    }

    public void onProgress(int duration, int position, int bufferPosition) {
        notify.onProgress(duration, position, bufferPosition);
    }

    /** The song played to its end. */
    public void onStop() {
        notifyStop(null, true);
    }

    public void notifyStop(String savePath, boolean completed) {
        notify.onStopped(completed, savePath);
    }

    public void onError(PlayerErrorBuilder error) {
        Logger2.error("PlayStateDispatcher", "play error " + error);
        notify.onFailed(error.code, error.extraInfo);
    }

    public void notifyInvalidSid(int subErr, int sid) {
        notify.onInvalidSid(subErr, sid);
    }

    public void onDownloadFinished(int status, String savePath) {
        notify.onDataDownloaded(savePath);
    }

    /** A seek ended at position, or was refused (-1). */
    public void notifySeekResult(int position) {
        notify.onPlayEvent();
    }

    public void notifyFftData(double[] data, double[] fft) {
        notify.onSpectrum(data, fft);
    }
}
