/*
 * Sends insert, query, update, delete, observer and notify calls either to a locally created
 * ContentProvider or, when the subclass supplies none, to the application's ContentResolver. The
 * first call to any of these methods runs createProvider once, and its result is kept for every
 * later call, even when it is null. Subclasses use isProviderRegistered to decide whether a local
 * instance is needed.
 */
package app.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.util.Log
import cn.zenrevik.application.App

abstract class BaseProviderUtils {

    private var contentProvider: ContentProvider? = null
    /**
     * This flag is kept apart from contentProvider so that a null from createProvider is
     * remembered and not asked for again.
     */
    private var initContentProviderDone = false

    //创建ContentProvider
    abstract fun createProvider(): ContentProvider?

    fun isProviderRegistered(context: Context, authority: String): Boolean {
        Log.i(TAG, "isProviderRegistered：$authority")
        return try {
            // resolveContentProvider returns null when no provider is declared for this authority,
            // and any exception also counts as not registered.
            var providerInfo = context.packageManager.resolveContentProvider(authority, 0)
            providerInfo != null
        } catch (e: Exception) {
            Log.e(TAG, "isProviderRegistered", e)
            false
        }
    }

    private fun initContentProvider() {
        if (initContentProviderDone)
            return
        contentProvider = createProvider()
        initContentProviderDone = true
    }

    open fun registerObserver(uri: Uri, notifyForDescendants: Boolean, observer: ContentObserver) {
        initContentProvider()
        // Observers are registered only on the resolver path; when a local instance exists, this
        // call does nothing.
        if (contentProvider == null) {
            Log.i(TAG, "registerContentObserver uri: $uri notifyForDescendants: $notifyForDescendants")
            App.getApplication().contentResolver.registerContentObserver(uri, notifyForDescendants, observer)
        }
    }

    open fun notifyChange(uri: Uri, observer: ContentObserver?) {
        initContentProvider()
        // In the same way, change notifications are sent only when there is no local instance.
        if (contentProvider == null)
            App.getApplication().contentResolver.notifyChange(uri, observer)
    }

    fun insert(uri: Uri, values: ContentValues?): Uri? {
        initContentProvider()
        return if (contentProvider != null) {
            // A local instance is called directly on the calling thread, not through the
            // ContentResolver.
            contentProvider!!.insert(uri, values)
        } else {
            App.getApplication().contentResolver.insert(uri, values)
        }
    }

    fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        initContentProvider()
        return if (contentProvider != null) {
            contentProvider!!.query(uri, projection, selection, selectionArgs, sortOrder)
        } else {
            // The resolver path can return a null cursor, for example when the authority cannot be
            // resolved.
            App.getApplication().contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)
        }
    }

    fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        initContentProvider()
        return if (contentProvider != null) {
            contentProvider!!.update(uri, values, selection, selectionArgs)
        } else {
            // Both paths return the number of rows affected.
            App.getApplication().contentResolver.update(uri, values, selection, selectionArgs)
        }
    }

    fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        initContentProvider()
        return if (contentProvider != null) {
            contentProvider!!.delete(uri, selection, selectionArgs)
        } else {
            App.getApplication().contentResolver.delete(uri, selection, selectionArgs)
        }
    }

    companion object {
        protected const val TAG = "BaseProviderUtils"
    }

}
