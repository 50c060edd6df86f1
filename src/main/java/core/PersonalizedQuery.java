package core;

import app.core.BaseRequest;

/**
 * Personalized song recommendations: up to num songs, optionally around a cover song (coverRid)
 * and for a platform (plat).
 */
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

    public void setNum(int num) {
        this.num = num;
    }
}
