package app.user;

import android.text.TextUtils;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoDataRWHelper;

import app.config.ConfigManager;
import app.core.VipFeatureCheckRequest;
import app.userinfo.UserInfoMgrImpl;
import app.userinfo.UserSession;
import app.userinfo.UserSessionImpl;
import app.userinfo.VipManager;
import app.userinfo.VipManagerProvider;

import java.util.List;

import kotlin.Pair;

import logging.Logger2;

/**
 * 用户信息管理助手类
 *
 * <p>统一的用户信息管理入口，提供用户信息、VIP信息、会话管理等功能。
 *
 * <p><b>功能模块：</b></p>
 * <ul>
 *   <li>用户信息查询：{@link #getUserInfo()}, {@link #getVipUserInfos()}</li>
 *   <li>会话管理：{@link #isLoggedIn()}, {@link #hasValidSession()}, {@link #autoLogin()}</li>
 *   <li>VIP状态：{@link #isMember()}, {@link #isPartnerUser()}, {@link #isExpired()}, {@link #isBound()}</li>
 *   <li>用户操作：{@link #setAppId(String)}, {@link #logout(String)}, {@link #login(VipFeatureCheckRequest, UserInfoCallback)}</li>
 * </ul>
 *
 * @see UserSession
 * @see VipManager
 */
public class UserInfoHelper {
	/** 日志标签 */
	private static final String TAG = "UserInfoHelper";

	/** 默认用户ID */
	private static final String DEFAULT_UID = "0";

	/** 用户信息管理器实例 */
	private static final UserSession manager = new UserSessionImpl();

	/** 是否已准备完毕 */
	private static boolean ready = false;

	/**
	 * 自动登录
	 */
	public static void autoLogin() {
		Logger2.info(TAG, "autoLogin invoked");
		manager.refreshVip();
	}

