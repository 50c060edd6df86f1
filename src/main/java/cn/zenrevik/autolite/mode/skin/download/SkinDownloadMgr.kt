/*
 * Starts skin downloads one at a time and applies each downloaded skin when it finishes.
 * addDownloadTask rejects a skin that is already listed; otherwise it replaces the held task list
 * with the new task, cancels whatever the download core is doing and starts the new task. Download
 * events go to _downloadListener unless the caller passes its own listener. On success that
 * default listener drops the task from the list, and onDownloadComplete applies the skin either as
 * an app skin through UseSkinCallback or as a player style. The task list and the core are shared
 * by all of these paths.
 */
package cn.zenrevik.autolite.mode.skin.download

import android.os.Build
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.playerstyle.KwPlayerStyleManager
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.base.bean.skin.SkinInfoForLite
import skin.download.DownloadListener
import skin.download.SkinDownloadTask
import logging.Logger2
import app.config2.AppConfigHolder
import skin.SkinManager
import app.display2.ToastUtils
import app.ui.SkinUtils
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger

object SkinDownloadMgr {
    /**
     * Task ids come from addAndGet, so the first task gets 1002 and each later task gets the next
     * integer.
     */
    private val taskIdCounter = AtomicInteger(1001)
    /**
     * After addDownloadTask this list holds at most one task, because it is cleared before each
     * add. Entries leave it on download success or failure, or through cancelTask.
     */
    private val downloadTasks: LinkedList<SkinDownloadTask> = LinkedList()
    private var downloadCore: SkinDownloadCore? = null

    init {
        downloadCore = SkinDownloadCore()
    }

    private fun isDownloading(skinInfo: SkinInfoForLite): Boolean {
        // A skin counts as already downloading only if both id and type match, so an app style
        // and a player style with the same id are downloaded separately.
        return downloadTasks.any { task ->
            task.skinInfo.id == skinInfo.id && task.skinInfo.type == skinInfo.type
        }
    }

    /**
     * Chooses how a finished download is used from its type. For player styles the usage type is
     * saved only when the style was applied. A toast appears only for a major update, using the
     * configured text, or the bundled string when that text is null or blank.
     */
    private fun onDownloadComplete(skinInfo: SkinInfoForLite, usageType: Int, majorUpdate: Boolean) {
        // type 为 0 时通过 KwSkinManager 换肤，否则作为播放器样式使用
        if (skinInfo.type == 0) {
            KwSkinManager.applySkin(skinInfo, callback = UseSkinCallback(skinInfo, usageType, majorUpdate))
        } else {
            val useSuccess = KwPlayerStyleManager.useIndependentPlayerStyle(skinInfo)
            if (useSuccess) {
                SkinUtils.saveSkinUsageType(usageType)
            }
            if (majorUpdate) {
                val skinRespConfig = SkinUtils.loadDressUpConfig()
                val msg = if (useSuccess) {
                    skinRespConfig.dressUpUpgradedToast.takeUnless { it.isNullOrBlank() } ?: KwApp.getAppContext().getString(R.string.skin_set_success)
                } else {
                    skinRespConfig.updateFailedToast.takeUnless { it.isNullOrBlank() } ?: KwApp.getAppContext().getString(R.string.skin_set_error)
                }
                Logger2.info("SkinDownloadMgr", "PlayerStyle MajorUpdate update failed toast:$msg")
                ToastUtils.postShow(msg)
            } else {
                Logger2.info("SkinDownloadMgr", "PlayerStyle MinorUpdate update failed no toast")
            }
        }
    }

    /**
     * Receives the result of applying an app skin. Unlike the failure path, onSuccess shows a
     * toast whether or not the update is major, and it saves the usage type only after the skin
     * has been applied.
     */
    private class UseSkinCallback(val skinInfo: SkinInfoForLite, val usageType: Int, val majorUpdate: Boolean): SkinManager.SkinCallback {
        override fun onStart() {
        }

        override fun onSuccess() {
            val skinRespConfig = SkinUtils.loadDressUpConfig()
            // A null or blank configured toast falls back to the app's string resource.
            val toast = skinRespConfig.dressUpUpgradedToast.takeUnless { it.isNullOrBlank() } ?: KwApp.getAppContext().getString(R.string.skin_set_success)
            ToastUtils.postShow(toast)
            Logger2.info("SkinDownloadMgr", " useSkin success skinId:${skinInfo.id} skinName:${skinInfo.name} toast:${toast}")
            // The channel's default skin is replaced only when the skin is the channel's own skin.
            if (skinInfo.serialNumber == AppConfigHolder.impl.getChannelSkinKey()) {
                SkinUtils.saveChannelDefaultSkin(skinInfo)
            }
            SkinUtils.saveSkinUsageType(usageType)
        }

