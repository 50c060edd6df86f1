package app.userinfo;

import android.text.TextUtils;

import org.json.JSONObject;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.open.inner.ErrorCode$LoginErrorCode;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoDataRWHelper;
import logging.Logger2;

/**
 * Reads the sign-in service's answer to a login: {"result":"ok","uid","sid","nickname","headPic"}
 * signs the user in (saved, handed to the VIP manager, announced); {"result":"fail","reason"}
 * ends the session that was tried; anything else is a failed login. The outcome is announced and
 * onLoginResult is called once either way.
 */
public class LoginResultHandler extends BaseUserAction {
    private static final String TAG = "LoginResultHandler";

    /** Set when the service refused the session, so the manager drops what it holds of it. */
    private boolean refresh = false;

    public LoginResultHandler(UserInfo user, int loginType) {
        super(user, loginType);
    }

    public void parseResult(HttpResult result) {
        if (result == null || !result.isOk() || TextUtils.isEmpty(result.dataToString())) {
            fail(ErrorCode$LoginErrorCode.HTTPERROR);
            return;
        }
        try {
            JSONObject root = new JSONObject(result.dataToString());
            if (!"ok".equals(root.optString("result"))) {
                if (!"fail".equals(root.optString("result"))) {
                    fail(ErrorCode$LoginErrorCode.SERVERERROR);
                    return;
                }
                // A refused session is ended here, as a failed validation ends it.
                String reason = root.optString("reason");
                Logger2.info(TAG, "login refused: " + reason);
                refresh = true;
                VipManagerProvider.getInstance().logoutOnError(2, "login:" + reason);
                fail(ErrorCode$LoginErrorCode.SERVERERROR);
                return;
            }
            int uid = root.optInt("uid");
            String sid = root.optString("sid");
            if (uid <= 0) {
                fail(ErrorCode$LoginErrorCode.UIDERROR);
                return;
            }
            if (TextUtils.isEmpty(sid)) {
                fail(ErrorCode$LoginErrorCode.SIDERROR);
                return;
            }
            sessionKey = sid;
            nickname = root.optString("nickname");
            user.setUid(uid);
            user.setSid(sid);
            user.setNickname(nickname);
            user.setHeadPic(root.optString("headPic"));
            user.setUserType(1);
            user.setState(UserInfo.ONLINE_STATE);
            UserInfoDataRWHelper.saveAllUserData(user, false);
            VipManagerProvider.getInstance().setUserInfo(user);
            ErrorCode$LoginErrorCode code = ErrorCode$LoginErrorCode.SUCCESS;
            UserInfoMessageHelper.sendOnLoginMessage(true, code.getMessage(), code.getCode());
            onLoginResult(true, String.valueOf(uid), sid);
        } catch (Exception e) {
            Logger2.error(TAG, "parseResult", e);
            fail(ErrorCode$LoginErrorCode.PARSERERROR);
        }
    }

    private void fail(ErrorCode$LoginErrorCode code) {
        UserInfoMessageHelper.sendOnLoginMessage(false, code.getMessage(), code.getCode());
        onLoginResult(false, null, null);
    }

    /**
     * The outcome of the login, with the uid and sid the service gave on success.
     */
    public void onLoginResult(boolean ret, String loginUid, String loginSid) {
        Logger2.info(TAG, "onLoginResult ret:" + ret + " type:" + actionType);
    }

    public boolean shouldRefresh() {
        return refresh;
    }
}
