package upgrade

import model.ApkInfo

/**
 * 安装包下载过程的观察者
 */
interface DownloadObserver {
    val name: String

    fun onApkInfoReady(apkInfo: ApkInfo)

    fun onStart()

    fun onProgress(progress: Int)

    fun onDownloaded(apkInfo: ApkInfo)

    fun onVerified(apkInfo: ApkInfo)
}
