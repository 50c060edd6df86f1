/*
 * Stand-in for the native player (org.ijkplayer fork): the ijk player the app builds by default.
 * It keeps the options it is given and starts by itself once prepared (option "start-on-prepared",
 * 1 unless set), reporting that through MEDIA_INFO_AUDIO_RENDERING_START (10002) as the real one
 * does. Sound effects, spectrum and the other native extras are accepted and do nothing.
 */
package org.ijkplayer;

import android.media.AudioAttributes;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Only the options seek-at-start and start-on-prepared change anything here; every other option is
 * stored and never read, whereas the real ijk player passes its options to its native core.
 */
public class IjkMediaPlayer extends AbstractMediaPlayer {
    public static int mSampleRate = 44100;
    public static int mChannelMask = 12;

    private final Map<String, Object> options = new HashMap<>();
    private OnNativeInvokeListener nativeInvokeListener;

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    public static void native_setLogLevel(int level) {
    }

    public static void setPlugin(Object plugin) {
    }

    public static void initSpatialAudio(String configPath, int businessType) {
    }

    public void setOption(int category, String name, long value) {
        synchronized (options) {
            options.put(name, value);
        }
        if ("seek-at-start".equals(name)) {
            startPositionMs = value;
        }
    }

    public void setOption(int category, String name, String value) {
        synchronized (options) {
            options.put(name, value);
        }
    }

    @Override
    protected boolean startsOnPrepared() {
        synchronized (options) {
            Object v = options.get("start-on-prepared");
            return !(v instanceof Long) || (Long) v != 0;
        }
    }

    @Override
    protected void onRenderingStart() {
        OnInfoListener l = infoListener;
        if (l != null) {
            try {
                l.onInfo(this, 10002, 0);
            } catch (IOException ignored) {
                // the listener's own failure ends the report
            }
        }
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        nativeInvokeListener = listener;
    }

    /**
     * Always 0 here, where the real player reports the bytes it has cached; getTcpSpeed below
     * likewise gives 0 rather than a measured speed.
     */
    public long getAudioCachedBytes() {
        return 0;
    }

    public long getTcpSpeed() {
        return 0;
    }

    public void setSpectrum(boolean enable, Object spectrum) {
    }

    public void setSuperSound(int channels, int level) {
    }

    public void setSuperSound(long instance) {
    }

    public void setEffectType(int type) {
    }

    public void set3DSound_enable(boolean enable) {
    }

    public void set3DSound_pauseChannels(int channels) {
    }

    public int set3DSound_playChannels(int channels) {
        return 0;
    }

    public void setAppStatus(int status) {
    }

    public void setAudioAttributes(AudioAttributes attributes) {
    }

    public void setAudioFadein(long start, long end, int type) {
    }

    public void setAudioFadeout(long start, long end, int type) {
    }

    public boolean setCarEffxParam(int[] bandGains, int speakerCount, int lowFreqMode, int highFreqMode,
                                   int bassGain, int clarity, int surround, int imageEnhance) {
        return false;
    }

    public void setDownloadProgress(float progress) {
    }

    public void updateEqParam(boolean enable, int preamp, int[] bands) {
    }

    public void setHiresInstance(long instance) {
    }

    public void setEqualizerPreset(short preset) {
    }

    public void setSuperSoundEffect(int effectType, float[] params) {
    }

    public void setLoopRange(long start, long end, int mode) {
    }

    public void setLoopMode(int mode) {
    }

    public void setOutputMode(int mode) {
    }

    public void enableHiRes() {
    }

    public void setMute(boolean mute) {
    }
}
