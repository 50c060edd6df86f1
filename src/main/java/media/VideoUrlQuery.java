/*
 * A base request carrying a vid and a quality string, each read through its own getter.
 */
package media;

import app.core.BaseRequest;

public class VideoUrlQuery extends BaseRequest {
    private String vid;
    private String quality;

    public String getVid() {
        return vid;
    }

    public String getQuality() {
        return quality;
    }
}
