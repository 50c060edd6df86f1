/*
 * Reads and writes string settings in one private SharedPreferences file, through the application
 * context captured when the class loads.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrevik.application.App;

public class SettingsStore {
    /**
     * Captured at class initialisation, so App must already have an application before the first
     * use.
     */
    private static Context appContext = App.getApplication().getApplicationContext();

    public static String getSetting(String key, String default_value) {
        return appContext.getSharedPreferences("KwPlayerHD_Settings", 0)
                .getString(key, default_value);
    }

    public static void putSetting(String key, String value) {
        SharedPreferences.Editor editor = appContext
                .getSharedPreferences("KwPlayerHD_Settings", 0).edit();
        editor.putString(key, value);
        // commit() writes synchronously and blocks the calling thread until it finishes.
        editor.commit();
    }

    public static String getSetting(String key) {
        // A missing key yields "" rather than null.
        return getSetting(key, "");
    }

}
