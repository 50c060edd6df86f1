package antisteal;

import android.os.Handler;

/** Asks for the address of a song to play or download. */
public class SongRequest extends RequestHelper {

    public SongRequest(AntiStealingListener listener, Handler handler) {
        super(listener, handler);
    }
}
