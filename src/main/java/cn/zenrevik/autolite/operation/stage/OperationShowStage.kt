/*
 * Decides, after a cold start, whether to show an operation stage, then shows it either as a web
 * page or as a dialog that closes itself. Control moves through a main-looper handler.
 * checkScheduleTask posts a request message, and the request runs inside runStageWork. The fetched
 * info comes back as a schedule message, and stageScene filters it before dispatchShowStage shows
 * it. A failed request or a missing network posts a delayed invalid message that re-enters
 * checkScheduleTask, limited by the shared retryCount. Once a stage is dispatched, its id is
 * reported back through the repository.
 */
package cn.zenrevik.autolite.operation.stage

import app.stats2.Analytics
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import cn.zenrevik.autolite.operation.repo.ShowStageRepository
import cn.zenrevik.autolite.operation.widget.OperationSceneDialog
import cn.zenrevik.autolite.ui.view.KwDialog
import cn.zenrevik.base.bean.operation.ShowStageInfoResult
import cn.zenrevik.base.util.AppActivityManager
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.pay.WebPayUtils
import com.zenrevik.h5.ui.WebPayActivity
import java.util.concurrent.atomic.AtomicInteger
import logging.Logger2
import app.stage.StageInfoState

/**
 * 处理秀场相关的逻辑
 * */
class OperationShowStage : AbsOperationStage() {

    companion object {

        private const val TAG = "OperationShowStage"

        private const val MSG_INVALID = 1000

        private const val MSG_REQUEST_STAGE = 1001

        private const val MSG_STAGE_SCHEDULE = 1002

        private const val MAX_RETRY_COUNT = 10
    }

    /**
     * Counts the retries that MSG_INVALID triggers; stageScene pushes it past MAX_RETRY_COUNT so
     * that a retry still in the queue does nothing once info has arrived.
     */
    private val retryCount = AtomicInteger(0)

    private var sceneDialog: OperationSceneDialog? = null

    private val repository: ShowStageRepository by lazy { ShowStageRepository() }

