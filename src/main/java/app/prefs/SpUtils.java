/*
 * Static preference reads: ints from the app's default preferences, cached after first use, and
 * longs from named preference files. The application context is taken once when the class loads.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.zenrevik.application.App;

public class SpUtils {
    private static SharedPreferences defaultPrefs;
    private static Context appContext = App.getApplication();

    public static int readInt(String key, int def) {
        if (defaultPrefs == null) {
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        }
        return defaultPrefs.getInt(key, def);
    }

    public static long readLong(String spName, String key, long def) {
        // Mode 0 is Context.MODE_PRIVATE; the named file is looked up on every call, and a missing
        // key returns def.
        return appContext.getSharedPreferences(spName, 0).getLong(key, def);
    }
}
