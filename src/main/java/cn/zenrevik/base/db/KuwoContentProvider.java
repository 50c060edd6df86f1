/*
 * Exposes the tables of the shared music database through content URIs. Each query, insert, delete
 * and update reads the table name from the URI and runs the plain SQLiteDatabase call on that
 * table. When a change takes effect, it notifies the observers of that same URI.
 */
package cn.zenrevik.base.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.database.MusicDatabase;

/**
 * The music database's tables as content: the last segment of the address names the table
 * (content://<authority>/kwhd_downpathmusicfiles). A "_remote" name is the same table as seen from
 * another process. Changes are told to the observers of the address.
 */
public class KuwoContentProvider extends ContentProvider {
    private static final String AUTHORITY = "cn.zenrevik.autolite.kwmusic.provider";

    public static String getAuthorityString(Context context) {
        return AUTHORITY;
    }

    public static Uri getBaseUri() {
        return Uri.parse("content://" + AUTHORITY);
    }

    public static Uri getContentUri() {
        return getBaseUri();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String table(Uri uri) {
        String name = uri.getLastPathSegment();
        // Names with digits, dots or any other characters are refused with
        // IllegalArgumentException before they reach SQL.
        if (name == null || !name.matches("[A-Za-z_]+")) {
            throw new IllegalArgumentException("no table in " + uri);
        }
        // "kwhd_downpathmusicfiles_remote" becomes "kwhd_downpathmusicfiles"; a name without the
        // suffix passes as it is.
        return name.endsWith("_remote") ? name.substring(0, name.length() - "_remote".length()) : name;
    }

    private static SQLiteDatabase db() {
        return MusicDatabase.getInstance().getDatabase();
    }

    private void changed(Uri uri) {
        Context context = getContext();
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping or having clause is used; the cursor comes straight from the database.
        return db().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db().insert(table(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure, which yields null and sends no
        // notification.
        if (id < 0) {
            return null;
        }
        changed(uri);
        // Row 42 inserted through .../kwhd_downpathmusicfiles gives
        // .../kwhd_downpathmusicfiles/42.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = db().delete(table(uri), selection, selectionArgs);
        // Nothing is notified when no row matched.
        if (n > 0) {
            changed(uri);
        }
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = db().update(table(uri), values, selection, selectionArgs);
        if (n > 0) {
            changed(uri);
        }
        return n;
    }
}
