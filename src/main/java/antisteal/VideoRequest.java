package antisteal;

import android.os.Handler;

/** Asks for the address of a music video. */
public class VideoRequest extends RequestHelper {

    public VideoRequest(AntiStealingListener listener, Handler handler) {
        super(listener, handler);
    }

    @Override
    protected String getFormat(RequestParams params) {
        return "mp4";
    }
}
