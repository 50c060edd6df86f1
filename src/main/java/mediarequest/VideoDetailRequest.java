package mediarequest;

import db.DataRequest;

public class VideoDetailRequest implements DataRequest {
    private String TYPE_VID;
    private int type;

    public int getType() {
        return type;
    }
}
