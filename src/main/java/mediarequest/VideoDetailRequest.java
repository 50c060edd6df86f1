/*
 * Extends VideoUrlRequest with an int type and a string constant named TYPE_VID.
 */
package mediarequest;

import media.VideoUrlRequest;

public class VideoDetailRequest extends VideoUrlRequest {
    public static final String TYPE_VID = "vid";
    private int type;

    public int getType() {
        return type;
    }
}
