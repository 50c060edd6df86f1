package antisteal;

import android.os.Handler;

/** Asks for the address of a song of the user's cloud (signed). */
public class SignedSongRequest extends RequestHelper {

    public SignedSongRequest(AntiStealingListener listener, Handler handler) {
        super(listener, handler);
    }

    @Override
    protected String getFormat(RequestParams params) {
        return "mp3|aac|flac";
    }
}
