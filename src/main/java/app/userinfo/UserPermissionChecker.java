package app.userinfo;

import cn.zenrevik.base.bean.UserInfo;

/**
 * 用户会员权限检查接口
 */
public interface UserPermissionChecker {
    /**
     * 检查用户是否符合会员权限
     * @param user 用户实例
     * @param profile 权限类型
     * @return 是否符合权限
     * */
    boolean check(UserInfo user, int profile);
}
