package app.core;

public class UserInfoQuery extends BaseRequest {
    private long uid;

    public long getUid() {
        return uid;
    }
}
