/*
 * Holds at most one fallback download task. A RedirectTask keeps an ApkInfo, rewrites its https
 * URL to http and passes it to onUrlReady. runPending runs the task, drops its info and empties
 * the slot.
 */
package cn.zenrevik.autolite.upgrade

import android.text.TextUtils
import model.ApkInfo

object DownloadQueue {

    private var pending: RedirectTask? = null

    fun runPending() {
        pending?.apply {
            run()
            clearInfo()
        }
        pending = null
    }

    fun hasPending(): Boolean {
        return pending != null
    }

    fun clearPending() {
        pending = null
    }

    fun setPending(task: RedirectTask) {
        pending = task
    }

    abstract class RedirectTask(apkInfo: ApkInfo) : Runnable {

        private var info: ApkInfo? = apkInfo

        override fun run() {
            info?.apply {
                val originUrl = url

                // Only URLs starting with https are rewritten; any other URL leaves onUrlReady
                // uncalled. replace changes every "https" in the string, not just the scheme.
                if (!TextUtils.isEmpty(originUrl) && originUrl.startsWith("https")) {
                    // 使用http下载安装包
                    val url = originUrl.replace("https", "http")
                    this.url = url
                    onUrlReady(this)
                }
            }
        }

        abstract fun onUrlReady(apkInfo: ApkInfo)

        fun clearInfo() {
            info = null
        }
    }
}
