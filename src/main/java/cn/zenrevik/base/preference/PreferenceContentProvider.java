/*
 * Reads and writes go to SharedPreferences in the app's own process, so other processes see one
 * store. Each read is one cursor row with a single "value" column, and each write is an apply() on
 * the section's file. Only query and insert act; delete and update change nothing.
 */
package cn.zenrevik.base.preference;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import cn.zenrevik.application.App;

/**
 * Typed preferences shared by the app's processes: the last segment of the address names the type
 * (content://<authority>/URL_INT). A query's projection holds the section and its selection
 * arguments the key and the default as text, and answers one row with the value; an insert takes
 * key_section, key_key and key_value. Each section is one shared-preferences file.
 */
public class PreferenceContentProvider extends ContentProvider {
    /**
     * Every helper below returns this fixed authority and ignores its Context argument.
     */
    private static final String AUTHORITY = "cn.zenrevik.autolite.preference.provider";

    public static String getAuthorityString(Context context) {
        return AUTHORITY;
    }

    public static Uri getBaseUri(Context context) {
        return Uri.parse("content://" + AUTHORITY);
    }

    /**
     * The same address as getBaseUri. Callers append the type segment, such as URL_BOOL,
     * themselves.
     */
    public static Uri getContentUri(Context context) {
        return getBaseUri(context);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Falls back to the application context if the provider's context is not yet set.
     */
    private SharedPreferences prefs(String section) {
        Context context = getContext() != null ? getContext() : App.getApplication();
        return context.getSharedPreferences(section, Context.MODE_PRIVATE);
    }

    /**
     * For example, a query on …/URL_INT with projection {"player"} and selection arguments
     * {"volume", "50"} answers getInt("volume", 50) from the "player" file. With no default
     * argument, def is null. Then URL_BOOL falls back to false, while URL_FLOAT, URL_INT and
     * URL_LONG throw from parsing.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SharedPreferences prefs = prefs(projection[0]);
        String key = selectionArgs[0];
        String def = selectionArgs.length > 1 ? selectionArgs[1] : null;
        Object value;
        // Any other last segment, including a missing one (read as "null"), is treated as a
        // string.
        switch (String.valueOf(uri.getLastPathSegment())) {
            case "URL_BOOL":
                // Booleans go out as 1 or 0, so the reader takes them with getInt.
                value = prefs.getBoolean(key, Boolean.parseBoolean(def)) ? 1 : 0;
                break;
            case "URL_FLOAT":
                value = prefs.getFloat(key, Float.parseFloat(def));
                break;
            case "URL_INT":
                value = prefs.getInt(key, Integer.parseInt(def));
                break;
            case "URL_LONG":
                value = prefs.getLong(key, Long.parseLong(def));
                break;
            default:
                value = prefs.getString(key, def);
                break;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"}, 1);
        cursor.addRow(new Object[]{value});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * getAsBoolean, getAsFloat, getAsInteger and getAsLong return null when key_value is absent or
     * not convertible, and unboxing that null throws. apply() writes to disk in the background.
     * The returned address is the given one with the key appended.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SharedPreferences.Editor editor = prefs(values.getAsString("key_section")).edit();
        String key = values.getAsString("key_key");
        switch (String.valueOf(uri.getLastPathSegment())) {
            case "URL_BOOL":
                editor.putBoolean(key, values.getAsBoolean("key_value"));
                break;
            case "URL_FLOAT":
                editor.putFloat(key, values.getAsFloat("key_value"));
                break;
            case "URL_INT":
                editor.putInt(key, values.getAsInteger("key_value"));
                break;
            case "URL_LONG":
                editor.putLong(key, values.getAsLong("key_value"));
                break;
            default:
                editor.putString(key, values.getAsString("key_value"));
                break;
        }
        editor.apply();
        return Uri.withAppendedPath(uri, key);
    }

    /**
     * Nothing is removed; the call always reports zero rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
