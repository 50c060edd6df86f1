/*
 * A BaseRequest subclass holding two long ids, first and second, exposed only through getters.
 */
package video;

import app.core.BaseRequest;

public class VideoCategoryRequest extends BaseRequest {
    private long firstId;
    private long secondId;

    public long getFirstId() {
        return firstId;
    }

    public long getSecondId() {
        return secondId;
    }
}