        override fun onFailed(message: String?) {
            if (majorUpdate) {
                val skinRespConfig = SkinUtils.loadDressUpConfig()
                val msg = skinRespConfig.updateFailedToast.takeUnless { it.isNullOrBlank() } ?: KwApp.getAppContext().getString(R.string.skin_set_error)
                Logger2.info("SkinDownloadMgr", "AppStyle MajorUpdate update failed toast:$msg")
                ToastUtils.postShow(msg)
            } else {
                Logger2.info("SkinDownloadMgr", "AppStyle MinorUpdate update failed no toast")
            }
        }
    }

    /**
     * 开始下载
     * @param skinInfo  皮肤信息
     * @param usageType 皮肤使用方式
     * @param majorUpdate 是否重要更新 重要更新会有提示信息
     * @param downloadListener  消息回调 为空时使用默认回调
     */
    fun addDownloadTask(skinInfo: SkinInfoForLite, usageType: Int, majorUpdate: Boolean = false, downloadListener : DownloadListener? = null) {
        // A duplicate request is rejected with a toast and no task is created, so the download
        // already running continues.
        if (isDownloading(skinInfo)) {
            Logger2.info("SkinDownloadMgr", "addDownloadTask: 皮肤正在下载中 skinInfo:${skinInfo}")
            ToastUtils.postShow(KwApp.getAppContext().getString(R.string.skin_download_doing))
            return
        }
        // When downloadListener is null, events go to _downloadListener, which removes finished
        // tasks from the list and applies the skin.
        val task = SkinDownloadTask(taskIdCounter.addAndGet(1), skinInfo, usageType, skinInfo.resourceUrl.orEmpty(), SkinUtils.getSkinZipPath(skinInfo), SkinUtils.getTempZipPath(skinInfo), downloadListener ?: _downloadListener, null, majorUpdate).apply {
            downloadTasks.clear()
            downloadTasks.add(this)
            downloadCore?.apply {
                // The core's current download is cancelled first. first() then returns the task
                // just added, because the list was cleared before the add.
                downloadCore?.cancelDownload()
                startDownload(downloadTasks.first())
            }
        }
    }

    /**
     * Cancels the core's active download before looking up taskId, then removes the matching task.
     * An id that is not in the list leaves the list unchanged.
     */
    fun cancelTask(taskId: Int) {
        downloadCore?.apply {
            downloadCore?.cancelDownload()
            // removeIf needs API 24 (N), so older devices find the first matching index and remove
            // that entry by position.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                downloadTasks.removeIf { it.taskId == taskId }
            } else {
                val index = downloadTasks.indexOfFirst { it.taskId == taskId }
                if (index >= 0) {
                    downloadTasks.removeAt(index)
                }
            }
        }
    }

    /**
     * Start and progress events are only logged. A failure drops the task, and a success drops it
     * and then applies the skin.
     */
    private val _downloadListener: DownloadListener = object : DownloadListener {
        override fun onSuccess(skinDownloadTask: SkinDownloadTask, savePath: String?, ext: String) {
            Logger2.info("SkinDownloadMgr", "onSuccess: taskId:${skinDownloadTask.taskId}, skinInfo:${skinDownloadTask.skinInfo}, savePath:${savePath}, ext:$ext")
            downloadTasks.remove(skinDownloadTask)
            skinDownloadTask.apply {
                onDownloadComplete(skinInfo, usageType, isMajorUpdate)
            }
        }

        override fun onFailed(skinDownloadTask: SkinDownloadTask, errorCode: Int, errorMsg: String, ext: String) {
            Logger2.info("SkinDownloadMgr", "onFailed: taskId:${skinDownloadTask.taskId}, skinInfo:${skinDownloadTask.skinInfo}, errorCode:${errorCode}, errorMsg:${errorMsg}, ext:${ext}")
            downloadTasks.remove(skinDownloadTask)
        }

        override fun onStart(skinDownloadTask: SkinDownloadTask, downloadUrl: String, tempFilePath: String?, currentLen: Int, ext: String) {
            Logger2.info("SkinDownloadMgr", "onStart: taskId:${skinDownloadTask.taskId}, skinInfo:${skinDownloadTask.skinInfo} downloadUrl:${downloadUrl}, tempFilePath:${tempFilePath}, currentLen:${currentLen}, ext:$ext")
        }

        override fun onProgress(skinDownloadTask: SkinDownloadTask, totalBytes: Int, progressBytes: Int, speedBps: Float) {
            Logger2.info("SkinDownloadMgr", "onProgress: taskId:${skinDownloadTask.taskId}, skinInfo:${skinDownloadTask.skinInfo}, totalBytes:${totalBytes}, progressBytes:${progressBytes}, speedBps:${speedBps}")
        }

        // A cancellation is only logged, and the task stays in the list.
        override fun onCanceled(skinDownloadTask: SkinDownloadTask) {
            Logger2.info("SkinDownloadMgr", "onCanceled: taskId:${skinDownloadTask.taskId}")
        }
    }

}
