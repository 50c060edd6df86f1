package antisteal;

import android.os.Handler;

/** Asks for the address of a hi-res song. */
public class HiResRequest extends RequestHelper {

    public HiResRequest(AntiStealingListener listener, Handler handler) {
        super(listener, handler);
    }

    @Override
    protected String getFormat(RequestParams params) {
        return "flac";
    }
}
