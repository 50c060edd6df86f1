/*
 * Routes every read and write of a tagged setting to one ConfigStore, passing tag, key, default
 * and the allProcess flag through unchanged. The store is chosen once: init installs the nested
 * shared-preferences store only when none is set, and setConfig replaces the store, turning null
 * into that same fallback. Keys without a tag go to the store under the empty tag. The nested
 * store maps each tag and key to a single preference name and hands the work to PrefsHelper with
 * the application context.
 */
package cn.zenrevik.base.config;

import android.content.Context;
import android.text.TextUtils;

import app.config.ConfigStore;
import app.prefs.multiprocess.PrefsHelper;
import cn.zenrevik.application.App;

/**
 * The store behind ConfigManager: every call goes to the ConfigStore that was set (the MMKV store
 * in the app); until one is set, init falls back to the process's shared preferences.
 */
public class ConfMgrImpl {

    /**
     * Null until init or setConfig runs, so any getter, put, contains or clear called before then
     * throws NullPointerException.
     */
    private ConfigStore config;

    public void init() {
        // The null check lets init run more than once without dropping a store that setConfig
        // installed earlier.
        if (config == null) {
            config = new PrefsStore();
        }
    }

    public void setConfig(ConfigStore config) {
        // After this call the field is never null, whatever is passed.
        this.config = config != null ? config : new PrefsStore();
    }

    /** True when a value is stored for the key: callers use it to write a setting only once. */
    public boolean contains(String tag, String key) {
        return config.contains(tag, key);
    }

    public boolean getBooleanDefault(String tag, String key, boolean defValue) {
        return config.getBoolean(tag, key, defValue);
    }

    public float getFloat(String tag, String key, float defValue) {
        return config.getFloat(tag, key, defValue);
    }

    public int getInt(String tag, String key, int defValue) {
        return config.getInt(tag, key, defValue);
    }

    public long getLong(String tag, String key, long defValue) {
        return config.getLong(tag, key, defValue);
    }

    public String getString(String tag, String key, String defValue) {
        return config.getString(tag, key, defValue);
    }

    /**
     * The empty tag makes PrefsStore use the bare key, so this call and contains("", key) look up
     * the same entry.
     */
    public boolean contains(String key) {
        return config.contains("", key);
    }

    public boolean putBoolean(String tag, String key, boolean value, boolean allProcess) {
        return config.putBoolean(tag, key, value, allProcess);
    }

    public boolean putFloat(String tag, String key, float value, boolean allProcess) {
        return config.putFloat(tag, key, value, allProcess);
    }

    public boolean putInt(String tag, String key, int value, boolean allProcess) {
        return config.putInt(tag, key, value, allProcess);
    }

    public boolean putLong(String tag, String key, long value, boolean allProcess) {
        return config.putLong(tag, key, value, allProcess);
    }

    public boolean putString(String tag, String key, String value, boolean allProcess) {
        return config.putString(tag, key, value, allProcess);
    }

    public void clear() {
        // Clears the section of the empty tag, the one the untagged contains uses. In PrefsStore
        // this reaches PrefsHelper.clearSection with an empty name.
        config.clear("");
    }

    /** Shared preferences under "tag@kuwo@key", the layout PrefsHelper.clearSection reads. */
    private static class PrefsStore implements ConfigStore {

        private static Context context() {
            // Looked up on each call, so the Application must exist before the first read or
            // write.
            return App.getApplication();
        }

        private static String name(String tag, String key) {
            // Tag "Play" with key "Vol" gives "play@kuwo@vol", and a null or empty tag gives "Vol"
            // unchanged. Only the tagged form lowercases, so two keys that differ only by case
            // share one entry under a tag but stay separate without one.
            return TextUtils.isEmpty(tag) ? key : tag.toLowerCase() + "@kuwo@" + key.toLowerCase();
        }

        @Override
        public boolean getBoolean(String tag, String key, boolean defValue) {
            return PrefsHelper.getBoolPref(context(), name(tag, key), defValue);
        }

        @Override
        public float getFloat(String tag, String key, float defValue) {
            return PrefsHelper.getFloatPref(context(), name(tag, key), defValue);
        }

        @Override
        public int getInt(String tag, String key, int defValue) {
            return PrefsHelper.getIntPref(context(), name(tag, key), defValue);
        }

        @Override
        public long getLong(String tag, String key, long defValue) {
            return PrefsHelper.getLongPref(context(), name(tag, key), defValue);
        }

        @Override
        public String getString(String tag, String key, String defValue) {
            return PrefsHelper.getStringPref(context(), name(tag, key), defValue);
        }

        @Override
        public boolean contains(String tag, String key) {
            return PrefsHelper.containsPref(context(), name(tag, key));
        }

        @Override
        public boolean putBoolean(String tag, String key, boolean value, boolean allProcess) {
            PrefsHelper.putBoolPref(context(), name(tag, key), value);
            return true;
        }

        @Override
        public boolean putFloat(String tag, String key, float value, boolean allProcess) {
            PrefsHelper.putFloatPref(context(), name(tag, key), value);
            return true;
        }

        @Override
        public boolean putInt(String tag, String key, int value, boolean allProcess) {
            PrefsHelper.putIntPref(context(), name(tag, key), value);
            return true;
        }

        @Override
        public boolean putLong(String tag, String key, long value, boolean allProcess) {
            PrefsHelper.putLongPref(context(), name(tag, key), value);
            return true;
        }

        @Override
        public boolean putString(String tag, String key, String value, boolean allProcess) {
            PrefsHelper.putStringPref(context(), name(tag, key), value);
            return true;
        }

        @Override
        public void clear(String tag) {
            PrefsHelper.clearSection(context(), tag);
        }
    }
}
