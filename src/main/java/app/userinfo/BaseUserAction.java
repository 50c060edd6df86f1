package app.userinfo;

import cn.zenrevik.base.bean.UserInfo;

/**
 * Shared state for user actions. Only user and actionType are fixed at construction.
 */
public abstract class BaseUserAction {
        protected final UserInfo user;
        protected String sessionKey;
        protected String refreshToken;
        protected String nickname;
        protected String accessToken;
       protected final int actionType;

    public BaseUserAction(UserInfo user, int actionType) {
        this.user = user;
        this.actionType = actionType;
    }
}
