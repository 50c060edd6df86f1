/*
 * Passes one player's events to the client's ContentPlayDelegate, renaming each to the delegate
 * method it maps to. Each method reads the field once into a local, so a delegate unbound between
 * the null check and the call cannot cause a NullPointerException. Most events log a warning when
 * no delegate is bound, but progress, info, data-downloaded, play-event and spectrum events are
 * dropped silently.
 */
package cn.zenrevik.service;

import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.remote.ContentPlayDelegate;

import logging.Logger2;

/**
 * Holds the client's delegate of one player and tells it what happened. With no delegate bound
 * the events are only logged.
 */
public class PlayStateNotify {
    /**
     * Null until bindDelegate is called; binding again replaces it, and binding null unbinds it.
     */
    private ContentPlayDelegate delegate;

    public void bindDelegate(ContentPlayDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns the delegate as it is now and logs a warning naming the event if none is bound.
     */
    private ContentPlayDelegate delegate(String event) {
        ContentPlayDelegate d = delegate;
        if (d == null) {
            Logger2.warn("PlayStateNotify", "no delegate for " + event);
        }
        return d;
    }

    public void onPreStart(boolean buffering) {
        ContentPlayDelegate d = delegate("preStart");
        if (d != null) {
            d.onPreStart(buffering);
        }
    }

    /** The song is heard; errorCode is kept for the log, position is where it started. */
    public void onStarted(int errorCode, long position) {
        ContentPlayDelegate d = delegate("started");
        if (d != null) {
            // errorCode and position are not passed on; the start time sent is the wall-clock time
            // of this call.
            d.onRealStart(System.currentTimeMillis());
        }
    }

    public void onPaused() {
        ContentPlayDelegate d = delegate("paused");
        if (d != null) {
            d.onPause();
        }
    }

    public void onBufferingStart() {
        ContentPlayDelegate d = delegate("bufferingStart");
        if (d != null) {
            d.onWaitForBuffering();
        }
    }

    public void onBufferingEnd() {
        ContentPlayDelegate d = delegate("bufferingEnd");
        if (d != null) {
            d.onBufferingFinished();
        }
    }

    public void onProgress(int duration, int position, int bufferPosition) {
        // Read directly, without the warning that most other events log when no delegate is bound.
        ContentPlayDelegate d = delegate;
        if (d != null) {
            d.onPlayProgress(duration, position, bufferPosition);
        }
    }

    public void onStopped(boolean completed, String savePath) {
        ContentPlayDelegate d = delegate("stopped");
        if (d != null) {
            d.onStop(completed, savePath);
        }
    }

    public void onFailed(int code, ErrorExtraInfo extra) {
        // The code is part of the event name, so the log shows which failure was lost.
        ContentPlayDelegate d = delegate("failed " + code);
        if (d != null) {
            d.onPlayFailed(code, extra);
        }
    }

    public void onInfo(int what, int extra) {
        ContentPlayDelegate d = delegate;
        if (d != null) {
            d.onInfo(what, extra);
        }
    }

    public void onInvalidSid(int subErr, int sid) {
        ContentPlayDelegate d = delegate("invalidSid");
        if (d != null) {
            // Passed on unchanged to AntiStealing_InvalidSid.
            d.AntiStealing_InvalidSid(subErr, sid);
        }
    }

    public void onDataDownloaded(String savePath) {
        ContentPlayDelegate d = delegate;
        if (d != null) {
            d.onDataDownloaded(savePath);
        }
    }

    public void onPlayEvent() {
        ContentPlayDelegate d = delegate;
        if (d != null) {
            d.onPlayEvent();
        }
    }

    public void onSpectrum(double[] data, double[] fft) {
        ContentPlayDelegate d = delegate;
        if (d != null) {
            d.onSpectrum(data, fft);
        }
    }
}
