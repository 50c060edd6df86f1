/*
 * A DataRequest carrying one music id; unlike VideoByMusicRequest it is not an FmRequest.
 */
package mediarequest;

import db.DataRequest;

public class VideoByMusicIdRequest implements DataRequest {
    private long musicId;

    public long getMusicId() {
        return musicId;
    }
}