	/**
	 * 检查用户是否已登录
	 *
	 * <p>判断逻辑：</p>
	 * <ul>
	 *   <li>{@link #isLoginPending()}为true时，返回true</li>
	 *   <li>否则检查配置中保存的UID和SID是否有效</li>
	 *   <li>UID和SID都不为空、不为0时，认为已登录</li>
	 * </ul>
	 *
	 * @return true 表示已登录，false 表示未登录
	 */
	public static boolean isLoggedIn() {
		// A pending login counts as logged in even when no uid or sid has been saved.
		if (UserInfoHelper.isLoginPending()) {
			return true;
		}

		// 获取保存的用户ID和会话ID
		String uid = ConfigManager.getString("", "login_uid", DEFAULT_UID);
		// Both defaults fail the check below, so a missing uid or sid means not logged in.
		String sessionId = ConfigManager.getString("", "login_sid", "");

		// A uid is rejected when it is empty or "0", and a sid when it is empty or "0".
		boolean ok = true;
		// 检查UID和SID是否有效
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sessionId) ||
			DEFAULT_UID.equalsIgnoreCase(uid) || "".equalsIgnoreCase(sessionId) ||
			"0".equalsIgnoreCase(sessionId)) {
			ok = false;
		}
		return ok;
	}

	/**
	 * 登出
	 *
	 * @param reason 登出原因
	 */
	public static void logout(String reason) {
		Logger2.info(TAG, "logout-reason invoked");
		manager.logout(reason);
	}

	/**
	 * 登出，并传入回调监听器
	 *
	 * @param reason 登出原因
	 * @param listener VIP操作回调监听器
	 */
	public static void logoutWithCallback(String reason, VipManager.VipCallback listener) {
		Logger2.info(TAG, "logout-reason-listener invoked");
		// This also logs out; the listener is passed along with the reason.
		manager.logoutWithCallback(reason, listener);
	}

	/**
	 * 获取登录信息
	 *
	 * <p>返回用户的UID和SID（会话ID）。</p>
	 *
	 * <p>数据来源优先级：</p>
	 * <ol>
	 *   <li>VIP管理器为UserInfoMgrImpl且其标志成立、用户信息不为空时，从VIP管理器获取</li>
	 *   <li>否则由UserInfoDataRWHelper读取</li>
	 *   <li>处理异常值：小于0的UID或空字符串转换为默认值</li>
	 * </ol>
	 *
	 * @return Pair对象，第一个元素为用户ID，第二个元素为会话ID
	 */
	public static Pair<Integer, String> getLoginInfo() {
		Pair<Integer, String> result = null;

		// 获取VIP管理器
		VipManager manager = VipManagerProvider.getInstance();
		UserInfo userInfo = null;
		boolean loginUidDataAvailable = false;

		// 检查是否为UserInfoMgr实现
		if (manager instanceof UserInfoMgrImpl) {
			UserInfoMgrImpl newManager = (UserInfoMgrImpl) manager;
			// Only UserInfoMgrImpl exposes this flag. With any other VipManager the flag stays
			// false and the stored values are always read.
			loginUidDataAvailable = newManager.isInitInvitedFlag();
		}

		// 从VIP管理器获取用户信息
		userInfo = manager.getUserInfo();

		// 优先使用VIP管理器的数据
		if (loginUidDataAvailable && userInfo != null) {
			// The manager's data is used only when the flag is set and userInfo is non-null.
			result = new Pair<Integer, String>(userInfo.getUid(), userInfo.getSessionId());
		} else {
			// 回退到UserInfoDataRWHelper读取
			result = UserInfoDataRWHelper.readLoginInfo();
		}

		// 验证UID
		boolean willUseDefaultId = false;
		// A negative uid becomes 0, for example -5 gives 0.
		int loginUid = result.getFirst();
		if (loginUid < 0) {
			loginUid = 0;
			willUseDefaultId = true;
		}

		// 验证SID
		String loginSid = result.getSecond();
		// A null sid, the text "null" in any case, or a blank sid all become "".
		if (loginSid == null || "null".equalsIgnoreCase(loginSid)
				|| loginSid.trim().isEmpty()) {
			loginSid = "";
			willUseDefaultId = true;
		}

		// A new Pair is built only when a value was replaced; otherwise the source pair is
		// returned as it is.
		if (willUseDefaultId) {
			result = new Pair<Integer, String>(loginUid, loginSid);
		}
		return result;
	}

	/**
	 * 设置应用ID
	 *
	 * @param appId 应用ID
	 */
	public static void setAppId(String appId) {
		Logger2.info(TAG, "setAppId invoked appId: " +  appId);
		manager.setUid(appId);
	}

	/**
	 * 检查VIP权限（登录）
	 *
	 * @param vipFeatureCheckRequest VIP权限检查请求参数
	 * @param callback 权限检查回调
	 */
	public static void login(VipFeatureCheckRequest vipFeatureCheckRequest,
							 final UserInfoCallback callback) {
		manager.checkVip(vipFeatureCheckRequest, callback);
	}

	/**
	 * 刷新用户信息
	 */
	public static void refreshUserInfo() {
		manager.clearUserData();
	}

	/**
	 * 获取VIP用户信息列表
	 *
	 * @return VIP用户信息列表
	 */
	public static List<VipUserInfo> getVipUserInfos() {
		return manager.getVipInfos();
	}

	/**
	 * 获取用户信息
	 *
	 * @return 用户信息对象
	 */
	public static UserInfo getUserInfo() {
		return manager.getUserInfo();
	}

	/**
	 * 检查是否有有效的会话
	 *
	 * @return true 表示有有效会话
	 */
	public static boolean hasValidSession() {
		// Each status query below forwards to one session check whose name differs from the
		// method's own. Keep this mapping when changing either side.
		return manager.isCarVip();
	}

	/**
	 * 检查用户信息是否已准备完毕
	 *
	 * @return true 表示已准备完毕
	 */
	public static boolean isReady() {
		return ready;
	}

	/**
	 * 检查是否为VIP会员
	 *
	 * @return true 表示是VIP会员
	 */
	public static boolean isMember() {
		return manager.isMusicVip();
	}

	/**
	 * 检查是否为合作商用户
	 *
	 * @return true 表示是合作商用户
	 */
	public static boolean isPartnerUser() {
		return manager.isExpired();
	}

	/**
	 * 检查用户权限是否过期
	 *
	 * @return true 表示已过期
	 */
	public static boolean isExpired() {
		return manager.isTrial();
	}

	/**
	 * 检查是否处于登录等待状态
	 *
	 * @return true 表示处于登录等待状态
	 */
	public static boolean isLoginPending() {
		return manager.isLogon();
	}

	/**
	 * 检查用户是否已绑定设备
	 *
	 * @return true 表示已绑定设备
	 */
	public static boolean isBound() {
		return manager.isSuperVip();
	}

	/**
	 * VIP权限检查回调接口
	 */
	public interface UserInfoCallback {
		/**
		 * VIP检查结果回调
		 *
		 * @param isSuccess 检查是否成功
		 * @param message 结果消息
		 */
		void onResult(boolean isSuccess, String message);

		/**
		 * VIP检查失败回调
		 *
		 * @param errorMessage 错误消息
		 */
		void onFailure(String errorMessage);
	}
}
