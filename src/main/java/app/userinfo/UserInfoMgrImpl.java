/*
 * Holds the signed-in user's state and drives login, logout, periodic session checks and VIP
 * feature lookups. Most public entry points post their work to the main thread through
 * MainThreadUtils.runOnMainThread, where private tasks read and replace the shared userInfo,
 * isDoingLogin and loginHandler fields. A login first passes the loginInterceptor checks, then
 * calls onLoginStart, then starts a handler whose callback lands in onLoginResult; onLoginResult
 * clears the in-progress state and restarts the poll timer. Each timer tick calls onTimer, which
 * revalidates the session over HTTP. Logout clears local data first and then tells the server on a
 * network thread, and the constructor registers an app-state listener that release removes.
 */
package app.userinfo;

import android.text.TextUtils;
import cn.zenrevik.base.util.ApiUrls;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.ConfigManager;
import app.core.VipFeatureCheckRequest;
import app.listener2.NoOpPlayerListener;
import app.model.SplitConfig;
import app.network.HttpCallback;
import app.network.HttpSessionWrapper;
import app.prefs.multiprocess.MultiProcessPrefs;
import app.user.UserInfoHelper;
import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.base.util.InternalDiskCleanHelper;
import cn.zenrevik.base.util.LoopTimer;
import cn.zenrevik.base.util.MainThreadUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.Preconditions;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.mod.stronglogin.StrongLoginManager;
import cn.zenrevik.open.VipFeatureType;
import cn.zenrevik.open.inner.ErrorCode$LoginErrorCode;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoDataRWHelper;
import cn.zenrevik.unkeep.mod.userinfo.box.AutoLoginHandler;
import events.EventBus;
import events.EventKind;
import request.HttpTask;
import kotlin.Unit;
import logging.Logger2;
import player.PlayerManager;
import qrlogin.QrLoginHandler;
import vip.music.MusicVipManager;

import java.util.List;

import org.json.JSONObject;

/**
 * 用户管理类
 * 1. 登录信息（登录状态，用户id）
 * 2. vip管理
 */
public class UserInfoMgrImpl implements VipManager, LoopTimer.TimerListener {
    private static final String TAG = "UserInfoMgrImpl";
    /**
     * 登录状态轮询时间
     */
    private static final int CHECK_TEST_PERIOD = 5 * 60 * 1000;


    /**
     * The login request in flight, or null. Each login path assigns it right after onLoginStart;
     * onLoginResult cancels and nulls it, while cancelCurLogin only cancels it, so the next login
     * simply overwrites the reference.
     */
    private CancelableRequest loginHandler;

    /**
     * 是否正在登录中,防止多重登录
     */
    private volatile boolean isDoingLogin = false;

    /**
     * 是否已初始化
     */
    private volatile boolean isInitInvited = false;

    /**
     * VIP功能配置
     */
    private volatile SplitConfig vipFeatureInfo;

    /**
     * 当前登录用户信息
     */
    private UserInfo userInfo = new UserInfo();

    /**
     * 网络状态变化时切换在线/离线登录
     */
    private final NoOpPlayerListener appObserver = new NoOpPlayerListener() {
        // Reacts to the isForeground flag delivered through APP_OBSERVER events: false marks a
        // user as offline, and true restores the online state.
        @Override
        public void onStateChanged(boolean isForeground, boolean isStartFromMiniMode) {
            Logger2.debug(TAG, "LOGIN---AppObserver-IAppObserver_NetworkStateChanged-state:" + isForeground + " getLoginStatus():" + getLoginStatus());
            if (!isForeground) {
                int level = getLoginStatus();
                // Status 0 means no user is held, so only a non-zero status is switched to
                // offline.
                if (level != 0) {
                    changeToOfflineLogin();
                }
            } else {
                changeToOnlineLogin();
                // Runs on every foreground transition until the provider reports a non-null
                // feature config, so the request is repeated while no config has been set.
                if (!BuildConfig.isSdkBuild() && VipManagerProvider.getInstance().getVipFeatures() == null) {
                    VipFeatureCheckRequest request = new VipFeatureCheckRequest();
                    request.setEnabled(Boolean.FALSE);
                    UserInfoHelper.login(request, null);
                }
            }
        }
    };