    /**
     * Bound to the main looper, so stageScene, dispatchShowStage and the dialog all run on the UI
     * thread, whichever thread posted the message.
     */
    private val handler: Handler by lazy {
        @SuppressLint("HandlerLeak")
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    // With MAX_RETRY_COUNT at 10 and a 30 s delay before each attempt, retries
                    // stop after ten rounds, about five minutes plus request time.
                    MSG_INVALID -> {
                        // 重试次数未用完时再次检查
                        if (retryCount.get() < MAX_RETRY_COUNT) {
                            retryCount.incrementAndGet()
                            checkScheduleTask()
                        }
                    }
                    MSG_STAGE_SCHEDULE -> {
                        // The safe cast gives null for any other payload type, and stageScene then
                        // returns without showing anything.
                        stageScene(msg.obj as? StageInfoState)
                    }
                    MSG_REQUEST_STAGE -> runStageWork {
                        requestShowStageLogic()
                    }
                }
            }
        }
    }

    /**
     * Only a cold start begins the schedule; any other call just logs.
     */
    override fun setStageEnabled(coldStart: Boolean) {
        Logger2.info(TAG, "applyStage coldStart: $coldStart")
        if (coldStart) {
            checkScheduleTask()
        }
    }

    /**
     * 请求展示位信息
     */
    private suspend fun requestShowStageLogic() {
        val info = repository.fetchShowStageInfo()
        Logger2.info(TAG, "requestShowStageLogic info: ${info.result}, ${info.enabled}, ${info.subStageId}")
        // Only SUCCESS passes the info on; the info object itself is the message payload and is
        // cast back in the handler.
        if (info.result == ShowStageInfoResult.SUCCESS) {
            val message = handler.obtainMessage(MSG_STAGE_SCHEDULE)
            message.obj = info
            handler.sendMessage(message)
        } else {
            // Any other result retries after 30 seconds through the same counter as the offline
            // path.
            handler.sendEmptyMessageDelayed(MSG_INVALID,30*1000L)
        }
    }

    /**
     * 检查操作位控制信息
     * @param info 操作位的控制信息
     */
    private fun stageScene(info: StageInfoState?) {
        Logger2.info(TAG, "stageScene info status:${info?.enabled}, popupType: ${info?.subStageId}")
        // Set before the block checks, so a blocked, null or disabled result also ends the retry
        // loop; a queued MSG_INVALID will find the count at 11 and do nothing.
        retryCount.set(MAX_RETRY_COUNT + 1)
        // 检测是否被阻塞
        if (isBlocked()) {
            Logger2.info(TAG, "stageScene has been blocked!")
            return
        }
        if (info == null) {
            return
        }
        val enabled = info.enabled
        if (!enabled) {
            // 无效信息
            Logger2.info(TAG, "invalid operation info: $info")
            return
        }
        // Only sub-stage 1 is shown, and the current stage is claimed under TAG before
        // dispatching.
        if (info.subStageId == 1) {
            global?.setCurrentStage(TAG)
            dispatchShowStage(info)
        } else {
            Logger2.info(TAG, "unSupport stage: ${info.stageId}, ${info.subStageId}, ${info.result}")
        }
    }

    /**
     * All four checks are evaluated and logged before they are combined, so the log shows every
     * reason at once.
     */
    private fun isBlocked(): Boolean {
        val isWebBlocked = isWebBlocked()
        val isUpgradeBlocked = isUpgradeBlocked()
        val isDialogBlocked = isDialogBlocked()
        val isBackground = isBackground()
        Logger2.info(TAG, "checkBlock webBlock: $isWebBlocked, upgradeBlock: $isUpgradeBlocked, dialogBlock: $isDialogBlocked, isBackground: $isBackground")
        return isWebBlocked || isUpgradeBlocked || isDialogBlocked || isBackground
    }

    private fun isBackground(): Boolean {
        return !AppActivityManager.getInstance().isInForeground
    }

    /**
     * 网络可用时请求展示位信息, 否则延时重试
     */
    private fun checkScheduleTask() {
        // When offline, no request is made; the delayed MSG_INVALID re-enters here after 30
        // seconds.
        val available = NetworkStateUtil.isNetworkAvailable()
        Logger2.info(TAG, "checkScheduleTask netAvailable: $available")
        if (!available) {
            handler.sendEmptyMessageDelayed(MSG_INVALID, 30 * 1000L)
            return
        }
        handler.sendEmptyMessage(MSG_REQUEST_STAGE)
    }

    private fun dispatchShowStage(info: StageInfoState) {
        Logger2.info(TAG, "dispatchShowStage info: ${info.stageIndex}")
        var dispatched = false
        try {
            val activityManager = AppActivityManager.getInstance()
            val activity = activityManager.getTopActivity()
            val contentType = info.stageIndex
            if (activity != null) {
                when (contentType) {
                    // Index 1 opens the web pay page only when description is non-empty; an empty
                    // description leaves dispatched false.
                    1 -> {
                        if (!TextUtils.isEmpty(info.description)) {
                            WebPayUtils
                                .startWebPayActivity(activity, info.description!!, info.stageName)
                            dispatched = true
                        }
                    }
                    // Index 2 registers the dialog as an OPERATION dialog and clears sceneDialog
                    // on dismiss, so the 10 s auto-dismiss below does nothing if the user closed
                    // it first.
                    2 -> {
                        val mSceneDialog = OperationSceneDialog(activity)
                        sceneDialog = mSceneDialog
                        mSceneDialog.setData(info)
                        mSceneDialog.setOnDismissListener {
                            sceneDialog = null
                            Analytics.reportEvent("运营弹窗->关闭", "click_tab", "1")
                        }
                        DialogUtils.registerDialog(mSceneDialog, KwDialog.DialogType.OPERATION)
                        mSceneDialog.show()
                        dispatched = true
                        Analytics.reportPopupShow()
                        handler.postDelayed({
                            sceneDialog?.dismiss()
                        }, 10 * 1000L)
                    }
                }
            }
            // Only a dispatched stage is reported; an unknown index, an empty description or a
            // missing top activity is only logged.
            if (dispatched) {
                // 已分发的操作位, 执行上报
                Logger2.info(TAG, "展示运营弹窗: ${info.stageId}")
                reportShowStage(info.stageId)
            } else {
                Logger2.info(TAG, "dispatchShowStage failed, contentType: $contentType, topActivity: $activity, info: $info")
            }
        } catch (ex: Exception) {
            // On an exception, the current stage claimed in stageScene is released.
            global?.setCurrentStage(null)
            Logger2.info(TAG, "dispatchShowStage exception: " + ex.localizedMessage)
        }
    }

    private fun isDialogBlocked(): Boolean {
        val c = DialogUtils.getCurrentDialog()
        return c != null && c.type == KwDialog.DialogType.LOGIN
    }

    private fun isUpgradeBlocked(): Boolean {
        val c = DialogUtils.getCurrentDialog()
        return c != null && c.type == KwDialog.DialogType.UPGRADE
    }

    private fun isWebBlocked(): Boolean {
        // With no top activity the check counts as blocked, so nothing is shown.
        val activity = AppActivityManager.getInstance().getTopActivity() ?: return true
        return activity is WebPayActivity
    }

    /**
     * 展示上报
     * @param stageId 操作位ID
     */
    private fun reportShowStage(stageId: Int) {
        // The report runs inside runStageWork, as the fetch does, rather than on the handler.
        runStageWork {
            repository.reportShowStage(stageId)
        }
    }
}
