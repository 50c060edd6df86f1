package media;

import app.core.BaseRequest;

public class VideoRateRequest extends BaseRequest {
    private String mvId;

    public String getMvId() {
        return mvId;
    }
}
