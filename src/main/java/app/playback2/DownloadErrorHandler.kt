package app.playback2

import app.display2.ToastUtils
import logging.Logger2

/**
 * Tells the user that a song could not be added to the downloads, for the result codes that the
 * download listener does not word itself.
 */
object DownloadErrorHandler {

    @JvmStatic
    fun handleError(code: Int) {
        Logger2.error("DownloadErrorHandler", "download not added, code $code")
        ToastUtils.show("下载失败($code)")
    }
}
