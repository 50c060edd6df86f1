/*
 * Contract for the holder of login and VIP state. It covers login status and flows (auto, silent,
 * QR scan, and validation through a UserEventListener), user info, VIP info and feature config,
 * and the logout variants. It also extends PlayerCallback. VipCallback carries a success flag, a
 * music-pay flag and a result code, and logoutWithCallback accepts it as nullable.
 */
package app.userinfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.open.VipFeatureType;

import org.json.JSONObject;

import app.core.VipFeatureCheckRequest;
import app.model.SplitConfig;
import player.PlayerCallback;

public interface VipManager extends PlayerCallback {
    boolean isDoingLogin();
    int getLoginStatus();
    SplitConfig getVipFeatures();

    VipUserInfo getVipInfo();

    VipUserInfo getSvipInfo();

    String[] getFeatureUrls(VipFeatureType vipType, String key);

    void refreshVip();

    void autoLogin();

    UserInfo getUserInfo();

    int getLoginUid();

    void scanQRLogin(JSONObject json);

    void setVipFeatures(SplitConfig checkResult);

    boolean autoLoginSilently();

    void setUserInfo(UserInfo user);
    boolean validateLogin(@NonNull UserEventListener listener);

    void logoutOnError(int type, String reason);

    boolean checkVipFeature(VipFeatureCheckRequest request);

    void logoutWithCallback(int type, String reason, @Nullable VipCallback callback);

    void logout(String reason);


    interface VipCallback {
        void onResult(boolean isSuccess, boolean isMusicPay);
        int getResultCode();
    }
}
