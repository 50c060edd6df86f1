package antisteal;

import android.os.Handler;

/** Asks for the address of the try-listen part of a paid song. */
public class TryListenRequest extends RequestHelper {

    public TryListenRequest(AntiStealingListener listener, Handler handler) {
        super(listener, handler);
    }
}
