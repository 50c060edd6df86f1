package antisteal;

import android.os.Handler;

/** Asks for the address of a 5.1 surround song. */
public class SurroundRequest extends RequestHelper {

    public SurroundRequest(AntiStealingListener listener, Handler handler) {
        super(listener, handler);
    }

    @Override
    protected String getFormat(RequestParams params) {
        return "flac";
    }
}
