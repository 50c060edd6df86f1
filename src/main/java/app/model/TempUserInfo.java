/*
 * A write-only holder of a sid, a uid and an int type, with no getters declared.
 */
package app.model;

public class TempUserInfo {
    private String sid;
    private String uid;
    private int type;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setType(int type) {
        this.type = type;
    }
}
