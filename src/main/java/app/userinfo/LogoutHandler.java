/*
 * Processes a logout HTTP response by posting work to the EventBus. That work logs the logout uid
 * and type when the response is OK and its body contains "result=ok". No other state is changed.
 */
package app.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;

import events.EventBus;

import logging.Logger2;

public class LogoutHandler extends BaseUserAction {
    private final int logoutUid;
    public LogoutHandler(UserInfo user, int logoutUid, int logoutType) {
        super(user, logoutType);
        this.logoutUid = logoutUid;
    }
    /**
     * 注销结果处理
     */
    public void handleLogoutResult(final HttpResult httpResult) {
        EventBus.getInstance().post(new EventBus.Callback() {
            @Override
            public void onEvent() {
                // A null, failed or bodiless response is ignored without any log.
                if (httpResult != null && httpResult.isOk() && httpResult.getDataAsString() != null) {
                    final String data = httpResult.getDataAsString();
                    if (data != null && data.contains("result=ok")) {
                        Logger2.info("LogoutResultHandler", "logout-http-ok-logoutUid:" + logoutUid + "  == logoutType:" + actionType);
                    }
                }
            }
        });

    }

}
