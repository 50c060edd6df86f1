/*
 * Registers, in the main process only, an observer for cache-directory change events on the event
 * bus. When the new path is non-null and differs from the old one, the observer stores the path
 * that id 3 resolves to (AudioShelf/Cache under the current root) in app settings and then
 * notifies the player manager.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.application.App;
import events.EventBus;
import events.EventKind;
import logging.Logger2;
import app.observer.CacheDirChangedObserver;
import player.PlayerManager;
import storage.AppSettingsStore;

/**
 * 注册监听目录变化的方法
 */
public class ObserverUtils {
    private static void registerCacheDirObserver() {
        // Other processes attach no observer, so register does nothing there.
        if (App.getInstance().isMainProcess()) {
            EventBus.getInstance().attach(EventKind.CACHE_DIR_CHANGED, new CacheDirChangedObserver() {
                @Override
                public void onShareResult(String oldPath, String newPath) {
                    Logger2.debug("ObserverUtils", "ICacheDirChangedObserver_changed : " + newPath);
                    if (newPath != null && !newPath.equals(oldPath)) {
                        AppSettingsStore.updatePath(DirIdResolver.getDirectory(3));
                        PlayerManager.getInstance().onCacheDirChanged();
                    }
                }
            });
        }
    }

    public static void register() {
        registerCacheDirObserver();
    }
}
