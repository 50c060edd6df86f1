/*
 * Compares usable space on the files dir's volume with the configured threshold and, only when
 * below it, deletes every entry inside the cache dir while keeping the dir itself.
 */
package cn.zenrevik.base.util;

import java.io.File;

import cn.zenrevik.application.App;
import logging.Logger2;

/** Frees the app's internal cache when the internal storage runs low. */
public class InternalDiskCleanHelper {

    public static void clean() {
        File cacheDir = App.getApplication().getCacheDir();
        long free = App.getApplication().getFilesDir().getUsableSpace();
        // The threshold is in MB, so 200 MB becomes 209,715,200 bytes.
        if (free >= FileUtils.getStorageThresholdMb() * 1024L * 1024L) {
            return;
        }
        File[] children = cacheDir.listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtils.deleteFile(child);
            }
        }
        Logger2.info("InternalDiskClean", "internal cache cleaned, free bytes were " + free);
    }
}
