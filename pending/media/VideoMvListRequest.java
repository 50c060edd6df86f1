package media;

import app.core.BaseRequest;

public class VideoMvListRequest extends BaseRequest {
    private String mvId;
    private String rate;

    public String getMvId() {
        return mvId;
    }

    public String getRate() {
        return rate;
    }
}
