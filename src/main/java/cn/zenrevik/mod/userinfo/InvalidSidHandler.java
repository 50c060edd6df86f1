package cn.zenrevik.mod.userinfo;

import app.user.UserInfoHelper;

import logging.Logger2;

/**
 * The play service found the session id invalid: a logged-in user's session is renewed (a new
 * automatic login), and the caller hears whether that was tried.
 */
public final class InvalidSidHandler {
    public static final InvalidSidHandler INSTANCE = new InvalidSidHandler();

    public interface Callback {
        void onHandled(boolean didRetry);
    }

    private InvalidSidHandler() {
    }

    public void handle(int subErr, int errNo, Callback callback) {
        boolean retry = UserInfoHelper.isLoggedIn();
        Logger2.warn("InvalidSidHandler", "invalid sid " + subErr + "/" + errNo + " retry: " + retry);
        if (retry) {
            UserInfoHelper.autoLogin();
        }
        callback.onHandled(retry);
    }
}
