// Stand-in for the push SDK (it needs the maker's push servers, which can't be had here): app-context events; none are watched without the SDK's server.
package cf

import android.content.Context

class AppContextModule(val context: Context) : PushModule() {
    override fun start() {}
}
