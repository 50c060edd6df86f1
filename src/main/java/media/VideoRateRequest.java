/*
 * A base request carrying an mv id as a long, read through its getter.
 */
package media;

import app.core.BaseRequest;

public class VideoRateRequest extends BaseRequest {
    private long mvId;

    public long getMvId() {
        return mvId;
    }
}
