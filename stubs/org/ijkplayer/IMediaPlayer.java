/*
 * Stand-in for the native player's interface (org.ijkplayer, a custom fork that can't be had
 * here): only the members the app calls. See AbstractMediaPlayer for what the stand-in does.
 */
package org.ijkplayer;

import android.view.Surface;

import java.io.IOException;

public interface IMediaPlayer {

    void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    String getDataSource();

    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void seekTo(long msec) throws IllegalStateException;

    long getCurrentPosition();

    long getDuration();

    void reset();

    void release();

    void setVolume(float leftVolume, float rightVolume);

    int getAudioSessionId();

    int getVideoWidth();

    int getVideoHeight();

    void setSurface(Surface surface);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setPlaybackRate(float rate);

    float getPlaybackRate();

    void setRubberBandPitch(float pitch);

    void setVocalAccompMixWeight(float vocalWeight, float accompanyWeight);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnCacheDownloadProgressListener(OnCacheDownloadProgressListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra) throws IOException;
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra) throws IOException;
    }

    interface OnCacheDownloadProgressListener {
        void onCacheDownloadProgress(IMediaPlayer mp, int totalSize, int downloadSize);
    }
}
