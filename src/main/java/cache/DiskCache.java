package cache;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import cn.zenrevik.base.util.DirIdResolver;
import cn.zenrevik.base.util.FileUtils;
import logging.Logger2;

/**
 * Files kept by category (lyrics, artist pictures, answers of the service) in the app's cache
 * folder, one folder a category. An entry is the file "hash_expiry.tmp": the hash code of its key
 * and the time in ms at which it expires.
 */
public final class DiskCache {

    /** Given each file of a category that clearCache removes. */
    public interface FileDeleter {
        boolean delete(String path);
    }

    private static final DiskCache instance = new DiskCache();

    public static DiskCache getInstance() {
        return instance;
    }

    private DiskCache() {
    }

    public File getCacheDir(String category) {
        File dir = new File(DirIdResolver.getDirectory(3) + category);
        dir.mkdirs();
        return dir;
    }

    private File find(String category, String key) {
        if (key == null) {
            return null;
        }
        String prefix = key.hashCode() + "_";
        File[] files = getCacheDir(category).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().startsWith(prefix) && f.getName().endsWith(".tmp")) {
                    return f;
                }
            }
        }
        return null;
    }

    private static long expiryOf(File f) {
        String name = f.getName();
        try {
            return Long.parseLong(name.substring(name.indexOf('_') + 1, name.length() - ".tmp".length()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Stores data under key for durationMs; false when it could not be written. */
    private boolean store(String category, String key, long durationMs, byte[] data) {
        if (key == null || data == null) {
            return false;
        }
        delete(category, key);
        File f = new File(getCacheDir(category), key.hashCode() + "_" + (System.currentTimeMillis() + durationMs) + ".tmp");
        boolean ok = FileUtils.writeBytes(f, data);
        Logger2.debug("DiskCache", "store " + category + " " + f.getName() + " ok:" + ok);
        return ok;
    }

    public boolean save(String category, TimeUnit unit, int time, String key, byte[] data) {
        return store(category, key, unit.toMillis(time), data);
    }

    public boolean write(AppConfig.CacheCategory category, String key, String value) {
        return value != null && store(category.getName(), key, TimeUnit.SECONDS.toMillis(category.getDefaultDuration()), value.getBytes(StandardCharsets.UTF_8));
    }

    /** directory is the category's folder (AppConfig's getDirectory). */
    public boolean putString(String category, String directory, int durationSec, String key, String text) {
        return text != null && store(category, key, TimeUnit.SECONDS.toMillis(durationSec), text.getBytes(StandardCharsets.UTF_8));
    }

    public boolean putBytes(String category, String directory, int durationSec, String key, byte[] data) {
        return store(category, key, TimeUnit.SECONDS.toMillis(durationSec), data);
    }

    /** The text kept under key, expired or not; null when there is none. */
    public String read(String category, String key) {
        File f = find(category, key);
        byte[] data = f == null ? null : FileUtils.readBytes(f);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /** True when nothing is kept under key or what is kept has expired. */
    public boolean isExpired(String category, String key) {
        File f = find(category, key);
        return f == null || expiryOf(f) <= System.currentTimeMillis();
    }

    public void delete(String category, String key) {
        File f = find(category, key);
        if (f != null) {
            f.delete();
        }
    }

    public long getCacheSize(String category) {
        return FileUtils.getFileSize(getCacheDir(category));
    }

    public void clearCache(String category, FileDeleter deleter) {
        File[] files = getCacheDir(category).listFiles();
        if (files != null) {
            for (File f : files) {
                deleter.delete(f.getAbsolutePath());
            }
        }
    }
}
