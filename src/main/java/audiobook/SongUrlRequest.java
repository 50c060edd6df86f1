/*
 * Request of BaseRequest carrying an int type, a digest string and a sid string, each exposed
 * through a getter only.
 */
package audiobook;

import app.core.BaseRequest;

public class SongUrlRequest extends BaseRequest {
    private int type;
    private String digest;
    private String sid;

    public int getType() {
        return type;
    }

    public String getDigest() {
        return digest;
    }

    public String getSid() {
        return sid;
    }
}
