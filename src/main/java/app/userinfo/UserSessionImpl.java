/*
 * Implements UserSession mostly by delegating to the VipManager from VipManagerProvider and to
 * MusicVipManager. checkVip is the only method with its own logic. It runs an OldApiRequest on the
 * NET pool to fetch the VIP feature config, caches the raw response in multi-process prefs, and
 * replays that cache when offline. Its listener stores the config in the VipManager and reports
 * whether any feature key for the request has an expiry past the free expiry. Both logout methods
 * go through logoutWithCallback with type 1.
 */
package app.userinfo;

import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.log.sevicelevel.bean.LoginLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlManagerUtils;

import java.util.List;

import api.facade.ApiCallback;
import app.charge.OldApiRequest;
import app.core.VipFeatureCheckRequest;
import app.log.ReportLogs;
import app.misc.VipFeatureParser;
import app.model.ResponseResult;
import app.model.SplitConfig;
import app.prefs.multiprocess.MultiProcessPrefs;
import app.servicelog.LogReporter;
import app.user.UserInfoHelper;
import logging.Logger2;
import vip.music.MusicChargeUtils;
import vip.music.MusicVipManager;

public class UserSessionImpl implements UserSession {

    private  String uid;

    @Override
    public void checkVip(VipFeatureCheckRequest request, final UserInfoHelper.UserInfoCallback callback) {
        // Read when checkVip is called, so the stored config is tagged with the uid from request
        // time rather than from response time.
        final String loginUid = MultiProcessPrefs.getStringValue("", "login_uid", "");

        final ApiCallback<SplitConfig> listener = new ApiCallback<SplitConfig>() {
            @Override
            public void onResult(ResponseResult<SplitConfig> result) {
                // Success needs an OK result with data and a non-null request. Anything else goes
                // to onFailure with the result's message, or "result is null".
                if (result != null && result.isOk() && result.getData() != null && request != null) {
                    SplitConfig splitConfig = result.getData();
                    // 记录该配置对应的登录uid
                    splitConfig.setName(loginUid);
                    VipManagerProvider.getInstance().setVipFeatures(splitConfig);
                    String privilege = "";
                    boolean state = false;
                    try {
                        // Walks the feature keys for the request's type and caller tag and stops
                        // at the first key whose expiry exceeds the free expiry. privilege holds
                        // the last recognized key seen up to that point. Example: for keys
                        // [svipExpire, vipVehicleExpire] where svipExpire expires at 100 and the
                        // free expiry is 50, state is true and privilege is CATEGRAY_SUPER_VIP.
                        String[] types = VipManagerProvider.getInstance().getFeatureUrls(request.getFeatureType(), request.getCallerTag());
                        for (String type : types) {
                            if ("svipExpire".equals(type)) {
                                privilege = "CATEGRAY_SUPER_VIP";
                            } else if ("vipVehicleExpire".equals(type)) {
                                privilege = "CARPLAY_VIP";
                            }
                            long expire = splitConfig.getExpireByKey(type);
                            if (expire > splitConfig.getFreeExpire()) {
                                state = true;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Logger2.logException("UserInfoHelper", e);
                    }

                    if (callback != null) {
                        callback.onResult(state, privilege);
                    }
                } else {
                    if (callback != null) {
                        String msg = result != null ? result.getMessage() : "result is null";
                        callback.onFailure(msg);
                    }
                }
            }
        };

        final OldApiRequest<SplitConfig> r = new OldApiRequest<SplitConfig>(App.getInstance().getMainThreadHandler()) {
            @Override
            protected String buildUrl() {
                return UrlManagerUtils.getQueryAbilityUrl(request);
            }

            @Override
            protected ResponseResult<SplitConfig> parseResponse(byte[] data) {
                String result = new String(data);
                // A non-empty raw response is saved under vip/vip_feature. checkBeforeRun parses
                // it back when offline.
                if (StringUtils.isNotEmpty(result)) {
                    MultiProcessPrefs.setStringValue("vip", "vip_feature", result, false);
                }
                return VipFeatureParser.parseVipFeature(result);
            }


            @Override
            protected ReportLogs.ReportEvent createParser() {
                return request.getReportEvent();
            }

            @Override
            protected String getCacheKey() {
                return null;
            }

            @Override
            protected ResponseResult<SplitConfig> checkBeforeRun() {
                if (request == null) {
                    ResponseResult<SplitConfig> result = new ResponseResult<>();
                    result.setCode(1004);
                    result.setMessage("\u53c2\u6570\u9519\u8bef");
                    return result;
                }
                UserInfo user = MusicChargeUtils.getTemporaryUser();
                // All three conditions must hold for 3006. A disabled request skips this check and
                // goes straight to the network check.
                if (!UserInfoHelper.isLoginPending() && user == null && request.getEnabled()) {
                    ResponseResult<SplitConfig> result = new ResponseResult<>();
                    result.setCode(3006);
                    result.setMessage("\u7528\u6237\u672a\u767b\u5f55");
                    return result;
                } else {
                    if (!NetworkStateUtil.isNetworkAvailable()) {
                        ResponseResult<SplitConfig> result = new ResponseResult<>();
                        String privileges = MultiProcessPrefs.getStringValue("vip", "vip_feature", "");
                        if (!TextUtils.isEmpty(privileges)) {
                            // Offline, the response cached by parseResponse is parsed the same way
                            // as a live one, so the listener sees the last fetched features.
                            result = VipFeatureParser.parseVipFeature(privileges);
                            return result;
                        }
                        result.setCode(1000);
                        result.setMessage("\u65e0\u7f51\u7edc");
                        return result;
                    }
                }
                return null;
            }
        };
        r.setCallback(listener);
        KwThreadPool.execute(KwThreadPool.JobType.NET, r);

    }

    @Override
    public void logoutWithCallback(final String message, VipManager.VipCallback callback) {
        LogReporter.reportLogin(LoginLog.LogType.Logout, message);
        // The logout is reported to the login log before delegating with type 1 and the given
        // callback, which may be null.
        VipManagerProvider.getInstance().logoutWithCallback(1, message, callback);
    }

    @Override
    public boolean isLogon() {
        // Any non-zero login status counts as logged on, including negative values.
        return VipManagerProvider.getInstance().getLoginStatus() != 0;
    }

    @Override
    public void logout(String message) {
        // Equivalent to logoutWithCallback with no callback.
        logoutWithCallback(message, null);
    }

    @Override
    public boolean isSuperVip() {
        return MusicVipManager.getInstance().isSuperVip();
    }

    @Override
    public void refreshVip() {
        VipManagerProvider.getInstance().refreshVip();
    }

    @Override
    public boolean isCarVip() {
        return MusicVipManager.getInstance().isCarVip();
    }

    @Override
    public UserInfo getUserInfo() {
        return VipManagerProvider.getInstance().getUserInfo();
    }

    @Override
    public boolean isMusicVip() {
        return MusicVipManager.getInstance().isMusicVip();
    }

    @Override
    public boolean isExpired() {
        return MusicVipManager.getInstance().isExpired();
    }

    @Override
    public boolean isTrial() {
        return MusicVipManager.getInstance().isTrial();
    }

    @Override
    public void clearUserData() {
        MusicVipManager.getInstance().clearUserData();
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public List<VipUserInfo> getVipInfos() {
        return MusicVipManager.getInstance().getVipInfos();
    }
}
