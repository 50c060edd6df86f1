/*
 * Stores typed config values in two multi-process MMKV files: one for the tag "serverconfig" and
 * one for every other tag. buildKey namespaces each key as the lowercased tag, a fixed separator
 * and the lowercased name. Each getter tries the namespaced key, then the raw key, then the
 * namespaced key in PrefsHelper preferences. A value found in a later step that differs from the
 * default is copied under the namespaced key, so the next read hits the first step. Writers only
 * ever use the namespaced key, and the single instance is created lazily through a holder class.
 */
package app.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import app.prefs.multiprocess.PrefsHelper;
import cn.zenrevik.application.App;

public class MmkvConfigStore implements ConfigStore {

    /**
     * Backing file used only for the "serverconfig" tag.
     */
    private MMKV serverStore;

    /**
     * Backing file for every other tag, including empty and null tags.
     */
    private MMKV defaultStore;

    /**
     * Calls equals on the literal, so a null tag does not throw and simply falls through to the
     * default store.
     */
    private MMKV selectStore(String tag) {
        if ("serverconfig".equals(tag)) {
            return serverStore;
        }
        return defaultStore;
    }

    /**
     * An empty or null tag returns the name unchanged, so in that case the namespaced key and the
     * raw key are the same string. With a tag, an empty name gives "". Otherwise both parts are
     * lowercased and joined: tag "Play" and name "Vol" give "play", the separator, then "vol".
     * Because of the lowercasing, names that differ only by case share one entry.
     */
    @SuppressLint("DefaultLocale")
    protected String buildKey(String tag, String name) {
        if (TextUtils.isEmpty(tag)) {
            return name;
        } else {
            if (TextUtils.isEmpty(name)) {
                return "";
            } else {
                return tag.toLowerCase() + "@kuwo@" + name.toLowerCase();
            }
        }
    }

    /**
     * Write path shared by every put method. It encodes under the namespaced key in the selected
     * file, and calls onKeyChanged only when encode succeeded and allProcess is true. Entries
     * under the raw key are left untouched.
     */
    @Override
    public boolean putString(String tag, String key, String value, boolean allProcess) {
        String name = buildKey(tag, key);
        MMKV store = selectStore(tag);
        boolean ret = store.encode(name, value);
        store.commit();
        if (ret && allProcess) {
            onKeyChanged(tag, key);
        }
        return ret;
    }

    @Override
    public boolean putInt(String tag, String key, int value, boolean allProcess) {
        String name = buildKey(tag, key);
        MMKV store = selectStore(tag);
        boolean ret = store.encode(name, value);
        store.commit();
        if (ret && allProcess) {
            onKeyChanged(tag, key);
        }
        return ret;
    }

    /**
     * The application from App is needed both for the MMKV directory and for the PrefsHelper
     * fallback.
     */
    private Context getAppContext() {
        return App.getApplication();
    }

    @Override
    public boolean getBoolean(String tag, String key, boolean defValue) {
        String name = buildKey(tag, key);
        MMKV store = selectStore(tag);
        boolean value;
        // First step: when the namespaced entry exists, it is returned as stored and nothing is
        // copied.
        if (store.contains(name)) {
            return store.decodeBool(name, defValue);
        } else if (store.containsKey(key)) {
            value = store.decodeBool(key, defValue);
            // A value equal to defValue is not copied. So a stored value that happens to equal the
            // caller's default is read from the fallback again on every call.
            if (value != defValue) {
                store.encode(name, value);
                store.commit();
            }
            return value;
        } else {
            // Last step reads PrefsHelper preferences under the namespaced name, not the raw key.
            // A result that differs from the default is copied into MMKV.
            Context context = getAppContext();
            value = PrefsHelper.getBoolPref(context, name, defValue);
            if (value != defValue) {
                store.encode(name, value);
                store.commit();
            }
            return value;
        }
    }

    /**
     * Same three steps and the same copy-on-difference rule as getBoolean, with longs compared by
     * !=.
     */
    @Override
    public long getLong(String tag, String key, long defValue) {
        String name = buildKey(tag, key);
        MMKV store = selectStore(tag);
        long value;
        if (store.containsKey(name)) {
            return store.decodeLong(name, defValue);
        } else if (store.containsKey(key)) {
            value = store.decodeLong(key, defValue);
            if (value != defValue) {
                store.encode(name, value);
                store.commit();
            }
            return value;
        } else {
            Context context = getAppContext();
            value = PrefsHelper.getLongPref(context, name, defValue);
            if (value != defValue) {
                store.encode(name, value);
                store.commit();
            }
            return value;
        }
    }

    @Override
    public void clear(String tag) {
        // Wipes every key in the selected file, not only the keys built with this tag. Any tag
        // other than "serverconfig" therefore clears the whole shared default file.
        MMKV store = selectStore(tag);
        store.clearAll();
    }

