/*
 * A singleton that controls the music stream volume through AudioManager, created from the
 * application context when the class loads. setMute saves the current volume when muting and
 * restores it on unmute. Any direct setVolume call discards the saved value, so a later unmute
 * does nothing.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.media.AudioManager;

import cn.zenrevik.application.App;
import logging.Logger2;

////////////////////////////////////////////////////////////////////////////
//音量控制器
////////////////////////////////////////////////////////////////////////////
public class VolumeController {
    private static final String TAG = "y2";
    private static final VolumeController INSTANCE = new VolumeController();

    private AudioManager audioManager;
    /**
     * Read once at construction and never refreshed.
     */
    private int maxVolume;
    /**
     * -1 means no volume has been saved by setMute.
     */
    private int savedVolume = -1;

    private VolumeController() {
        initAudioManager(App.getApplication());
    }

    private void initAudioManager(Context context) {
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setMute(boolean mute) {
        int volume = getVolume();
        if (mute) {
            if (volume == 0) {
                Logger2.debug(TAG, "已经是静音了，无操作。");
                return;
            }

            // setVolume会清空已保存的音量，所以静音后再保存原音量
            setVolume(0);
            // Example: at volume 7, setMute(true) sets 0 and then saves 7; setMute(false) restores
            // 7 and resets savedVolume to -1.
            savedVolume = volume;
        } else {
            if (savedVolume < 0) {
                Logger2.debug(TAG, "之前未调用setMute设置静音，无需处理");
                return;
            }

            setVolume(savedVolume);
            savedVolume = -1;
        }
    }

    public void setVolume(int volume) {
        Logger2.debug(TAG, "setVolume: " + volume);
        // Cleared before validation, so even a rejected or unchanged volume discards the volume
        // saved for unmute.
        savedVolume = -1;

        int maxVolume = getMaxVolume();
        // Valid values are 0 to maxVolume inclusive; anything else is ignored apart from the debug
        // log.
        if (volume < 0 || volume > maxVolume) {
            Logger2.debug(TAG, "volume invalid: " + volume
                    + " maxVolume: " + maxVolume);
            return;
        }

        if (volume == getVolume()) {
            Logger2.debug(TAG, "old volume is " + volume + " do nothing");
            return;
        }

        // Flags 0 request no volume UI and no sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public static VolumeController getInstance() {
        return INSTANCE;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public int getVolume() {
        return audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public boolean isMute() {
        // True whenever the stream is at 0, whether setMute was used or not.
        return getVolume() == 0;
    }
}
