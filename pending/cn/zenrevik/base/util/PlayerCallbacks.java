package cn.zenrevik.base.util;

/**
 * All three hooks have empty bodies and ignore the listener they are given.
 */
public final class PlayerCallbacks {

    public static void onPlay(SysMediaPlayHelper.PlayerListener l) {
    }

    public static void onPause(SysMediaPlayHelper.PlayerListener l) {
    }

    public static void onStop(SysMediaPlayHelper.PlayerListener l) {
    }
}
