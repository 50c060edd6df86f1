/*
 * Turns audio focus callbacks into one play-state switch for subclasses. Gaining focus or a
 * granted request means play, and a permanent loss, whether or not ducking is allowed, means stop.
 * A transient loss falls to the callback interface's default.
 */
package app.audio.focus;

import android.media.AudioManager;

import cn.zenrevik.base.util.AudioFocusHelper;

public abstract class AudioFocusAdapter implements AudioFocusHelper.AudioFocusCallback {

    public abstract void updatePlayState(boolean isPlay);

    @Override
    public void onLostAudioFocusTransient() {
        AudioFocusHelper.AudioFocusCallback.super.onLostAudioFocusTransient();
    }

    @Override
    public void onBeforeRequestAudioFocus() {
        // noOp
    }

    @Override
    public void onGainAudioFocus() {
        updatePlayState(true);
    }

    @Override
    public void onRequestedAudioFocus(int res) {
        if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            updatePlayState(true);
        }
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        updatePlayState(false);
    }
}
