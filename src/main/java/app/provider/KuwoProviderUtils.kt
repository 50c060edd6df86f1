/*
 * Gives BaseProviderUtils a new provider instance only when the package declares no provider for
 * this authority, so data calls go straight to that instance. When the authority resolves, it
 * returns null and calls go through the ContentResolver.
 */
package app.provider

import android.app.Application
import android.content.ContentProvider
import android.util.Log
import cn.zenrevik.application.App
import cn.zenrevik.base.db.KuwoContentProvider

object KuwoProviderUtils : BaseProviderUtils() {

    private const val TAG = "KuwoProviderUtils"

    override fun createProvider(): ContentProvider? {
        val context: Application = App.getApplication()
        var kuwoContentProvider: KuwoContentProvider? = null
        if (!isProviderRegistered(context, KuwoContentProvider.getAuthorityString(App.getApplication()))) {
            // Creating the ContentProvider.
            Log.i(TAG, "KuwoContentProvider not registered")
            kuwoContentProvider = KuwoContentProvider()
        }
        return kuwoContentProvider
    }

}
