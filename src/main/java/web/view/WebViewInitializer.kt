package web.view

import android.content.Context

object WebViewInitializer {
    /**
     * Calling this has no effect, and context is not read.
     */
    fun init(context: Context) {
    }
}
