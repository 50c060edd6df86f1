package app.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;

import java.util.List;

import app.core.VipFeatureCheckRequest;
import app.user.UserInfoHelper;

/**
 * 管理用户会话，维持用户状态的变化
 */
public interface UserSession {

    /**
     *清除用户数据
     */
    void clearUserData();

    /**
     * 设置当前登录用户的id
     * @param targetId 登录用户的id
     */
    void setUid(String targetId);

    /**
     * 返回当前是否处于登录状态
     * @return true:已登录, false:未登录
     */
    boolean isLogon();

    /**
     * Ends the session without waiting for the outcome. In UserSessionImpl this is
     * logoutWithCallback with a null callback. The message is reported the same way, but no caller
     * is told when logout finishes.
     */
    void logout(String message);

    /**
     * @deprecated 过时
     */
    @Deprecated
    void checkVip(VipFeatureCheckRequest request, UserInfoHelper.UserInfoCallback callback);

    /**
     * 是否为超级vip
     * @return 是否为超级vip
     */
    boolean isSuperVip() ;

    /**
     * 刷新vip
     */
    void refreshVip();

    /**
     * 是否为车联网vip
     */
    boolean isCarVip();

    /**
     * 获取用户信息的对象
     * @return 用户信息
     */
    UserInfo getUserInfo();

    /**
     * 是否为音乐 vip
     * @return true为音乐vip
     */
    boolean isMusicVip();

    /**
     * 会员是否过期
     * @return true:过期, false:未过期
     */
    boolean isExpired();

    /**
     * 是否是试用期
     * @return true:试用期, false:非试用期
     */
    boolean isTrial() ;

    /**
     * 登出流程
     */
    void logoutWithCallback(String message, VipManager.VipCallback callback);

    /**
     * vip 信息
     * @return vip信息
     */
    List<VipUserInfo> getVipInfos();
}
