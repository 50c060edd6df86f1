/*
 * Reacts to changes in settings shared across processes, running on the handler given at
 * construction. The last path segment of the changed URI is treated as the setting key. Its cached
 * value in PlayerManager's settings store is dropped, so the next read goes back to storage. A
 * root path change also reloads the root directory, but only outside the main process.
 */
package settings;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import cn.zenrevik.application.App;
import cn.zenrevik.base.util.DirIdResolver;
import logging.Logger2;
import player.PlayerManager;

public class MultiProcessObserver extends ContentObserver {
    private static final String TAG = "MultiProcessObserver";



    /**
     * Creates a content observer.
     *
     * @param handler The handler to run {@link #onChange} on, or null if none.
     */
    public MultiProcessObserver(Handler handler) {
        super(handler);
        Logger2.log(TAG, "MultiProcessObserver 初始化");
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        String lastPathSegment = uri.getLastPathSegment();

        Logger2.log(TAG, "MultiProcessObserver onChange with uri LastPathSegment:" + uri.getLastPathSegment());

        if ("KEY_KUWO_ROOT_PATH".equals(lastPathSegment)) {
            boolean mainProcess = App.getInstance().isMainProcess();
            if (!mainProcess){
                DirIdResolver.reloadRootPath(true);
            }
        }
        // Runs for every key; for a key that was never cached, deleteCache only logs.
        PlayerManager.getSettingsStore().deleteCache(lastPathSegment);
    }
}
