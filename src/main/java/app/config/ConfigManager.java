/*
 * Static entry point over one shared ConfMgrImpl store. Every tagged get, put, contains and clear
 * call goes through getStore, which runs the store's init once, on the first such call. The
 * getServer readers skip that store and read the fixed "serverconfig" name through
 * MultiProcessPrefs instead. setConfig hands a ConfigStore, or null, to the store without going
 * through getStore.
 */
package app.config;

import android.util.Log;

import app.prefs.multiprocess.MultiProcessPrefs;
import cn.zenrevik.base.config.ConfMgrImpl;

public final class ConfigManager {

    /**
     * Shared by every static method; the object is created when the class loads, but init runs
     * later, in getStore.
     */
    private static ConfMgrImpl store = new ConfMgrImpl();

    /**
     * Read and written only inside the synchronized getStore, so init runs at most once even when
     * several threads make their first call together.
     */
    private static boolean initialized = false;

    /**
     * Synchronized on the class, so a caller that arrives while another thread is running init
     * waits, and then gets the initialized store.
     */
    private static synchronized ConfMgrImpl getStore() {
        if (!initialized) {
            store.init();
            initialized = true;
        }
        return store;
    }

    /**
     * Writes to the field directly instead of through getStore, so it neither needs nor triggers
     * init. A null config is passed on as it is; the two branches differ only in the log line.
     */
    public static void setConfig(ConfigStore config) {
        if (config == null) {
            Log.i("ConfMgr","config is null ,use sp");
        } else {
            Log.i("ConfMgr","use config: " + config);
        }
        store.setConfig(config);
    }

    public static boolean contains(String tag, String key) {
        return getStore().contains(tag, key);
    }

    public static boolean getBooleanDefault(String tag, String key, boolean defValue) {
        return getStore().getBooleanDefault(tag, key, defValue);
    }

    /**
     * The server readers never touch the lazy store, so calling them runs no init.
     */
    public static boolean getServerBoolean(String key, boolean defValue) {
        return MultiProcessPrefs.getBoolValue("serverconfig", key, defValue);
    }

    public static float getFloat(String tag, String key, float defValue) {
        return getStore().getFloat(tag, key, defValue);
    }

    public static int getInt(String tag, String key, int defValue) {
        return getStore().getInt(tag, key, defValue);
    }

    public static int getServerInt(String key, int defValue) {
        return MultiProcessPrefs.getIntValue("serverconfig", key, defValue);
    }

    public static long getLong(String tag, String key, long defValue) {
        return getStore().getLong(tag, key, defValue);
    }

    public static String getString(String tag, String key, String defValue) {
        return getStore().getString(tag, key, defValue);
    }

    public static String getServerString(String key, String defValue) {
        return MultiProcessPrefs.getStringValue("serverconfig", key, defValue);
    }

    /**
     * This key-only overload passes no tag, unlike the two-argument contains above.
     */
    public static boolean contains(String key) {
        return getStore().contains(key);
    }

    /**
     * allProcess is forwarded unchanged, and the result is whatever the store reports for the
     * write.
     */
    public static boolean putBoolean(String tag, String key, boolean value, boolean allProcess) {
        return getStore().putBoolean(tag, key, value, allProcess);
    }

    public static boolean putFloat(String tag, String key, float value, boolean allProcess) {
        return getStore().putFloat(tag, key, value, allProcess);
    }

    public static boolean putInt(String tag, String key, int value, boolean allProcess) {
        return getStore().putInt(tag, key, value, allProcess);
    }

    public static boolean putLong(String tag, String key, long value, boolean allProcess) {
        return getStore().putLong(tag, key, value, allProcess);
    }

    public static boolean putString(String tag, String key, String value, boolean allProcess) {
        return getStore().putString(tag, key, value, allProcess);
    }

    /**
     * Takes no tag, unlike ConfigStore.clear(tag).
     */
    public static void clear() {
        getStore().clear();
    }
}
