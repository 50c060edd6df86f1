/*
 * Holds one UserInfoMgrImpl, created when the class loads and returned as the shared VipManager.
 */
package app.userinfo;

public class VipManagerProvider {
    private static final VipManager instance;

    static {
        instance = new UserInfoMgrImpl();
    }

    public static VipManager getInstance() {
        return instance;
    }
}
