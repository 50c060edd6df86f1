package app.playback3;

import app.statecenter.BaseListener;

/**
 * Playback lifecycle callbacks, usable wherever a BaseListener is accepted.
 */
public interface PlaybackListener extends BaseListener {
    void onPause();

    void onResume();

    void onStart();

    void onStateChanged(boolean playing, boolean paused);


    void onStop();

    void setPlaying(boolean playing);
}
