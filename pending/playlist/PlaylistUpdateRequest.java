package playlist;

import app.core.BaseRequest;

public class PlaylistUpdateRequest extends BaseRequest {
    private String musicIds;
    private long pid;
    private String operation;

    public String getMusicIds() {
        return musicIds;
    }

    public long getPid() {
        return pid;
    }

    public String getOperation() {
        return operation;
    }
}
