/*
 * Turns playback failures and download results into user feedback for the main screen. Two
 * listeners are built as fields, paired with event kinds in subscriptions, registered through
 * ObservableUtils when the ViewModel is created and unregistered with the same list in onCleared.
 * Playback errors become throttled toasts through showToast, while download codes lead to plain
 * toasts, log lines, a tips dialog or calls into WebPayUtils and DownloadErrorHandler.
 */
package app.main

import androidx.lifecycle.ViewModel
import app.display2.ToastUtils
import app.listener2.NoOpKaraokeListener
import logging.Logger2
import observer.PlayListObserver
import app.playback2.DownloadErrorHandler
import app.ui.util.ObservableUtils
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.view.KwDialog
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.pay.WebPayUtils
import cn.zenrevik.service.PlayDelegate
import events.Listener
import events.EventKind
import listener.DefaultListener

/**
 * 主界面的ViewModel
 * 监听播放失败和下载结果并弹出提示
 */
class MainViewModel : ViewModel() {

    /**
     * 播放错误监听器
     */
    private val playErrorListener = object : NoOpKaraokeListener() {
        // Each listed code maps to one fixed message; null and unlisted codes match else and show
        // nothing, though every call is logged first.
        override fun onPlayFailed(err: PlayDelegate.ErrorCode?) {
            Logger2.info("MainViewModel", "PlayFailed err: $err")
            when (err) {
                PlayDelegate.ErrorCode.NETWORK_ERROR -> {
                    showToast("网络连接失败，请检查网络或wifi设置")
                }
                // Only this code checks connectivity, so the same error reads as a timeout when a
                // network is available and as a network problem otherwise.
                PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_START -> {
                    if (NetworkStateUtil.isNetworkAvailable()) {
                        showToast("播放超时")
                    } else {
                        showToast("网络异常，请稍后重试")
                    }
                }
                PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_BUFFER -> {
                    showToast("播放缓存超时 playing buffer timeout")
                }
                PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING -> {
                    showToast("服务器忙,资源连接失败，请稍后重试")
                }
                PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR -> {
                    showToast("下载网络错误，请稍后重试")
                }
                PlayDelegate.ErrorCode.FILENOTEXIST -> {
                    showToast("本地文件不存在")
                }
                PlayDelegate.ErrorCode.DECODE_FAILE -> {
                    showToast("播放器错误，解码错误，请稍后重试")
                }
                PlayDelegate.ErrorCode.NO_DECODER -> {
                    showToast("播放器错误，无法解码，请稍后重试")
                }
                PlayDelegate.ErrorCode.NO_HTTP_URL -> {
                    showToast("获取文件url为空，请稍后重试")
                }
                PlayDelegate.ErrorCode.NO_SDCARD -> {
                    showToast("资源无法缓冲至本地，请检查sd卡")
                }
                PlayDelegate.ErrorCode.NO_SPACE -> {
                    showToast("您的剩余空间不足，请清理后再试")
                }
                PlayDelegate.ErrorCode.IO_ERROR -> {
                    showToast("资源无法缓冲至本地，请检查本地读写权限设置")
                }
                PlayDelegate.ErrorCode.OTHERDOWNERR -> {
                    showToast("未知下载错误")
                }
                PlayDelegate.ErrorCode.NO_NETWORK, PlayDelegate.ErrorCode.CHARGE_TIMEOUT -> {
                    showToast("网络异常，请稍后再试")
                }
                PlayDelegate.ErrorCode.UNKNOWN -> {
                    showToast("未知错误，请稍后重试")
                }
                PlayDelegate.ErrorCode.ONLYWIFI -> {
                    showToast("当前是仅在WiFi下联网，请在设置中设置使用2G/3G/4G网络播放~")
                }
                PlayDelegate.ErrorCode.DOWNWHENPLAY -> {
                    showToast("没有网络，且没有播放缓存")
                }
                PlayDelegate.ErrorCode.NO_COPYRIGHT_LOCATION, PlayDelegate.ErrorCode.NOCOPYRIGHT -> {
                    showToast("没有这首歌的版权，暂时无法播放")
                }
                PlayDelegate.ErrorCode.PLAYER_ERROR -> {
                    showToast("播放器返回错误，暂时无法播放")
                }
                PlayDelegate.ErrorCode.PLAYER_NOT_CONNECTED -> {
                    showToast("播放器未连接，暂时无法播放")
                }
                else -> {}
            }
        }
    }


