/*
 * Holds a pid, an op string and song ids directly on BaseRequest, exposing each through a getter
 * only.
 */
package playlist;

import app.core.BaseRequest;

public class UpdateListPostRequest extends BaseRequest {
    private long pid;
    private String op;
    private long[] songIds;

    public long getPid() {
        return pid;
    }

    public String getOp() {
        return op;
    }

    public long[] getSongIds() {
        return songIds;
    }
}
