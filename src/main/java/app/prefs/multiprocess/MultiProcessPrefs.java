/*
 * Reads and writes typed preferences that several processes share. Each getter first asks
 * ConfigManager for the section and key pair. If ConfigManager lacks the pair, the getter queries
 * a ContentProvider through PreferenceProviderUtils, under a URI path chosen by type. The result
 * is copied back into ConfigManager without notification whenever ConfigManager.contains(key)
 * holds. Each setter writes straight to ConfigManager when it knows the key. Otherwise it inserts
 * a row through the provider and, if asked, fires a change notification on a per-key URI.
 */
package app.prefs.multiprocess;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.zenrevik.application.App;
import cn.zenrevik.base.preference.PreferenceContentProvider;

import app.config.ConfigManager;
import app.provider.PreferenceProviderUtils;
import logging.Logger2;

public class MultiProcessPrefs {

    /**
     * Appends the segment as a path to the provider's content URI, e.g. "URL_INT" gives <content
     * uri>/URL_INT. The provider picks the value type from that path.
     */
    private static Uri buildUri(String segment) {
        Uri content = PreferenceContentProvider.getContentUri(App.getApplication());
        return Uri.withAppendedPath(content, segment);
    }

    /**
     * Skips null or already closed cursors and logs close failures instead of throwing, so the
     * finally blocks in the getters cannot replace a result with an exception.
     */
    private static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger2.error("MultiProcessSp", " m:closeCursor e:" + e.getMessage());
        }
    }

    /**
     * The provider gets the section as the projection and the key plus the default, as text, as
     * selection arguments. The first column is true only when it equals 1. With defaultVal true, a
     * row holding 0 gives false, while an empty cursor or any exception leaves true.
     */
    public static boolean getBoolValue(String section, String key, boolean defaultVal) {
        boolean result = defaultVal;
        Cursor cursor = null;
        if (ConfigManager.contains(section, key)) {
            return ConfigManager.getBooleanDefault(section, key, defaultVal);
        }
        try {
            cursor = PreferenceProviderUtils.INSTANCE.query(buildUri("URL_BOOL"), new String[]{section}, null, new String[]{key, String.valueOf(defaultVal)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0) == 1;
            }
        } catch (Exception e) {
            Logger2.error("MultiProcessSp", " getBoolValue error ex:" + e);
        } finally {
            closeCursor(cursor);
        }
        // This check uses the key alone, while the early return used section and key. The write
        // passes false, so it caches the value without notifying observers.
        if (ConfigManager.contains(key)) {
            ConfigManager.putBoolean(section, key, result, false);
        }
        return result;
    }

    /**
     * Same flow as getBoolValue, reading the first column as a float. An empty cursor or an
     * exception returns defaultVal.
     */
    public static float getFloatValue(String section, String key, float defaultVal) {
        float result = defaultVal;
        Cursor cursor = null;
        if (ConfigManager.contains(section, key)) {
            return ConfigManager.getFloat(section, key, defaultVal);
        }
        try {
            cursor = PreferenceProviderUtils.INSTANCE.query(buildUri("URL_FLOAT"), new String[]{section}, null, new String[]{key, String.valueOf(defaultVal)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getFloat(0);
            }
        } catch (Exception e) {
            Logger2.error("MultiProcessSp", " getFloatValue error ex:" + e);
        } finally {
            closeCursor(cursor);
        }
        if (ConfigManager.contains(key)) {
            ConfigManager.putFloat(section, key, result, false);
        }
        return result;
    }

    /**
     * Same flow as getBoolValue, reading the first column as an int.
     */
    public static int getIntValue(String section, String key, int defaultVal) {
        int result = defaultVal;
        Cursor cursor = null;
        if (ConfigManager.contains(section, key)) {
            return ConfigManager.getInt(section, key, defaultVal);
        }
        try {
            cursor = PreferenceProviderUtils.INSTANCE.query(buildUri("URL_INT"), new String[]{section}, null, new String[]{key, String.valueOf(defaultVal)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger2.error("MultiProcessSp", " getIntValue error ex:" + e);
        } finally {
            closeCursor(cursor);
        }
        if (ConfigManager.contains(key)) {
            ConfigManager.putInt(section, key, result, false);
        }
        return result;
    }

    /**
     * Same flow as getBoolValue, reading the first column as a long.
     */
    public static long getLongValue(String section, String key, long defaultVal) {
        long result = defaultVal;
        Cursor cursor = null;
        if (ConfigManager.contains(section, key)) {
            return ConfigManager.getLong(section, key, defaultVal);
        }
        try {
            cursor = PreferenceProviderUtils.INSTANCE.query(buildUri("URL_LONG"), new String[]{section}, null, new String[]{key, String.valueOf(defaultVal)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getLong(0);
            }
        } catch (Exception e) {
            Logger2.error("MultiProcessSp", " getLongValue error ex:" + e);
        } finally {
            closeCursor(cursor);
        }
        if (ConfigManager.contains(key)) {
            ConfigManager.putLong(section, key, result, false);
        }
        return result;
    }

    /**
     * Unlike the numeric getters, the default goes into the selection arguments unconverted and
     * the catch takes any Throwable. The cached value is whatever getString(0) returned.
     */
    public static String getStringValue(String section, String key, String defaultVal) {
        String result = defaultVal;
        Cursor cursor = null;
        if (ConfigManager.contains(section, key)) {
            return ConfigManager.getString(section, key, defaultVal);
        }
        try {
            cursor = PreferenceProviderUtils.INSTANCE.query(buildUri("URL_STRING"), new String[]{section}, null, new String[]{key, defaultVal}, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
        } catch (Throwable th) {
            Logger2.error("MultiProcessSp", " getStringValue error th:" + th);
        } finally {
            closeCursor(cursor);
        }
        if (ConfigManager.contains(key)) {
            ConfigManager.putString(section, key, result, false);
        }
        return result;
    }

    /**
     * Observers listen on <content uri>/URL_SETTING/<key>, so they are selected by key only. Equal
     * keys in different sections notify the same URI.
     */
    private static void notifyChange(String key) {
        // The key is appended raw, so a key containing '/' adds extra path segments.
        Uri reportUri = buildUri("URL_SETTING/" + key);
        PreferenceProviderUtils.INSTANCE.notifyChange(reportUri, null);
    }

    /**
     * When ConfigManager knows the key, the notify flag is handed to it and the provider and
     * notifyChange are skipped entirely.
     */
    public static boolean setBoolValue(String section, String key, boolean value, boolean notify) {
        if (ConfigManager.contains(key)) {
            return ConfigManager.putBoolean(section, key, value, notify);
        }
        try {
            Uri uri = buildUri("URL_BOOL");
            ContentValues contentValues = new ContentValues();
            // The provider reads these three column names; the value is stored boxed under
            // key_value.
            contentValues.put("key_section", section);
            contentValues.put("key_key", key);
            contentValues.put("key_value", Boolean.valueOf(value));
            PreferenceProviderUtils.INSTANCE.insert(uri, contentValues);
            // Observers are notified only after insert returns. If it throws, no notification is
            // sent and false is returned.
            if (notify) {
                notifyChange(key);
            }
            // True only means insert did not throw, not that the stored value changed.
            return true;
        } catch (Exception e) {
            Logger2.error("MultiProcessSp", "setBoolValue e:" + e.getMessage());
            return false;
        }
    }

    /**
     * Same flow as setBoolValue with a boxed Float, including the true-on-no-exception result.
     */
    public static boolean setFloatValue(String section, String key, float value, boolean notify) {
        if (ConfigManager.contains(key)) {
            return ConfigManager.putFloat(section, key, value, notify);
        }
        try {
            Uri uri = buildUri("URL_FLOAT");
            ContentValues contentValues = new ContentValues();
            contentValues.put("key_section", section);
            contentValues.put("key_key", key);
            contentValues.put("key_value", Float.valueOf(value));
            PreferenceProviderUtils.INSTANCE.insert(uri, contentValues);
            if (notify) {
                notifyChange(key);
            }
            return true;
        } catch (Exception e) {
            Logger2.error("MultiProcessSp", "setFloatValue e:" + e.getMessage());
            return false;
        }
    }

    /**
     * Same flow as setBoolValue with a boxed Integer. Both branches also log the key and value at
     * debug level.
     */
    public static boolean setIntValue(String section, String key, int value, boolean notify) {
        if (ConfigManager.contains(key)) {
            Logger2.debug("MultiProcessSp", "setStringValue mmkv key " + key + " value " + value);
            return ConfigManager.putInt(section, key, value, notify);
        }
        try {
            Uri uri = buildUri("URL_INT");
            ContentValues contentValues = new ContentValues();
            contentValues.put("key_section", section);
            contentValues.put("key_key", key);
            contentValues.put("key_value", Integer.valueOf(value));
            PreferenceProviderUtils.INSTANCE.insert(uri, contentValues);
            if (notify) {
                notifyChange(key);
            }
            Logger2.debug("MultiProcessSp", "setStringValue PreferenceContentProviderUtils.INSTANCE key " + key + " value " + value);
            return true;
        } catch (Exception e) {
            Logger2.error("MultiProcessSp", "setIntValue e:" + e.getMessage());
            return false;
        }
    }

    /**
     * Same flow as setBoolValue with a boxed Long.
     */
    public static boolean setLongValue(String section, String key, long value, boolean notify) {
        if (ConfigManager.contains(key)) {
            return ConfigManager.putLong(section, key, value, notify);
        }
        try {
            Uri uri = buildUri("URL_LONG");
            ContentValues contentValues = new ContentValues();
            contentValues.put("key_section", section);
            contentValues.put("key_key", key);
            contentValues.put("key_value", Long.valueOf(value));
            PreferenceProviderUtils.INSTANCE.insert(uri, contentValues);
            if (notify) {
                notifyChange(key);
            }
            return true;
        } catch (Exception e) {
            Logger2.error("MultiProcessSp", "setLongValue e:" + e.getMessage());
            return false;
        }
    }

    /**
     * Same flow as setBoolValue. The string goes into ContentValues as given, and both branches
     * log it at debug level.
     */
    public static boolean setStringValue(String section, String key, String value, boolean notify) {
        if (ConfigManager.contains(key)) {
            Logger2.debug("MultiProcessSp", "setStringValue mmkv key " + key + " value " + value);
            return ConfigManager.putString(section, key, value, notify);
        }
        try {
            Uri uri = buildUri("URL_STRING");
            ContentValues contentValues = new ContentValues();
            contentValues.put("key_section", section);
            contentValues.put("key_key", key);
            contentValues.put("key_value", value);
            PreferenceProviderUtils.INSTANCE.insert(uri, contentValues);
            if (notify) {
                notifyChange(key);
            }
            Logger2.debug("MultiProcessSp", "setStringValue PreferenceContentProviderUtils.INSTANCE key " + key + " value " + value);
            return true;
        } catch (Exception e) {
            Logger2.error("MultiProcessSp", " setStringValue error ex:" + e.getMessage());
            return false;
        }
    }
}