    @Override
    public float getFloat(String tag, String key, float defValue) {
        String name = buildKey(tag, key);
        MMKV store = selectStore(tag);
        float value;
        if (store.containsKey(name)) {
            return store.decodeFloat(name, defValue);
        } else if (store.containsKey(key)) {
            value = store.decodeFloat(key, defValue);
            // Floats are compared with !=. A NaN found in a fallback is always copied, because NaN
            // is never equal to defValue.
            if (value != defValue) {
                store.encode(name, value);
                store.commit();
            }
            return value;
        } else {
            Context context = getAppContext();
            value = PrefsHelper.getFloatPref(context, name, defValue);
            if (value != defValue) {
                store.encode(name, value);
                store.commit();
            }
            return value;
        }
    }

    @Override
    public boolean contains(String tag, String key) {
        String name = buildKey(tag, key);
        MMKV store = selectStore(tag);
        // Checks only the two MMKV keys. A value held only in PrefsHelper preferences reports
        // false here, even though a getter would find it and return it.
        return store.containsKey(name) || store.containsKey(key);
    }

    @Override
    public boolean putBoolean(String tag, String key, boolean value, boolean allProcess) {
        String name = buildKey(tag, key);
        MMKV store = selectStore(tag);
        boolean ret = store.encode(name, value);
        store.commit();
        if (ret && allProcess) {
            onKeyChanged(tag, key);
        }
        return ret;
    }

    @Override
    public boolean putFloat(String tag, String key, float value, boolean allProcess) {
        String name = buildKey(tag, key);
        MMKV store = selectStore(tag);
        boolean ret = store.encode(name, value);
        store.commit();
        if (ret && allProcess) {
            onKeyChanged(tag, key);
        }
        return ret;
    }

    @Override
    public boolean putLong(String tag, String key, long value, boolean allProcess) {
        String name = buildKey(tag, key);
        MMKV store = selectStore(tag);
        boolean ret = store.encode(name, value);
        if (ret && allProcess) {
            onKeyChanged(tag, key);
        }
        return ret;
    }

    /**
     * 值变更了
     */
    private void onKeyChanged(String tag, String key) {

    }

    @Override
    public String getString(String tag, String key, String defValue) {
        String name = buildKey(tag, key);
        MMKV store = selectStore(tag);
        String value;
        if (store.containsKey(name)) {
            return store.decodeString(name, defValue);
        } else if (store.containsKey(key)) {
            value = store.decodeString(key, defValue);
            // A null result is never copied, and the check compares contents with equals. A value
            // equal to defValue is again left where it was found.
            if (value != null && !value.equals(defValue)) {
                store.encode(name, value);
                store.commit();
            }
            return value;
        } else {
            Context context = getAppContext();
            value = PrefsHelper.getStringPref(context, name, defValue);
            if (value != null && !value.equals(defValue)) {
                store.encode(name, value);
                store.commit();
            }
            return value;
        }
    }

    /**
     * Example: tag "ui", key "Size", defValue 0, and a raw "Size" entry of 3. The namespaced key
     * built from "ui" and "size" is missing, so the raw step returns 3 and writes 3 under the
     * namespaced key.
     */
    @Override
    public int getInt(String tag, String key, int defValue) {
        String name = buildKey(tag, key);
        MMKV store = selectStore(tag);
        int value;
        if (store.containsKey(name)) {
            return store.decodeInt(name, defValue);
        } else if (store.containsKey(key)) {
            value = store.decodeInt(key, defValue);
            if (value != defValue) {
                store.encode(name, value);
                store.commit();
            }
            return value;
        } else {
            Context context = getAppContext();
            value = PrefsHelper.getIntPref(context, name, defValue);
            if (value != defValue) {
                store.encode(name, value);
                store.commit();
            }
            return value;
        }
    }

    /**
     * MMKV.initialize must run before mmkvWithID. Files live in "mmkv" under the app files
     * directory, and MULTI_PROCESS_MODE lets several processes open the same files.
     * The application must be created before the first getInstance.
     */
    private MmkvConfigStore() {
        MMKV.initialize(getAppContext().getFilesDir().getAbsolutePath() + "/mmkv", MMKVLogLevel.LevelNone);
        Log.i("kuwolog","kuwolog MMKV.initialize");
        // Both files are opened once here and kept for the instance's lifetime; the ids give the
        // file names inside the mmkv directory.
        defaultStore = MMKV.mmkvWithID("kwcar", MMKV.MULTI_PROCESS_MODE);
        serverStore = MMKV.mmkvWithID("serverconfig", MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * The holder class loads on the first call. The constructor and MMKV.initialize then run
     * exactly once, under the JVM's class-initialization lock.
     */
    public static MmkvConfigStore getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static MmkvConfigStore instance = new MmkvConfigStore();
    }
}
