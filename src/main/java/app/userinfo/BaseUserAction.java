package app.userinfo;

import cn.zenrevik.base.bean.UserInfo;

/**
 * Shared state for user actions. Only user and logoutType are fixed at construction.
 */
public abstract class BaseUserAction {
        protected final UserInfo user;
        protected String sessionKey;
        protected String refreshToken;
        protected String nickname;
        protected String accessToken;
       protected final int logoutType;

    public BaseUserAction(UserInfo user, int logoutType) {
        this.user = user;
        this.logoutType = logoutType;
    }
}