    private val downloadListener: PlayListObserver =DownloadStatusListener()

    private class DownloadStatusListener : DefaultListener() {
        // Only the numeric code decides the action; music is read only for code 0, where a null
        // music or name leaves just the suffix. The when has no else, so unlisted codes do
        // nothing, and these toasts use ToastUtils.show without the throttling of showToast.
        override fun onMusicPlayed(music: Music?, code: Int, err: String?) {

            when {
                code == -9 ->                     WebPayUtils.handleDownloadLimit()

                code == -2 ->                     ToastUtils.show("歌曲文件已下载")

                code == 0 ->                     ToastUtils.show(music?.name.orEmpty() + " 开始下载")

                code == -7 ->                     WebPayUtils.buyAlbum(0)

                code == -6 ->                     ToastUtils.show("请在手机端购买后下载")

                code == -5 ->                     DownloadErrorHandler.handleError(-5)

                // Codes -4, -11 and 105 show err as given, or log an error instead when err is
                // null.
                code == -4-> err?.let { ToastUtils.show(it) }?: Logger2.error("MainViewModel","下载失败 message null")
                code == -11 ->                err?.let { ToastUtils.show(it) }?: Logger2.error("MainViewModel","下载失败 message null")
                // As with -5, the code is handed to DownloadErrorHandler unchanged.
                code == 110 ->                     DownloadErrorHandler.handleError(110)
                // The tips dialog takes two string resources and an empty third argument, and its
                // listener dismisses the dialog on both the open and the close callback.
                code == 104 -> DialogUtils.
showTipsDialog(
                        KwApp.getInstance().getString(R.string.str_music_publish),
                        KwApp.getInstance().getString(R.string.str_music_publish_cellar),
                        "",
                        object : KwDialog.KwDialogListener {
                            override fun onDialogOpened(dialog: KwDialog) {
                                dialog.dismiss()
                            }

                            override fun onDialogClosed(dialog: KwDialog) {
                                dialog.dismiss()
                            }
                        }
                    )
                code == 105 -> {
                    err?.let { ToastUtils.show(it) } ?: Logger2.error("MainViewModel", "下载失败 message null")
                }
                code == 109 ->                     WebPayUtils.openTsVipPay()
            }}}
    
    /**
     * 订阅列表 - 与Observer配对使用
     * 用于管理事件订阅和订阅对象配对，便于统一注册和注销
     */
    private val subscriptions: List<Pair<EventKind, Listener>> = listOf(
        EventKind.PLAY_CONTROL to playErrorListener,
        EventKind.DOWNLOAD_TASK to downloadListener,
    )

    /**
     * 注册所有事件订阅
     */
    init {
        // Kotlin runs initializers in textual order, so both listeners exist before subscriptions
        // is built and before this registration runs.
        ObservableUtils.registerObservables(subscriptions)
    }

    /**
     * 当ViewModel被清除时，注销所有事件订阅
     */
    override fun onCleared() {
        super.onCleared()
        // The same list as in init is used, so every pair registered at creation is removed here.
        ObservableUtils.unregisterObservables(subscriptions)
        Logger2.info("MainViewModel", "onCleared")
    }

    /**
     * Helper method for showing toast messages.
     */
    fun showToast(message: String) {
        // Every playback error message goes through showThrottled with 1000 as its throttle
        // argument.
        ToastUtils.showThrottled(message, 1000)
    }

    companion object
}
