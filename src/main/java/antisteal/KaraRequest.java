package antisteal;

import android.os.Handler;

/** Asks for the address of a song with its accompaniment (karaoke modes). */
public class KaraRequest extends RequestHelper {

    public KaraRequest(AntiStealingListener listener, Handler handler) {
        super(listener, handler);
    }

    @Override
    protected String getFormat(RequestParams params) {
        return "aac";
    }
}
