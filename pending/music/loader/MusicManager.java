/*
 * Creates one shared MusicManager on first use. The first call to any of its public methods also
 * creates one MusicRequestManager. Callback registration, fetches and busy checks are all
 * forwarded to that request manager. Both objects are created with double-checked locking on the
 * same class lock.
 */
package music.loader;

import request.MusicRequestManager;

import playback.MusicPlayCallback;

import java.util.List;

// 音乐管理器
public class MusicManager {

    /**
     * The field must be volatile for double-checked locking, so no thread sees the reference
     * before the constructor's writes.
     */
    private static volatile MusicManager instance;
    private static final Object classLock = new Object();
    private volatile MusicRequestManager manager;

    public static MusicManager getInstance() {
        if (instance == null) {
            synchronized (classLock) {
                if (instance == null) {
                    instance = new MusicManager();
                }
            }
        }
        return instance;
    }

    /**
     * Every public method calls this, so the request manager is built lazily and only once, behind
     * the same lock as the singleton.
     */
    private MusicRequestManager getManager() {
        if (manager == null) {
            synchronized (classLock) {
                if (manager == null) {
                    manager = new MusicRequestManager();
                }
            }
        }
        return manager;
    }

    /**
     * 设置回调
     *
     * @param callback 回调接口
     */
    public void setCallback(MusicPlayCallback callback) {
        getManager().setCallback(callback);
    }

    /**
     * 请求数据
     *
     * @param listIds 列表
     * @param config  配置
     * @return 请求结果
     */
    public boolean fetch(List<String> listIds, CacheConfig config) {
        return getManager().fetch(listIds, config);
    }

    /**
     * 请求数据
     *
     * @param listIds 列表
     * @param config  配置
     * @return 请求结果
     */
    public boolean queueFetch(List<String> listIds, CacheConfig config) {
        // Delegates straight to fetch, so this class does no queueing of its own and returns
        // fetch's result unchanged.
        return fetch(listIds, config);
    }

    /**
     * 是否正在请求数据
     *
     * @return 是否正在请求数据
     */
    public boolean isBusy() {

        return getManager().isBusy();
    }

    public void checkBusy() {
        isBusy();
    }


}
