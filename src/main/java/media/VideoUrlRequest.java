/*
 * Extends VideoUrlQuery with an mv id and a rate, so it carries four strings in all.
 */
package media;

public class VideoUrlRequest extends VideoUrlQuery {
    private String mvId;
    private String rate;

    public String getMvId() {
        return mvId;
    }

    public String getRate() {
        return rate;
    }
}
