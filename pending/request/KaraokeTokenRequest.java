package request;

import app.core.BaseRequest;

public class KaraokeTokenRequest extends BaseRequest {
    private long sourceId;
    private String musicToken;
    private long timestamp;

    public long getSourceId() {
        return sourceId;
    }

    public String getMusicToken() {
        return musicToken;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
