package qrlogin;

import org.json.JSONObject;

import app.userinfo.CancelableRequest;
import app.userinfo.LoginCallback;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.unkeep.mod.userinfo.box.AutoLoginHandler;
import logging.Logger2;

/**
 * Login from a scanned QR code: the login page hands over the session that the phone confirmed
 * ("uid", "sid"), and the sign-in service is asked to accept it the way an auto login is.
 */
public class QrLoginHandler implements CancelableRequest {
    /** Login type of a QR login, as the login interceptor is asked with it. */
    private static final int LOGIN_TYPE_QR = 14;

    private final AutoLoginHandler handler;

    public QrLoginHandler(JSONObject qrcodeInfo, boolean useWXQR) {
        Logger2.info("QrLoginHandler", "QR login useWXQR:" + useWXQR);
        UserInfo user = new UserInfo();
        if (qrcodeInfo != null) {
            user.setUid(qrcodeInfo.optInt("uid"));
            user.setSid(qrcodeInfo.optString("sid"));
        }
        handler = new AutoLoginHandler(user);
        handler.updateLoginType(LOGIN_TYPE_QR);
    }

    @Override
    public void addCallback(LoginCallback callback) {
        handler.addCallback(callback);
    }

    @Override
    public void cancel() {
        handler.cancel();
    }
}
