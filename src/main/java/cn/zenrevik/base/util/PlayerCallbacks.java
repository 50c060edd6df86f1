/*
 * Groups static play, pause and stop entry points, each taking an audio-play listener from the
 * media play helper.
 */
package cn.zenrevik.base.util;

public final class PlayerCallbacks {

    public static void onPlay(SysMediaPlayHelper.OnAudioPlayListener l) {
    }

    public static void onPause(SysMediaPlayHelper.OnAudioPlayListener l) {
    }

    public static void onStop(SysMediaPlayHelper.OnAudioPlayListener l) {
    }
}
