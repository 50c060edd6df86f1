package tracking;

import cn.zenrevik.base.http.ok.CallTrack;
import okhttp3.Request;

/**
 * Finds the CallTrack that an OkHttp session attached to a request as its tag.
 */
public final class CallTracker {
    private CallTracker() {
    }

    public static CallTrack find(Request request) {
        return request == null ? null : request.tag(CallTrack.class);
    }
}
