package playlist;

import app.core.BaseRequest;

public class UpdateListPostRequest extends BaseRequest {
    private long pid;
    private String op;
    private String songIds;

    public long getPid() {
        return pid;
    }

    public String getOp() {
        return op;
    }

    public String getSongIds() {
        return songIds;
    }
}
