package com.zenrevik.h5

/**
 * A page host that shows and hides its loading view when the page asks (start_load_dialog,
 * cancel_load_dialog) or the WebView reports.
 */
interface AbstractJsonParser {
    fun showLoad(src: String)

    fun cancelLoad(src: String)
}
