/*
 * A PlayerListener whose six callbacks, for start, stop, pause, resume, state changes and
 * setPlaying, all do nothing, so subclasses override selectively.
 */
package app.listener2;

import app.observer.PlayerListener;

public class NoOpPlayerListener implements PlayerListener {
    @Override
    public void setPlaying(boolean loop) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStateChanged(boolean playing, boolean paused) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
