/*
 * An FmRequest carrying an mv id and a rate, both strings, each read through a getter.
 */
package media;


public class VideoMvListRequest implements FmRequest {
    private String mvId;
    private String rate;

    public String getMvId() {
        return mvId;
    }

    public String getRate() {
        return rate;
    }
}
