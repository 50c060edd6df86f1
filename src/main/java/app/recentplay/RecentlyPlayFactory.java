/*
 * Hands out one shared RecentlyPlayApi, created lazily as an initialized RecentlyPlayMgrImpl under
 * double-checked locking.
 */
package app.recentplay;

/** 最近播放门面工厂 */
public class RecentlyPlayFactory {
    private static volatile RecentlyPlayApi instance;

    public static RecentlyPlayApi getInstance() {
        if (instance == null) {
            synchronized (RecentlyPlayFactory.class) {
                if (instance == null) {
                    RecentlyPlayMgrImpl impl = new RecentlyPlayMgrImpl();
                    impl.init();
                    // The instance is volatile and is assigned only after init() returns, so the
                    // unlocked first check sees either null or a ready object.
                    instance = impl;
                }
            }
        }
        return instance;
    }
}
