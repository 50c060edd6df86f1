package playlist;

import app.core.BaseRequest;

public class PlaylistUpdateRequest extends BaseRequest {
    private long[] musicIds;
    private long pid;
    private String operation;

    public long[] getMusicIds() {
        return musicIds;
    }

    public long getPid() {
        return pid;
    }

    public String getOperation() {
        return operation;
    }
}
