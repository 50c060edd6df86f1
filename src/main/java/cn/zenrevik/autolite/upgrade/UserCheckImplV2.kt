/*
 * Runs an upgrade check that the user starts: checkVersion fetches UpgradeInfo and, when it
 * carries an ApkInfo, shows a dialog on the main thread that cannot be cancelled. Confirming
 * either installs a usable cached package or registers a StartDownloadTask in DownloadQueue and
 * starts a download. A successful download clears that task and installs. A failed one runs the
 * task, which retries over http, or shows a failure toast when no task is pending. A non-zero
 * downloadState from UpgradeManager blocks both the check and the confirm button.
 */
package cn.zenrevik.autolite.upgrade

import cn.zenrevik.autolite.ui.view.KwDialog
import cn.zenrevik.autolite.upgrade.DownloadQueue.RedirectTask
import cn.zenrevik.autolite.upgrade.repo.UserCheckRepo
import cn.zenrevik.autolite.upgrade.util.FileUtil
import cn.zenrevik.autolite.upgrade.widget.AppVersionCheckGlobal
import cn.zenrevik.base.util.AppActivityManager
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.base.util.NetworkStateUtil
import com.zenrevik.h5.ui.WebPayActivity
import app.dialog.CheckDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger2
import model.ApkInfo
import model.UpgradeInfo
import app.display2.ToastUtils

/**
 * 用户主动检查
 */
class UserCheckImplV2 : UpgradeManager() {

    private var upgradeInfo: UpgradeInfo? = null

    private var upgradeDialog: CheckDialog? = null

    suspend fun checkVersion() {
        // Any non-zero downloadState is treated as a download in progress, so the check is
        // skipped.
        if (downloadState != 0) {
            // 正在下载中
            ToastUtils.postShow("最新安装包正在下载中")
            return
        }

        // A null result and a result without apkInfo both mean there is no update.
        upgradeInfo = UserCheckRepo.checkVersion()
        if (upgradeInfo == null) {
            ToastUtils.postShow("您的软件已是最新版本")
            return
        }

        if (upgradeInfo!!.apkInfo == null) {
            ToastUtils.postShow("您的软件已是最新版本")
        } else {
            try {
                // immediate runs the dialog code without re-dispatching when already on the main
                // thread. The catch only covers launching, not exceptions thrown inside the
                // coroutine.
                CoroutineScope(Dispatchers.Main.immediate).launch {
                    showUpgradeDialog(upgradeInfo)
                }
            } catch (e: Exception) {
                Logger2.log("UserCheckImplV2", "[checkVersion] error: ${e.localizedMessage}")
            }
        }
    }

    private fun processUpgradeInfo(info: UpgradeInfo?) {
        val apkInfo = info?.apkInfo
        // let yields Unit whenever apkInfo is non-null, so haveSuccess is null only when there is
        // no apkInfo. The return inside let exits the whole method, so the offline case skips the
        // failure toast.
        val haveSuccess = apkInfo?.let {
            if (!NetworkStateUtil.isNetworkAvailable()) {
                ToastUtils.postShow("没有联网，暂时不能使用哦")
                return
            }

            val isDownloaded = isApkDownloaded(apkInfo)
            if (isDownloaded) {
                installApk(apkInfo)
            } else {
                // Registered before the download starts so that onFailed below can retry through
                // DownloadQueue.
                DownloadQueue.setPending(
                    StartDownloadTask(
                        apkInfo,
                        this@UserCheckImplV2
                    )
                )
                ToastUtils.postShow("开始下载最新安装包")
                downloadAndInstall(apkInfo)
            }
        }

        if (haveSuccess == null) ToastUtils.postShow("安装包下载失败")
    }

    private fun showUpgradeDialog(info: UpgradeInfo?) {
        val activity = AppActivityManager.getInstance().getTopActivity()
        Logger2.log("UserCheckImplV2", "[showUpgradeDialog] activity: $activity, UpgradeDialogInfo: $info")
        // Without a top activity, or over WebPayActivity, no dialog is shown and info is dropped.
        if (info != null && activity != null && activity !is WebPayActivity) {
            val type = KwDialog.DialogType.UPGRADE
            upgradeDialog = CheckDialog(activity, type)
            upgradeDialog?.apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                setTitle(info.title)
                setContent(info.content)
                hideDivider()
                setConfirmListener(object : CheckDialog.CheckDialogListener {
                    override fun onConfirm(kwDialog: KwDialog, isChecked: Boolean) {
                        if (downloadState != 0) {
                            ToastUtils.postShow("最新安装包正在下载中")
                            return
                        }
                        // A null or empty value in the callback means there is no usable cache.
                        // Any other value is handed to the installer as it is.
                        FileUtil.checkLocalCacheUseful({
                            if (it.isNullOrEmpty()) {
                                // 通知回调，开始下载新的安装包
                                AppVersionCheckGlobal.onDownloadStart()
                                processUpgradeInfo(info)
                            } else {
                                ApkInstaller.launchInstaller(it)
                            }
                        }, info)
                        // The dialog is dismissed straight after the cache check starts, without
                        // waiting for its callback.
                        kwDialog.dismiss()
                        upgradeDialog = null
                    }

                    override fun onCancel(kwDialog: KwDialog, isChecked: Boolean) {
                        kwDialog.dismiss()
                        upgradeDialog = null
                    }
                })
                // Pairs with registerDialog below: every dismissal unregisters the UPGRADE type.
                setDismissListener(UpgradeDialogListener())
                DialogUtils.registerDialog(this, type)
                show()
            }
        }
    }

    private class UpgradeDialogListener : CheckDialog.DismissListener {
        override fun onDismiss(kwDialog: KwDialog, isChecked: Boolean) {
            DialogUtils.unregisterDialog(KwDialog.DialogType.UPGRADE)
        }
    }

    private fun downloadAndInstall(apkInfo: ApkInfo) {
        beginDownload(apkInfo, true, object : DownloadCallback {

            override fun onSucceeded() {
                DownloadQueue.clearPending()
                installApk(apkInfo)
            }

            override fun onFailed() {
                // The pending task reruns the download with an http URL and is then discarded. Its
                // URL no longer starts with https, so the retry happens at most once.
                if (DownloadQueue.hasPending()) {
                    DownloadQueue.runPending()
                } else {
                    ToastUtils.postShow("安装包下载失败")
                }
            }
        })
    }

    /**
     * Delegates to installPending inherited from UpgradeManager.
     */
    fun installPendingApk() {
        installPending()
    }

    /**
     * As a nested class it can call its owner's private downloadAndInstall with the rewritten
     * ApkInfo.
     */
    class StartDownloadTask(apkInfo: ApkInfo, private val owner: UserCheckImplV2) : RedirectTask(apkInfo) {
        override fun onUrlReady(apkInfo: ApkInfo) {
            owner.downloadAndInstall(apkInfo)
        }
    }

    companion object
}
