package playercore;

import org.ijkplayer.KwPlayerState;

import logging.Logger2;

/**
 * Logs the state codes a native player reports along the way (opening, prepared, cache bytes).
 */
public final class ListenerHelper {

    private ListenerHelper() {
    }

    public static void onInfo(PlayerEventListener listener, int what, int extra) {
        KwPlayerState[] states = KwPlayerState.values();
        String name = what >= 0 && what < states.length ? states[what].name() : String.valueOf(what);
        Logger2.debug("KwPlayer", "playProcess -> state " + name + ": " + extra);
    }
}
