/*
 * Relays APK download events to registered DownloadObserver instances, reporting each lifecycle
 * event to AppVersionCheckGlobal before the observers hear of it. The observers live in a
 * ConcurrentHashMap on the companion object, so every dispatcher instance shares one registry
 * keyed by observer name. Registration and removal can happen while events are being relayed.
 */
package upgrade

import androidx.annotation.CallSuper
import model.ApkInfo
import cn.zenrevik.autolite.upgrade.UpgradeManager
import cn.zenrevik.autolite.upgrade.widget.AppVersionCheckGlobal
import cn.zenrevik.base.util.FileUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import app.task2.ObserverBase

/**
 * apk 下载调度
 */
class ApkDownloadDispatcher(name: String = "ApkDownloadObserver") :
    ObserverBase<ApkInfo>(name) {

    @CallSuper
    override fun onVerified(apkInfo: ApkInfo) {
        // Deletion errors are swallowed so that the failure report and the observer callbacks
        // still run.
        runCatching {
            val apkDir = UpgradeManager.getApkPath(apkInfo)
            FileUtils.deleteFile(apkDir)
        }
        // Verification ends the download as unsuccessful: the APK at its final path is removed and
        // completion is reported as false.
        AppVersionCheckGlobal.onDownloadComplete(false)
        observers.values.forEach {
            it.onVerified(apkInfo)
        }
    }

    @CallSuper
    override fun onDownloaded(apkInfo: ApkInfo) {
        val sourceFile =
            kotlin.runCatching { File(UpgradeManager.getTempApkPath(apkInfo)) }
        val result = sourceFile.mapCatching {
            // Every "temp_" in the file name is removed, so "temp_app.apk" becomes "app.apk".
            val targetFilePath = it.name.replace("temp_", "")
            FileUtils.renameFile(it, targetFilePath)
        }

        // isSuccess is true only when neither building the File nor renameFile threw.
        if (result.isSuccess) {
            AppVersionCheckGlobal.onDownloadComplete(true)
        }

        if (result.isFailure) {
            AppVersionCheckGlobal.onDownloadComplete(false)
        }

        // Observers are told of the download whichever way the rename went.
        observers.values.forEach {
            it.onDownloaded(apkInfo)
        }
    }

    /**
     * Unlike the other events, this one is not reported to AppVersionCheckGlobal and is only
     * forwarded.
     */
    fun onApkInfoReady(apkInfo: ApkInfo) {
        observers.values.forEach {
            it.onApkInfoReady(apkInfo)
        }
    }

    @CallSuper
    override fun onProgress(progress: Int) {
        AppVersionCheckGlobal.onDownloadProgress(progress)
        observers.values.forEach {
            it.onProgress(progress)
        }
    }

    @CallSuper
    override fun onDownloadStart() {
        AppVersionCheckGlobal.onDownloadStart()
        observers.values.forEach {
            it.onStart()
        }
    }

    fun addObserver(observer: DownloadObserver?) {
        observer?.let {
            // Registering under a name that is already present replaces the earlier observer; null
            // is ignored here and in removeObserver.
            observers.put(it.name, it)
        }
    }

    fun removeObserver(observer: DownloadObserver?) {
        observer?.let {
            observers.remove(it.name)
        }
    }

    companion object {
        private val observers = ConcurrentHashMap<String, DownloadObserver>()
    }
}