    /**
     * 登录拦截检查
     */
    private final UserPermissionChecker loginInterceptor = new UserPermissionChecker() {
        // Returns true when a login must not proceed. Checks run in this order: login already
        // running, null user, no network, user type already set. Every blocking case sends a
        // failed onLogin message with its error code, except a running login with loginType 1.
        @Override
        public boolean check(UserInfo paramUserInfo, int loginType) {
            // 正在登录中
            if (isDoingLogin) {
                Logger2.debug(TAG, "LOGIN---is doing login actType:+" + loginType + ">>return");
                // Type 1 is the auto-login type passed by doAutoLogin and autoLoginWithoutNotify,
                // so those paths are blocked without a message; other types, such as the QR type
                // 14, get LOGINING.
                if (loginType != 1) {
                    ErrorCode$LoginErrorCode code = ErrorCode$LoginErrorCode.LOGINING;
                    UserInfoMessageHelper.sendOnLoginMessage(false, code.getMessage(), code.getCode());
                }
                return true;
            }

            // 参数错误
            if (paramUserInfo == null) {
                Logger2.debug(TAG, "LOGIN---userInfo is null>>return");
                ErrorCode$LoginErrorCode code = ErrorCode$LoginErrorCode.PARAMERROR;
                UserInfoMessageHelper.sendOnLoginMessage(false, code.getMessage(), code.getCode());
                return true;
            }

            // 网络不可用
            if (!NetworkStateUtil.isNetworkAvailable()) {
                Logger2.debug(TAG, "LOGIN---!NetworkStateUtil.isAvaliable()>>return");
                ErrorCode$LoginErrorCode code = ErrorCode$LoginErrorCode.HTTPERROR;
                UserInfoMessageHelper.sendOnLoginMessage(false, code.getMessage(), code.getCode());
                return true;
            }

            // 已登录, 防止二次登录
            if (userInfo.getUserType() != 0 && 2 != userInfo.getUserType()) {
                // Only user types 0 and 2 may start a login: type 1 is rejected with READYLOGIN,
                // while type 2 passes and can be logged in again.
                Logger2.debug(TAG, "LOGIN---already login, exit>>return");
                ErrorCode$LoginErrorCode code = ErrorCode$LoginErrorCode.READYLOGIN;
                UserInfoMessageHelper.sendOnLoginMessage(false, code.getMessage(), code.getCode());
                return true;
            }

            return false;
        }
    };

    /**
     * Sets OFFLINE_STATE on the current user, writes it back through setUserInfo, which persists
     * uid and sid on the main thread, and broadcasts a status change with online set to false.
     */
    private void changeToOfflineLogin() {
        // The message is supplied as a static method reference rather than a built string; the
        // same pattern repeats in each of the main-thread methods below.
        MainThreadUtils.logLazyMessage(UserInfoMgrImpl::getOfflineLoginTip);
        Logger2.debug(TAG, "LOGIN---changeTo【OffLine】Login");
        UserInfo mUserInfo = this.getUserInfo();
        mUserInfo.setState(UserInfo.OFFLINE_STATE);
        setUserInfo(mUserInfo);
        UserInfoMessageHelper.notifyLoginStatusChanged(false, "offline");
    }

    private static Object getOfflineLoginTip() {
        return "UserInfoMgrImpl-changeToOffLineLogin must run in MainThread";
    }

    /**
     * Branches on the provider's login status. Status 1 only switches the state to ONLINE_STATE,
     * and notifies only when the user was not already online, so repeated foregrounding sends no
     * duplicate notifications. Status 2 reloads uid and sid from ConfigManager and starts a silent
     * auto login. Status 0 does nothing.
     */
    private void changeToOnlineLogin() {
        MainThreadUtils.logLazyMessage(UserInfoMgrImpl::getOnlineLoginTip);
        int loginType = VipManagerProvider.getInstance().getLoginStatus();
        boolean needChange = false;
        UserInfo mUserInfo = VipManagerProvider.getInstance().getUserInfo();
        if (loginType == 1) {
            needChange = mUserInfo.getState() != UserInfo.ONLINE_STATE;
            Logger2.debug(TAG, "LOGIN---changeTo【OnLine】Login-USER_ONLINE-needChange:" + needChange);
            if (needChange) {
                mUserInfo.setState(UserInfo.ONLINE_STATE);
                setUserInfo(mUserInfo);
                UserInfoMessageHelper.notifyLoginStatusChanged(true, "online");
            }
        } else if (loginType == 2) {
            Logger2.debug(TAG, "LOGIN---changeTo【OnLine】Login-USER_ONLINE-autoLoginButNoLoginNotify()");
            // A missing or unparsable login_uid becomes 0 through parseIntSafe instead of
            // throwing; for example "abc" yields 0.
            int uid = StringUtils.parseIntSafe(ConfigManager.getString("", "login_uid", "0"), 0);
            String sid = ConfigManager.getString("", "login_sid", "");
            mUserInfo.setUid(uid);
            mUserInfo.setSid(sid);
            mUserInfo.setState(UserInfo.ONLINE_STATE);
            // The uid, sid and state are set directly on the object without setUserInfo, so
            // nothing is persisted at this step.
            autoLoginWithoutNotify();
        }
    }

    private static Object getOnlineLoginTip() {
        return "UserInfoMgrImpl-changeToOnLineLogin must run in MainThread";
    }

    /**
     * Field initializers, including appObserver and pollTimer, run before this body, so the
     * listener that init registers already exists.
     */
    public UserInfoMgrImpl() {
        init();
        Logger2.debug(TAG, "LOGIN---UserInfoMgrImpl()-hashCode:" + hashCode());
    }

    /**
     * Clears only isDoingLogin, which is enough for loginInterceptor to let the next login
     * through.
     */
    private void onLoginCancel() {
        this.isDoingLogin = false;
        Logger2.debug(TAG, "LOGIN---onCancel");
    }

