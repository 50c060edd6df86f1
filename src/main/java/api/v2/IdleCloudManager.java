/*
 * Do-nothing ICloudMgr that always reports CLOUD_IDLE; init and release are empty, and the private
 * constructor leaves INSTANCE as the only object.
 */
package api.v2;

import cn.zenrevik.mod.list.ICloudMgr;

public final class IdleCloudManager implements ICloudMgr {
    public static final IdleCloudManager INSTANCE;
    static {
        INSTANCE = new IdleCloudManager();
    }

    @Override public CloudStatus getCloudStatus() {
        return CloudStatus.CLOUD_IDLE;
    }

    @Override public void init() {
    }

    @Override public void release() {
    }

    private IdleCloudManager() {
        super();
    }
}
