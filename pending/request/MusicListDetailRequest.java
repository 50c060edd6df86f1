package request;

import app.core.BaseRequest;

public class MusicListDetailRequest extends BaseRequest {
    private long pid;

    public long getPid() {
        return pid;
    }
}