    /**
     * Result callback for every login handler started in this class. On success it restarts
     * polling and updates the offline login counter.
     */
    private void onLoginResult(boolean suc, @Nullable String msg, @Nullable String retErrType, @Nullable LoginResultHandler handler) {
        Logger2.debug(TAG, "LOGIN---onLoginResult-suc:" + suc + " msg:" + msg + " retErrType:" + retErrType + " loginResultHandler:" + handler);
        MainThreadUtils.logLazyMessage(UserInfoMgrImpl::getLoginResultTip);
        // Mirrors onLoginStart: both in-progress flags are cleared before the handler is cancelled
        // and dropped.
        StrongLoginManager.setLoggingIn(false);
        this.isDoingLogin = false;
        if (loginHandler != null) {
            loginHandler.cancel();
        }
        loginHandler = null;
        if (suc) {
            startPollTimerAsync();
            updateOfflineLoginNum();
        } else {
            // A failure does nothing further unless the handler asks for a refresh. In that case a
            // user whose status is still non-zero keeps being polled, and status 0 triggers
            // InternalDiskCleanHelper.clean().
            if (handler == null || !handler.shouldRefresh()) {
                return;
            }
            int level = getLoginStatus();
            if (level != 0) {
                startPollTimerAsync();
            } else {
                InternalDiskCleanHelper.clean();
            }
        }
    }

    private static Object getLoginResultTip() {
        return "UserInfoMgrImpl-onLoginHandlerResult must run in MainThread";
    }

    /**
     * Must be paired with onLoginResult or onLoginCancel; until one of them runs, isDoingLogin
     * makes loginInterceptor reject new logins.
     */
    private void onLoginStart() {
        StrongLoginManager.setLoggingIn(true);
        this.isDoingLogin = true;
        Logger2.debug(TAG, "LOGIN---onLoginStart");
    }

    /**
     * Counts successful logins while the user type is 2, reached from onLoginResult and
     * initUserInfo, and keeps the count in the multi-process "vip" prefs. Type 1 resets the count,
     * and other types leave it alone. Example: a stored 89 becomes 90; on the next call 90 is not
     * below 90, so logoutCloud runs with type 3 instead of incrementing.
     */
    private void updateOfflineLoginNum() {
        Logger2.debug(TAG, "LOGIN---updateOfflineLoginNum()");
        int maxOfflineLoginNum = 90;
        int currentLoginNum = MultiProcessPrefs.getIntValue("vip", "offline_vip_login_num", 0);
        if (2 == userInfo.getUserType()) {
            Logger2.debug(TAG, "LOGIN---updateOfflineLoginNum-curNum:" + currentLoginNum);
            if (currentLoginNum < maxOfflineLoginNum) {
                MultiProcessPrefs.setIntValue("vip", "offline_vip_login_num", currentLoginNum + 1, false);
            } else {
                // logoutCloud still returns early without clearing anything when the uid is
                // negative or the sid is empty.
                logoutCloud(3, "offline-login-timeout", null);
            }
        } else if (1 == userInfo.getUserType()) {
            Logger2.debug(TAG, "LOGIN---updateOfflineLoginNum-reset-num");
            MultiProcessPrefs.setIntValue("vip", "offline_vip_login_num", 0, false);
        }
    }

    /**
     * Logout without a result callback; validateLoginStatus calls it with type 111 or 2, and
     * logout calls it with type 2.
     */
    @Override
    public void logoutOnError(int type, String reason) {
        logoutWithCallback(type, reason, null);
    }

    /**
     * Returns true only when an AutoLoginHandler was started. Unlike doAutoLogin, it does not
     * cancel a running login first. It reports PARAMERROR when there is neither a uid nor a
     * username and password.
     */
    private boolean autoLoginWithoutNotify() {
        Logger2.debug(TAG, "LOGIN---autoLoginButNoLoginNotify()");
        MainThreadUtils.logLazyMessage(UserInfoMgrImpl::getAutoLoginTip);
        if (userInfo == null) {
            UserInfo lastLocalUserInfo = UserInfoDataRWHelper.getLastLocalUserInfo();
            setUserInfo(lastLocalUserInfo);
        }
        if (!isAutoLoginAvailable(userInfo)) {
            Logger2.debug(TAG, "LOGIN---doAutoLoginButNoLoginNotify| error uid=0");
            ErrorCode$LoginErrorCode code = ErrorCode$LoginErrorCode.PARAMERROR;
            UserInfoMessageHelper.sendOnLoginMessage(false, code.getMessage(), code.getCode());
            return false;
        }
        // Because the type is 1, a running login makes this return false without any message.
        if (loginInterceptor.check(userInfo, 1)) {
            Logger2.debug(TAG, "LOGIN---autoLoginButNoLoginNotify()-isIntercept-return");
            return false;
        }
        Logger2.debug(TAG, "LOGIN---autoLoginButNoLoginNotify()-start");
        onLoginStart();
        AutoLoginHandler autoLoginHandler = new AutoLoginHandler(userInfo);
        loginHandler = autoLoginHandler;
        // Login type 0 is set on the handler only on this path; doAutoLogin leaves the handler as
        // constructed.
        autoLoginHandler.updateLoginType(0);
        autoLoginHandler.addCallback(this::onLoginResult);
        return true;
    }

    private static Object getAutoLoginTip() {
        return "UserInfoMgrImpl-autoLoginButNoLoginNotify() must run in mainThread!";
    }

    /**
     * 清除上次登录的用户信息
     */
    private void clearLastUserInfo() {
        // Persists an empty UserInfo through saveAllUserData, replacing the stored account data;
        // clearUserInfo does the same for the in-memory copy.
        Logger2.debug(TAG, "LOGIN---clearLastUserInfo()");
        UserInfo curUserInfo = new UserInfo();
        UserInfoDataRWHelper.saveAllUserData(curUserInfo, true);
    }

