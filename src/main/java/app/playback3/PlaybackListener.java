package app.playback3;

import events.Listener;

/**
 * Playback lifecycle callbacks, usable wherever a Listener is accepted.
 */
public interface PlaybackListener extends Listener {
    void onPause();

    void onResume();

    void onStart();

    void onStateChanged(boolean playing, boolean paused);


    void onStop();

    void setPlaying(boolean playing);
}
