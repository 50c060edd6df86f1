package db;

import db.DataRequest;

public class TypedRequest implements DataRequest {
    private String DEFAULT_TYPE;
    private int type;

    public int getType() {
        return type;
    }
}
