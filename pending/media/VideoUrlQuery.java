package media;

import app.core.BaseRequest;

public class VideoUrlQuery extends BaseRequest {
    private String vid;
    private int quality;

    public String getVid() {
        return vid;
    }

    public int getQuality() {
        return quality;
    }
}
