package cn.zenrevik.base.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The storages that local music is scanned on. */
public class StorageUtils {

    /** True while a newly mounted storage waits to be scanned. */
    public static volatile boolean scanPending;

    /** The primary external storage and the other volumes mounted under /storage. */
    public static List<File> getStoragePaths() {
        List<File> roots = new ArrayList<>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null) {
            roots.add(primary);
        }
        File[] volumes = new File("/storage").listFiles();
        if (volumes != null) {
            for (File volume : volumes) {
                if (volume.isDirectory() && !"emulated".equals(volume.getName()) && !"self".equals(volume.getName())) {
                    roots.add(volume);
                }
            }
        }
        return roots;
    }
}