    /**
     * 恢复到默认状态
     */
    private void clearUserInfo() {
        // Goes through VipManagerProvider rather than calling this.setUserInfo directly; when this
        // class's setUserInfo handles it, the empty user also stores uid "0" and an empty sid.
        Logger2.debug(TAG, "LOGIN---clearUserInfo()");
        UserInfo curUserInfo = new UserInfo();
        VipManagerProvider.getInstance().setUserInfo(curUserInfo);
    }

    /**
     * 是否有uid或用户名密码
     */
    private boolean isAutoLoginAvailable(UserInfo userInfo) {
        // Any non-zero uid is enough, including a negative one; otherwise both username and
        // password must be non-empty. Example: uid 0 with username "a" and password "" returns
        // false.
        if (userInfo == null) {
            return false;
        }
        if (userInfo.getUid() != 0) {
            return true;
        }
        return !TextUtils.isEmpty(userInfo.getUsername()) && !TextUtils.isEmpty(userInfo.getPassword());
    }

    /**
     * 验证登录状态
     *
     * @param callback 验证结果回调
     * @return 是否发起了验证请求
     */
    private boolean validateLoginStatus(@Nullable UserEventListener callback) {

        // Returns false without a request when the uid is negative or the sid is empty; uid 0
        // passes this check. Otherwise it sends an async GET with a 10 * 1000 timeout and returns
        // true before any result arrives.
        if (userInfo == null || userInfo.getUid() < 0 || TextUtils.isEmpty(userInfo.getSid())) {
            Logger2.debug(TAG, "LOGIN---validateLoginStatus-return");
            return false;
        }

        // 验证登录
        String uid = String.valueOf(userInfo.getUid());
        String sid = userInfo.getSid();
        Logger2.debug(TAG, "LOGIN---validateLoginStatus-uid:" + uid);
        HttpSessionWrapper session = new HttpSessionWrapper();
        session.setTimeout(10 * 1000);
        session.asyncGet(ApiUrls.buildCommonParamsUrl(uid, sid), new HttpCallback() {
            @Override
            public void onFinish(HttpTask httpTask, HttpResult httpResult) {
                // The reply is checked against the user held when the request completes, so a
                // reply for a uid that has since changed reports failure instead of acting on the
                // new user.
                UserInfo curUserInfo = UserInfoMgrImpl.this.userInfo;
                if (curUserInfo == null) {
                    Logger2.debug(TAG, "LOGIN---validateLoginStatus-null==curLoginUserInfo-return");
                    if (callback != null) {
                        callback.onFailure("validateLoginStatus-null==curLoginUserInfo");
                    }
                    return;
                }
                if (!uid.equals("" + curUserInfo.getUid())) {
                    Logger2.debug(TAG, "LOGIN---validateLoginStatus-not same uid==return==reqUid:" + uid + " curUid:" + curUserInfo.getUid());
                    if (callback != null) {
                        callback.onFailure("uid not same");
                    }
                    return;
                }
                if (httpResult != null) {
                    Logger2.debug(TAG, "LOGIN---onValidateCallbackFinish, isOk:" + httpResult.isOk() + ", dataToString:" + httpResult.dataToString());
                } else {
                    Logger2.debug(TAG, "LOGIN---onValidateCallbackFinish, re=null");
                }
                // A null, non-OK or empty result calls no callback method at all.
                if (httpResult != null && httpResult.isOk() && !TextUtils.isEmpty(httpResult.dataToString())) {
                    try {
                        JSONObject joRoot = new JSONObject(httpResult.dataToString());
                        // A result equal to "ok" calls callback.onLogout; any other result is
                        // dispatched on reason. For example,
                        // {"result":"fail","reason":"error_user_invalid"} logs out with type 2 and
                        // then calls onLogin.
                        boolean loginResult = "ok".equals(joRoot.optString("result"));
                        String reason = joRoot.optString("reason");
                        if (!loginResult) {
                            // error_user_not_exist also broadcasts notifyLoggedInElsewhere before
                            // onCancel; unknown reasons, including an empty one, only reach
                            // onFailure.
                            if ("error_user_not_exist".equals(reason)) {
                                UserInfoMgrImpl.this.logoutOnError(111, "validateLoginStatus:" + reason);
                                UserInfoMessageHelper.notifyLoggedInElsewhere();
                                if (callback != null) {
                                    callback.onCancel();
                                }
                            } else if ("error_user_invalid".equals(reason)) {
                                UserInfoMgrImpl.this.logoutOnError(2, "validateLoginStatus:" + reason);
                                if (callback != null) {
                                    callback.onLogin();
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(reason);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onLogout();
                            }
                        }
                    } catch (Throwable e) {
                        Logger2.debug(TAG, "LOGIN---mValidateCallback:" + e.getMessage());
                        if (callback != null) {
                            callback.onFailure("parse error");
                        }
                    }
                }
            }
        });
        return true;
    }

    /**
     * Does nothing unless a login is running. checkState asserts that a handler exists during a
     * login, and the null check still guards the cancel call. The flag is then cleared so the next
     * login can pass the interceptor.
     */
    private void cancelCurLogin() {
        MainThreadUtils.logLazyMessage(UserInfoMgrImpl::getCancelLoginTip);
        Logger2.debug(TAG, "LOGIN---cancelCurLogin-isDoingLogin:" + isDoingLogin);
        if (this.isDoingLogin) {
            Preconditions.checkState(loginHandler != null, "登录状态不对，正在登录，但是handler为空");
            if (loginHandler != null) {
                loginHandler.cancel();
            }
            onLoginCancel();
            Logger2.debug(TAG, "LOGIN---cancelCurLogin");
        }
    }

    private static Object getCancelLoginTip() {
        return "UserInfoMgrImpl-cancelCurLogin() must run in mainThread!";
    }

    /**
     * 本地清除登录信息并异步请求云端注销
     *
     * @param type     注销类型
     * @param reason   注销原因
     * @param callback 注销结果回调
     */
    private void logoutCloud(int type, String reason, @Nullable VipManager.VipCallback callback) {
        // The callback receives false,false only when there is nothing to log out; otherwise local
        // state is torn down before any network call.
        Logger2.debug(TAG, "LOGIN---logoutCloud-reason:" + reason);
        MainThreadUtils.logLazyMessage(UserInfoMgrImpl::getLogoutTip);
        if (userInfo == null) {
            Logger2.debug(TAG, "LOGIN---logoutCloud-null==currentUserInfo-return");
            if (callback != null) {
                callback.onResult(false, false);
            }
            return;
        }
        // uid and sid are copied into locals before clearUserInfo replaces the user, and the URL
        // is built from those copies, so the server request names the old session.
        int uid = userInfo.getUid();
        String sid = userInfo.getSid();
        if (uid < 0 || TextUtils.isEmpty(sid)) {
            Logger2.debug(TAG, "LOGIN---logoutCloud-noNeed-return");
            if (callback != null) {
                callback.onResult(false, false);
            }
            return;
        }
        // Local teardown order is: stop the timer, cancel the login, clear memory, clear disk,
        // broadcast. All of it happens before the HTTP job is queued.
        stopPollTimerAsync();
        cancelCurLogin();
        clearUserInfo();
        clearLastUserInfo();
        Logger2.debug(TAG, "LOGIN---logoutCloud-local clear");
        UserInfoMessageHelper.notifyLogout(type);

        // 异步请求注销
        Logger2.debug(TAG, "LOGIN---logoutCloud-http");
        final String url = ApiUrls.buildUidSidUrl(uid, sid);
        // Runs on the NET pool because logoutCloudHttp blocks on session.get.
        KwThreadPool.execute(KwThreadPool.JobType.NET, () -> logoutCloudHttp(callback, url, uid, type));
    }

    private static Object getLogoutTip() {
        return "UserInfoMgrImpl-logoutCloud must run in MainThread";
    }

    /**
     * Adds a timedOut flag to EventBus.Callback. The timeout callback and the request thread both
     * read and set it while holding the session's monitor, so the logout callback gets exactly one
     * outcome.
     */
    private static abstract class TimeoutListener extends EventBus.Callback {

        boolean timedOut = false;
    }

    /**
     * Runs off the main thread. With a callback, callback.getResultCode() serves as both the HTTP
     * timeout and the EventBus code whose onTimeout reports false,true. Whichever of timeout and
     * response takes the lock first sets timedOut and decides the result.
     */
    private void logoutCloudHttp(VipManager.VipCallback callback, String url, int curUid, int logoutType) {
        HttpSessionWrapper session = new HttpSessionWrapper();
        TimeoutListener timeoutListener = null;
        if (callback != null) {
            timeoutListener = new TimeoutListener() {
                @Override
                public void onTimeout() {
                    synchronized (session) {
                        Logger2.debug(TAG, "LOGIN---logoutCloud-http-checkTimeOut-hasRun:" + this.timedOut);
                        if (this.timedOut) {
                            return;
                        }
                        this.timedOut = true;
                        Logger2.debug(TAG, "LOGIN---logoutCloud-http-[timeOut]");
                        callback.onResult(false, true);
                    }
                }
            };

            int resultCode = callback.getResultCode();
            session.setTimeout(resultCode);
            EventBus.getInstance().subscribeWithCode(resultCode, timeoutListener);
        }
        final HttpResult re = session.get(url);
        synchronized (session) {
            // Success is posted to the main thread as soon as get returns without a prior timeout,
            // whatever the reply contains; LogoutHandler processes the reply afterwards.
            if (timeoutListener == null || !timeoutListener.timedOut) {
                if (timeoutListener != null) {
                    timeoutListener.timedOut = true;
                }
                Logger2.debug(TAG, "LOGIN---logoutCloud-http-[resultOk]");
                if (callback != null) {
                    MainThreadUtils.runOnMainThread(() -> notifyLogoutSuccess(callback));
                }
            }
            Logger2.debug(TAG, "LOGIN---logoutCloud-http-[parse]");
        }
        // 解析服务器返回值
        new LogoutHandler(userInfo, curUid, logoutType).handleLogoutResult(re);
    }

    /**
     * Returns null typed as Unit, like the other tasks posted through runOnMainThread.
     */
    private static Unit notifyLogoutSuccess(VipManager.VipCallback callback) {
        callback.onResult(true, false);
        return null;
    }

    /**
     * 启动轮询定时器
     */
    private Unit startPollTimer() {
        stopPollTimerAsync();
        // The default period is CHECK_TEST_PERIOD, 5 * 60 * 1000 = 300000; in debug-config builds
        // the key_test_user_status_poll_time setting can replace it.
        int testTime = CHECK_TEST_PERIOD;
        if (App.IS_DEBUG_CONFIG) {
            testTime = ConfigManager.getInt("", "key_test_user_status_poll_time", CHECK_TEST_PERIOD);
        }
        Logger2.debug(TAG, "LOGIN---start timer pollTime = " + testTime);
        this.pollTimer.start(testTime);
        return null;
    }

    /**
     * 停止定时器
     */
    private Unit stopPollTimer() {
        // stop is called only while the timer is running, so repeated stops are harmless here.
        if (this.pollTimer.isRunning()) {
            this.pollTimer.stop();
        }
        Logger2.debug(TAG, "LOGIN---stopTimer");
        return null;
    }

    /**
     * Calls onTimer on this instance for each tick; although declared below the methods, it is
     * initialised before the constructor body runs.
     */
    @NonNull
    private final LoopTimer pollTimer = new LoopTimer(this);

    /**
     * startPollTimer and stopPollTimer are reached only through these two wrappers, so the timer
     * is only touched from tasks posted to the main thread.
     */
    private void startPollTimerAsync() {
        MainThreadUtils.runOnMainThread(UserInfoMgrImpl.this::startPollTimer);
    }

    private void stopPollTimerAsync() {
        MainThreadUtils.runOnMainThread(UserInfoMgrImpl.this::stopPollTimer);
    }

    /**
     * 执行真正的自动登录
     */
    private Unit doAutoLogin() {
        // Falls back to the last locally stored user if none is held, then cancels any running
        // login so the interceptor's in-progress check cannot block it. Unlike
        // autoLoginWithoutNotify, a missing uid or missing credentials ends here silently, with no
        // PARAMERROR.
        Logger2.debug(TAG, "LOGIN---doAutoLogin");
        if (userInfo == null) {
            UserInfo lastLocalUserInfo = UserInfoDataRWHelper.getLastLocalUserInfo();
            setUserInfo(lastLocalUserInfo);
        }
        this.cancelCurLogin();
        if (!this.isAutoLoginAvailable(userInfo)) {
            Logger2.debug(TAG, "LOGIN---doAutoLogin-end-isAutoLoginAvailable==false");
            return null;
        }
        if (this.loginInterceptor.check(this.userInfo, 1)) {
            Logger2.debug(TAG, "LOGIN---doAutoLogin-intercept-return");
            return null;
        }
        Logger2.debug(TAG, "LOGIN---doAutoLogin-onStart");
        this.onLoginStart();
        this.loginHandler = new AutoLoginHandler(this.userInfo);
        this.loginHandler.addCallback(this::onLoginResult);
        return null;
    }


    /**
     * Replaces any running login with a QR login. Type 14 makes each interceptor rejection send
     * its error message, and useWXQR is passed on to QrLoginHandler.
     */
    private Unit scanQRLoginTask(boolean useWXQR, JSONObject qrcodeInfo) {
        this.cancelCurLogin();
        if (this.loginInterceptor.check(this.userInfo, 14)) {
            Logger2.debug(TAG, "LOGIN---scanQRLogin-isIntercept-useWXQR:" + useWXQR);
            return null;
        }
        Logger2.debug(TAG, "LOGIN---scanQRLogin-start-useWXQR:" + useWXQR);
        this.onLoginStart();
        this.loginHandler = new QrLoginHandler(qrcodeInfo, useWXQR);
        this.loginHandler.addCallback(this::onLoginResult);
        return null;
    }


    /**
     * Only user types 1 and 2 reach logoutCloud; any other type cancels a running login and
     * reports false,false to the callback.
     */
    private Unit doLogout(int type, String reason, VipManager.VipCallback callback) {
        this.cancelCurLogin();
        if (this.userInfo != null && (1 == this.userInfo.getUserType() || 2 == this.userInfo.getUserType())) {
            Logger2.debug(TAG, "doLogout-logoutCloud");
            logoutCloud(type, reason, callback);
            return null;
        }
        Logger2.debug(TAG, "LOGIN---doLogout-exit-type:" + type + "  reason:" + reason);
        if (callback != null) {
            callback.onResult(false, false);
        }
        return null;
    }

    /**
     * Does its work once per instance: after the first run, isInitInvited stays true, so later
     * refreshVip calls return here. That first run loads the stored user and local VIP data,
     * reports success for a positive stored uid, then always requests an auto login.
     */
    private Unit initUserInfo() {
        Logger2.debug(TAG, "LOGIN---initUserInfo()-isInitInvited:" + isInitInvited);
        if (isInitInvited) {
            return null;
        }
        isInitInvited = true;
        Logger2.debug(TAG, "LOGIN---initUserInfo()");
        UserInfo lastLocalUserInfo = UserInfoDataRWHelper.getLastLocalUserInfo();
        setUserInfo(lastLocalUserInfo);
        MusicVipManager.getInstance().loadLocalVip();
        // Tests the local variable, so the result does not depend on when the posted setUserInfo
        // task runs.
        if (lastLocalUserInfo.getUid() > 0) {
            Logger2.debug(TAG, "LOGIN---initUserInfo-localLogin-suc-uid:" + lastLocalUserInfo.getUid());
            ErrorCode$LoginErrorCode code = ErrorCode$LoginErrorCode.SUCCESS;
            UserInfoMessageHelper.sendOnLoginMessage(true, code.getMessage(), code.getCode());
            updateOfflineLoginNum();
        }
        autoLogin();
        return null;
    }

    /**
     * Called by the constructor; release removes the same appObserver instance.
     */
    @Override
    public void init() {
        Logger2.debug(TAG, "LOGIN---UserInfoMgrImpl()-init()-" + this.hashCode());
        EventBus.getInstance().addListener(EventKind.APP_OBSERVER, this.appObserver);
    }

    @Override
    public void release() {
        Logger2.debug(TAG, "LOGIN---UserInfoMgrImpl()-release()-" + this.hashCode());
        EventBus.getInstance().removeListener(EventKind.APP_OBSERVER, this.appObserver);
    }

    @Override
    public boolean isDoingLogin() {
        return this.isDoingLogin;
    }

    @Override
    public SplitConfig getVipFeatures() {
        return vipFeatureInfo;
    }

    @Override
    public void setVipFeatures(SplitConfig vipFeatureInfo) {
        this.vipFeatureInfo = vipFeatureInfo;
    }

    /**
     * True once initUserInfo has started its one-time work.
     */
    public boolean isInitInvitedFlag() {
        return isInitInvited;
    }

    /**
     * Posts initUserInfo, so only the first call on an instance loads anything.
     */
    @Override
    public void refreshVip() {
        MainThreadUtils.runOnMainThread(this::initUserInfo);
    }

    @Override
    public void autoLogin() {
        MainThreadUtils.runOnMainThread(this::doAutoLogin);
    }

    /**
     * Returns 0 without a user or for types other than 1 and 2; for example, type 0 with a stale
     * uid 123 yields 0.
     */
    @Override
    public int getLoginUid() {
        if (userInfo == null) {
            return 0;
        }
        if (1 != userInfo.getUserType() && 2 != userInfo.getUserType()) {
            return 0;
        }
        return userInfo.getUid();
    }

    /**
     * The user type serves as the login status, with the same 0, 1 and 2 values that
     * changeToOnlineLogin and doLogout branch on.
     */
    @Override
    public int getLoginStatus() {
        if (userInfo == null) {
            return 0;
        }
        return userInfo.getUserType();
    }

    /**
     * Returns the first entry of type "vip" whose isValid holds, or null if there is none or no
     * user is held.
     */
    @Override
    public VipUserInfo getVipInfo() {
        List<VipUserInfo> vips = MusicVipManager.getInstance().getVipInfos();

        if (userInfo != null && vips != null) {
            for (int i = 0; i < vips.size(); i++) {
                if ("vip".equals(vips.get(i).type) && vips.get(i).isValid()) {
                    return vips.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Scans the svip list the same way, but an entry qualifies by type "vip" and status 0 rather
     * than by isValid.
     */
    @Override
    public VipUserInfo getSvipInfo() {
        List<VipUserInfo> vips = MusicVipManager.getInstance().getSvipUserInfos();

        if (userInfo != null && vips != null) {
            for (int i = 0; i < vips.size(); i++) {
                if ("vip".equals(vips.get(i).type) && vips.get(i).status == 0) {
                    return vips.get(i);
                }
            }
        }
        return null;
    }

    @Override
    @NonNull
    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    /**
     * The field and the stored uid/sid change only when the posted updateUserInfo runs, so
     * getUserInfo called right afterwards may still return the previous object.
     */
    @Override
    public void setUserInfo(UserInfo userInfo) {
        MainThreadUtils.runOnMainThread(() -> updateUserInfo(userInfo));
    }

    /**
     * A null argument becomes a new UserInfo, so the field is never set to null. The persisted
     * uid/sid follow the new user: uid 0 or -5 stores "0" and "", while uid 42 stores "42" with
     * its sid.
     */
    private Unit updateUserInfo(UserInfo userInfo) {
        Logger2.debug(TAG, "LOGIN---updateUserInfo-userInfo:" + userInfo);
        if ((userInfo != null)) {
            this.userInfo = userInfo;
        } else {
            this.userInfo = new UserInfo();
        }
        if (this.userInfo.getUid() <= 0) {
            Logger2.debug(TAG, "LOGIN---updateUserInfo-no-uid");
            UserInfoDataRWHelper.saveUidAndSid("0", "", false);
        } else {
            Logger2.debug(TAG, "LOGIN---updateUserInfo-uid:" + this.userInfo.getUid());
            UserInfoDataRWHelper.saveUidAndSid(String.valueOf(this.userInfo.getUid()), this.userInfo.getSid(), false);
        }
        return null;
    }

    @Override
    public void scanQRLogin(JSONObject qrcodeInfo) {
        scanQRLogin(qrcodeInfo, false);
    }

    /**
     * The reason is handed to PlayerManager at once, on the calling thread; the logout itself runs
     * later on the main thread.
     */
    @Override
    public void logoutWithCallback(int type, String reason, @Nullable VipManager.VipCallback callback) {
        Logger2.debug(TAG, "LOGIN---doLogout-type:" + type + " reason:" + reason + " listener:" + callback);
        PlayerManager.getInstance().setLogoutReason(reason);
        MainThreadUtils.runOnMainThread(() -> this.doLogout(type, reason, callback));
    }

    /**
     * Uses type 2, the same type validateLoginStatus uses for error_user_invalid.
     */
    @Override
    public void logout(String reason) {
        logoutOnError(2, reason);
    }

    /**
     * A true return only means a request was sent; the listener hears nothing when the HTTP result
     * is null, not OK or empty.
     */
    @Override
    public boolean validateLogin(@NonNull UserEventListener listener) {
        return validateLoginStatus(listener);
    }

    /**
     * true means an AutoLoginHandler was started; no interceptor message is sent when a login is
     * already running.
     */
    @Override
    public boolean autoLoginSilently() {
        Logger2.debug(TAG, "LOGIN---autoLoginWithoutNotify()");
        return autoLoginWithoutNotify();
    }

    /**
     * True when any alias configured for the request's feature type and caller tag is "svipExpire"
     * or "vipVehicleExpire". A missing config or request, or any exception during the lookup,
     * gives false.
     */
    @Override
    public boolean checkVipFeature(VipFeatureCheckRequest vipFeatureCheckRequest) {
        if (vipFeatureInfo == null || vipFeatureCheckRequest == null) {
            return false;
        }
        try {
            String[] featureUrls = this.getFeatureUrls(vipFeatureCheckRequest.getFeatureType(), vipFeatureCheckRequest.getCallerTag());
            for (String addressAlias : featureUrls) {
                if ("svipExpire".equals(addressAlias) || "vipVehicleExpire".equals(addressAlias)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            Logger2.error(TAG, e);
        }
        return false;
    }

    /**
     * Maps a feature type to one SplitConfig item array, and returns an empty array when there is
     * no config, no type or no match. PLAYER_EFFECT and VIP_QUALITY also branch on the type
     * string; the other types ignore it.
     */
    @Override
    public String[] getFeatureUrls(VipFeatureType featureTypeEnum, String type) {
        if (vipFeatureInfo == null) {
            return new String[0];
        }
        if (featureTypeEnum == null) {
            Logger2.info(TAG, "getVipFeatureExpire: type is null");
            return new String[0];
        }

        String[] urls = new String[0];
        switch (featureTypeEnum) {
            case RELAX:
                urls = vipFeatureInfo.getItems10();
                break;
            case PLAYER_EFFECT:
                // A switch on a null String throws NullPointerException, so PLAYER_EFFECT needs a
                // non-null type; an unlisted string keeps the empty array.
                switch (type) {
                    case "pdfmdx11":
                        urls = vipFeatureInfo.getItems03();
                        break;
                    case "pdfmdx12":
                        urls = vipFeatureInfo.getItems04();
                        break;
                    case "pdfmdx14":
                        urls = vipFeatureInfo.getItems05();
                        break;
                    case "pdfmdx16":
                        urls = vipFeatureInfo.getItems08();
                        break;
                    case "pdfmdx13":
                        urls = vipFeatureInfo.getItems01();
                        break;
                    case "pdfmdx15":
                        urls = vipFeatureInfo.getItems06();
                        break;
                    case "pdfmdx18":
                        urls = vipFeatureInfo.getItems07();
                        break;
                    case "pdfmdx17":
                        urls = vipFeatureInfo.getItems09();
                        break;
                    default:
                        break;
                }
                break;
            case SUPER_SOUND_EFFECT:
                urls = vipFeatureInfo.getItems02();
                break;
            case ZP20:
                urls = vipFeatureInfo.getItems18();
                break;
            case VIP_QUALITY:
                // Compares type with the decimal text of a MusicQuality ordinal: "2" selects
                // whichever constant has ordinal 2, while a constant name such as "LOSSLESS"
                // matches nothing.
                if (("" + MusicQuality.PERFECT.ordinal()).equals(type)) {
                    urls = vipFeatureInfo.getItems11();
                } else if (("" + MusicQuality.LOSSLESS.ordinal()).equals(type)) {
                    urls = vipFeatureInfo.getItems12();
                } else if (("" + MusicQuality.HIRES.ordinal()).equals(type)) {
                    urls = vipFeatureInfo.getItems13();
                } else if (("" + MusicQuality.AR501.ordinal()).equals(type)) {
                    urls = vipFeatureInfo.getItems14();
                } else if (("" + MusicQuality.DB.ordinal()).equals(type)) {
                    urls = vipFeatureInfo.getItems15();
                } else if (("" + MusicQuality.ZPGA501.ordinal()).equals(type)) {
                    urls = vipFeatureInfo.getItems16();
                } else if (("" + MusicQuality.ZPLY.ordinal()).equals(type)) {
                    urls = vipFeatureInfo.getItems17();
                }
                break;
            case ZPGA501:
                urls = vipFeatureInfo.getItems19();
                break;
            default:
                break;
        }
        return urls;
    }

    /**
     * The one-argument overload passes false for useWXQR; either way the task runs on the main
     * thread.
     */
    public void scanQRLogin(JSONObject qrcodeInfo, boolean useWXQR) {
        Logger2.debug(TAG, "LOGIN---scanQRLogin-useWXQR:" + useWXQR);
        MainThreadUtils.runOnMainThread(() -> this.scanQRLoginTask(useWXQR, qrcodeInfo));
    }

    /**
     * Each tick revalidates only users of type 1, with no callback; validateLoginStatus may then
     * log the user out on error_user_not_exist or error_user_invalid.
     */
    @Override
    public void onTimer(LoopTimer timer) {
        // This copy only feeds the log line, with an empty UserInfo as the fallback.
        UserInfo mUserInfo = userInfo;
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
        }
        Logger2.debug(TAG, "LOGIN---onTimer-uid:" + mUserInfo.getUid());
        UserInfo curLoginUserInfo = userInfo;
        if (curLoginUserInfo == null || curLoginUserInfo.getUserType() != 1) {
            return;
        }
        // 验证登录状态
        validateLoginStatus(null);
    }
}
