/*
 * Returns a new PreferenceContentProvider to BaseProviderUtils when its authority is not
 * registered with the package manager. Otherwise it returns null, so calls fall back to the
 * application's ContentResolver.
 */
package app.provider

import android.app.Application
import android.content.ContentProvider
import android.util.Log
import cn.zenrevik.application.App
import cn.zenrevik.base.preference.PreferenceContentProvider

object PreferenceProviderUtils : BaseProviderUtils() {

    private const val TAG = "PreferenceProviderUtils"

    override fun createProvider():ContentProvider? {
        var context: Application = App.getApplication()
        var contentProvider: PreferenceContentProvider? = null
        if (!isProviderRegistered(context, PreferenceContentProvider.getAuthorityString(App.getApplication()))) {
            Log.i(TAG, "PreferenceContentProvider not registered")
            contentProvider = PreferenceContentProvider()
        }
        return contentProvider
    }
}
