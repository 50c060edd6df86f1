package core;

import app.core.BaseRequest;

public class PersonalizedQuery extends BaseRequest {
    private long coverRid;
    private String plat;
    private int num;

    public long getCoverRid() {
        return coverRid;
    }

    public String getPlat() {
        return plat;
    }

    public int getNum() {
        return num;
    }
}
