/*
 * A BaseRequest whose uid can only be read and starts null.
 */
package app.core;

public class UserInfoQuery extends BaseRequest {
    private String uid;

    public String getUid() {
        return uid;
    }
}
