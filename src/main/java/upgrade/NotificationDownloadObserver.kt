/*
 * Shows APK download progress in a status-bar notification. onApkInfoReady has to come first,
 * because it derives the notification id from the APK identifier's hash. onStart then creates the
 * builder, onProgress re-posts the notification through it, and onDownloaded or onVerified cancel
 * it under that same id.
 */
package upgrade

import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import model.ApkInfo
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.ui.MainActivity
import cn.zenrevik.base.util.PendingIntentUtils
import notification.NotificationHelper

/**
 * 通知栏下载观察
 */
class NotificationDownloadObserver : DownloadObserver {
    override val name: String = "NotificationDownloadObserver"
    private var apkInfo: ApkInfo? = null
    private var notificationId: Int = 0
    private var builder: NotificationCompat.Builder? = null

    override fun onProgress(progress: Int) {
        // Until onStart has built the builder, progress updates are dropped, and any exception
        // while building or posting is swallowed.
        builder?.let {
            runCatching {
                it.setContentText("已下载：${progress}%")
                // With a maximum of 100, progress is a percentage; at 0 the bar is drawn as
                // indeterminate.
                it.setProgress(100, progress, progress == 0)
                NotificationHelper.postNotification(
                    KwApp.getInstance(),
                    notificationId,
                    it.build(),
                    false
                )
            }
        }
    }

    override fun onApkInfoReady(apkInfo: ApkInfo) {
        this.apkInfo = apkInfo
        // An equal identifier gives an equal id, so the post and the cancel calls reach one
        // notification; if this never runs, the id stays 0.
        notificationId = apkInfo.identifier.hashCode()
    }

    override fun onStart() {
        // Tapping the notification opens MainActivity through ACTION_MAIN and CATEGORY_LAUNCHER,
        // the same way the launcher does.
        val context = MainActivity.getInstance()
        val clickIntent = Intent(context, MainActivity::class.java)
        clickIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        clickIntent.action = Intent.ACTION_MAIN
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            clickIntent,
            PendingIntentUtils.getPendingIntentFlags()
        )
        builder = NotificationHelper.buildProgressNotification(
            KwApp.getInstance(),
            notificationId,
            "正在下载示例应用极简版",
            "已下载：0%",
            false,
            "下载示例应用最新版",
            0,
            pendingIntent
        )
    }

    override fun onDownloaded(apkInfo: ApkInfo) {
        // Both completion paths remove the progress notification and leave the builder in place.
        NotificationHelper.cancelNotification(KwApp.getInstance(), notificationId)
    }

    override fun onVerified(apkInfo: ApkInfo) {
        NotificationHelper.cancelNotification(KwApp.getInstance(), notificationId)
    }
}
