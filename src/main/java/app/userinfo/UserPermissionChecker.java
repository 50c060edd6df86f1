package app.userinfo;

import cn.zenrevik.base.bean.UserInfo;

/**
 * 登录拦截检查接口
 */
public interface UserPermissionChecker {
    /**
     * 检查是否拦截本次登录
     * @param user 用户实例
     * @param loginType 登录类型
     * @return true 表示拦截本次登录
     * */
    boolean check(UserInfo user, int loginType);
}
