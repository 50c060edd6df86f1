package cache;

import android.database.ContentObserver;
import android.os.Handler;

import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;

/** Reads the downloaded files again when their table changes, in this process or another. */
public class CacheContentObserver extends ContentObserver {

    public CacheContentObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        DownloadCacheManager.reloadDownloadItems();
    }
}
