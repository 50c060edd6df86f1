/*
 * Wraps one SharedPreferences file per process. The file name comes from the current process name
 * with ':' replaced by '_' plus "_preferences", so a process "app:player" uses
 * "app_player_preferences". Each method first calls ensureInit. ensureInit lazily creates the
 * static preferences object and one shared editor. Only the first call's context matters. Every
 * write goes through that single editor and is committed synchronously. Reads return the default
 * on a type mismatch instead of throwing.
 */
package app.prefs.multiprocess;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.zenrevik.base.util.ProcessUtils;
import logging.Logger2;

@SuppressLint("UseValueOf")
public class PrefsHelper {
    private static final String TAG = "b";
    /**
     * Passed to getSharedPreferences only on first use; 0 is MODE_PRIVATE. Changing it later has
     * no effect once prefs exists.
     */
    public static int mode = 0;
    /**
     * One editor reused for all writes. Any edit staged on it is written by whichever commit runs
     * next.
     */
    private static SharedPreferences.Editor editor = null;
    private static SharedPreferences prefs = null;

    private static void ensureInit(Context context) {
        if (prefs == null) {
            // If the name is null, string concatenation yields "null_preferences" as the file
            // name.
            String str = ProcessUtils.getProcessName();
            if (str != null) {
                str = str.replace(":", "_");
            }
            Log.i(TAG, "ensurePreference processName " + str);
            prefs = context.getSharedPreferences(str + "_preferences", mode);
        }
        if (editor == null) {
            editor = prefs.edit();
        }
    }

    /**
     * Removes keys that split on '@' into exactly three parts whose first part equals the section
     * in lower case. For section "Player", "player@vol@x" is removed while "player@vol" and
     * "Player@vol@x" stay. All removals land in one commit.
     */
    public static void clearSection(Context context, String section) {
        ensureInit(context);
        for (String key : prefs.getAll().keySet()) {
            String[] splitSeg = key.split("@");
            if (splitSeg != null && splitSeg.length == 3 && splitSeg[0].equals(section.toLowerCase())) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    public static boolean containsPref(Context context, String key) {
        ensureInit(context);
        return prefs.contains(key);
    }

    /**
     * A ClassCastException means the key holds another type. It is logged and defVal is returned,
     * not the stored value.
     */
    public static boolean getBoolPref(Context context, String key, boolean defVal) {
        ensureInit(context);
        try {
            return prefs.getBoolean(key, defVal);
        } catch (ClassCastException e) {
            Logger2.warn(TAG, "loadPrefBoolean: " + e.getMessage());
            return defVal;
        }
    }

    /**
     * commit writes to disk on the calling thread before returning; its success flag is discarded.
     */
    public static void putBoolPref(Context context, String key, boolean value) {
        ensureInit(context);
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Same type-mismatch handling as getBoolPref.
     */
    public static float getFloatPref(Context context, String key, float defVal) {
        ensureInit(context);
        try {
            return prefs.getFloat(key, defVal);
        } catch (ClassCastException e) {
            Logger2.warn(TAG, "loadPrefFloat: " + e.getMessage());
            return defVal;
        }
    }

    public static void putFloatPref(Context context, String key, float value) {
        ensureInit(context);
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * Same type-mismatch handling as getBoolPref.
     */
    public static int getIntPref(Context context, String key, int defVal) {
        ensureInit(context);
        try {
            return prefs.getInt(key, defVal);
        } catch (ClassCastException e) {
            Logger2.warn(TAG, "loadPrefInt: " + e.getMessage());
            return defVal;
        }
    }

    public static void putIntPref(Context context, String key, int value) {
        ensureInit(context);
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Same type-mismatch handling as getBoolPref.
     */
    public static long getLongPref(Context context, String key, long defVal) {
        ensureInit(context);
        try {
            return prefs.getLong(key, defVal);
        } catch (ClassCastException e) {
            Logger2.warn(TAG, "loadPrefLong: " + e.getMessage());
            return defVal;
        }
    }

    public static void putLongPref(Context context, String key, long value) {
        ensureInit(context);
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Same type-mismatch handling as getBoolPref.
     */
    public static String getStringPref(Context context, String key, String defVal) {
        ensureInit(context);
        try {
            return prefs.getString(key, defVal);
        } catch (ClassCastException e) {
            Logger2.warn(TAG, "loadPrefString: " + e.getMessage());
            return defVal;
        }
    }

    public static void putStringPref(Context context, String key, String value) {
        ensureInit(context);
        editor.putString(key, value);
        editor.commit();
    }
}
