/*
 * Supplies fixed fallback answers for playback customization hooks. Each query takes a
 * PlaybackContext, ignores it, and returns a constant (true, false, zero or null) or returns its
 * input value unchanged. Only the download-finished hook does real work, by handing a completed
 * file to DownloadManager; the service-start hook does nothing.
 */
package apk.customizer

import android.app.Service
import android.content.Intent
import c.ResultBean
import cache.CacheTask
import jc.DownloadManager
import ke.ConfigBean
import java.io.File

object CustomizerDefaults {
fun identityInt(playback: PlaybackContext, value: Int): Int = value
fun isDefaultDisabled(playback: PlaybackContext): Boolean = false
fun isDefaultEnabled(playback: PlaybackContext): Boolean = true
fun isDefaultVisible(playback: PlaybackContext): Boolean = true
fun isDefaultHidden(playback: PlaybackContext): Boolean = false
fun getDefaultName(playback: PlaybackContext): String? = null
fun getDefaultList(playback: PlaybackContext): MutableList<Any>? = null
fun getDefaultEmptyList(playback: PlaybackContext): MutableList<Any>? = null
fun getDefaultCount(playback: PlaybackContext): Int = 0
fun getDefaultNullImage(playback: PlaybackContext): ConfigBean? = null
fun isDefaultIdle(playback: PlaybackContext): Boolean = false
fun isDefaultPaused(playback: PlaybackContext): Boolean = false
fun isDefaultActive(playback: PlaybackContext): Boolean = false
fun getDefaultFlag(playback: PlaybackContext): Boolean? = null
fun getDefaultOptionalFlag(playback: PlaybackContext): Boolean? = null
fun onServiceStarted(playback: PlaybackContext, service: Service, rootIntent: Intent) { }
/**
 * A null file forwards nothing. Only the task id, the task type and total are passed on, and
 * position is dropped.
 */
fun onDownloadTaskFinished(playback: PlaybackContext, tempTask: CacheTask, file: File?, total: Int, position: Int) {
    file?.let {
        DownloadManager.handleTaskFile(tempTask.getId(), it, tempTask.type, total)
    }
}
fun getDefaultProxy(playback: PlaybackContext): ResultBean? = null
fun isDefaultSupported(playback: PlaybackContext): Boolean = true
fun getDefaultBoxedFlag(playback: PlaybackContext): Boolean? = null
}
