/*
 * Coordinates one app-update flow shared by every screen: checkAndMoveToNext reads the stored
 * state in AppVersionCheckState and either starts a version check, shows a toast, or installs the
 * downloaded package. Check and download callbacks push new states through dispatchState, which
 * writes them to AppVersionCheckState and then emits them on a shared flow that widgets collect
 * via getStateFlow. The flow replays nothing, so checkAndRefresh re-emits the stored state for a
 * collector that attaches late.
 */
package cn.zenrevik.autolite.upgrade.widget

import android.os.Looper
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import app.display2.ToastUtils
import app.stats3.StatReporter
import cn.zenrevik.autolite.upgrade.UpgradeWidget
import cn.zenrevik.autolite.upgrade.UserCheckImplV2
import cn.zenrevik.autolite.upgrade.util.FileUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import logging.Logger2

/**
 * 全局统一管理版本检查, 保证同一时间只有一个地方
 * 可以触发检查版本, 而其它页面只需要bind/unbind即可统一进行状态同步
 */
object AppVersionCheckGlobal {
    /**
     * Created on the first check or install, then reused for every later call.
     */
    private val userCheckImpl by lazy {
        UserCheckImplV2()
    }
    /**
     * Kept so that starting a new check cancels the one still running.
     */
    private var currentJob: Job? = null

    // Global coroutine scope
    private val scope: CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main.immediate + CoroutineExceptionHandler { _, e ->
            Logger2.i("AppVersionCheckGlobal", "coroutineException. $e")
        }
    )
    /**
     * Only changed after checkMainThread passes, so it is touched from the main thread alone.
     */
    private val boundWidgets = HashSet<UpgradeWidget>()

    // Create shared flow
    private val mutableStateFlow = MutableSharedFlow<AppVersionCheckState.State>()
    /**
     * Starts on the first collector and replays nothing, so earlier emits are lost; each collector
     * then drops repeats keyed on name and value, e.g. a second "DOWNLOADING_0".
     */
    private val stateFlow: Flow<AppVersionCheckState.State> = mutableStateFlow
        .shareIn(scope, SharingStarted.Lazily, 0)
        .distinctUntilChangedBy { "${it}_${it.value}" }

    private fun checkMainThread(widgetName: String) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw IllegalStateException("Widget [${widgetName}] should run in main thread")
        }
    }

    /**
     * CHECKING is stored before the IO work starts, so a second tap reaches the CHECKING toast;
     * once checkVersion returns, the state goes back to INIT.
     */
    private fun startCheckVersion() {
        currentJob?.cancel()
        dispatchState(AppVersionCheckState.State.CHECKING)
        currentJob = CoroutineScope(Dispatchers.IO).launch {
            getUserCheckImplInstance().checkVersion()
            dispatchState(AppVersionCheckState.State.INIT)
        }
    }

    /**
     * Writes only the store; collectors see INIT on the next refresh or dispatch.
     */
    private fun resetDownloadState() {
        AppVersionCheckState.State.DOWNLOADING.value = 0
        AppVersionCheckState.setState(AppVersionCheckState.State.INIT)
    }

    private fun reportClick(elemName: String) {
        val params = mutableMapOf<String, String>()
        params["page_id"] = "UpdateReminder"
        params["EVENT_NAME"] = "click_UpdateReminder_updatenow"
        StatReporter.sendLog(elemName, null, params)
    }

    @MainThread
    fun bindWidget(widget: UpgradeWidget?) {
        checkMainThread("bindWidget")
        Logger2.log("AppVersionCheckGlobal", "$this bindWidget, widget: ${widget?.javaClass?.name}")
        widget?.let {
            it.bind()
            boundWidgets.add(it)
        }
    }

    @MainThread
    fun checkAndMoveToNext() {
        val state = AppVersionCheckState.getState()
        Logger2.log("AppVersionCheckGlobal", "[checkAndMoveToNext] state: ${state.name}")
        when (state) {
            AppVersionCheckState.State.INIT -> {
                /**
                 * 当前是初始状态, 触发检查更新
                 */
                startCheckVersion()
                reportClick("示例应用关于我们->检查更新")
            }
            // 检查中, 提示检查中
            AppVersionCheckState.State.CHECKING -> {
                ToastUtils.postShow("正在检测中，请稍候")
            }
            // 下载中, 提示下载中
            AppVersionCheckState.State.DOWNLOADING -> {
                reportClick("示例应用关于我们->下载中")
                ToastUtils.postShow("正在下载中，请稍候")
            }
            // 安装
            AppVersionCheckState.State.DOWNLOAD_SUCCESS -> {
                reportClick("示例应用关于我们->立即安装")
                installUpdate()
            }
            // 下载失败
            AppVersionCheckState.State.DOWNLOAD_ERROR -> {
                ToastUtils.postShow("下载更新文件失败，请稍后重试")
            }
            // 清除缓存目录
            AppVersionCheckState.State.CLEANING -> {
                ToastUtils.postShow("正在清理缓存目录，请稍后重试")
            }
        }
    }

    /**
     * On failure the APK cache is cleared, and after 2000 ms the state returns to INIT, so the
     * next checkAndMoveToNext starts a new check.
     */
    @AnyThread
    fun onDownloadComplete(success: Boolean) {
        Logger2.log("AppVersionCheckGlobal", "[onDownloadComplete] success: $success")
        if (success) {
            dispatchState(AppVersionCheckState.State.DOWNLOAD_SUCCESS)
        } else {
            dispatchState(AppVersionCheckState.State.DOWNLOAD_ERROR)
            FileUtil.cleanApkCache()
            // Reset the download state after a short delay
            scope.launch {
                delay(2000)
                resetDownloadState()
            }
        }
    }

    @MainThread
    fun onDownloadProgress(progress: Int) {
        dispatchState(AppVersionCheckState.State.DOWNLOADING)
    }

    @MainThread
    fun onDownloadStart() {
        dispatchState(AppVersionCheckState.State.DOWNLOADING)
    }

    @MainThread
    fun unBindWidget(widget: UpgradeWidget?) {
        checkMainThread("unBindWidget")
        Logger2.log("AppVersionCheckGlobal", "$this unBindWidget, widget: ${widget?.javaClass?.name}")
        widget?.let {
            it.unbind()
            boundWidgets.remove(it)
        }
    }

    private fun installUpdate() {
        getUserCheckImplInstance().installPendingApk()
    }

    private fun getUserCheckImplInstance(): UserCheckImplV2 {
        return userCheckImpl
    }

    /**
     * The store is set before emitting, so getState holds the new value even when no collector is
     * active and emit drops it.
     */
    private fun dispatchState(state: AppVersionCheckState.State) {
        scope.launch {
            AppVersionCheckState.setState(state)
            mutableStateFlow.emit(state)
        }
    }

    /**
     * Safe to call from any thread because the work runs on the main-thread scope; it re-sends the
     * stored state so a new collector can sync.
     */
    @AnyThread
    fun checkAndRefresh() {
        scope.launch {
            val state = AppVersionCheckState.getState()
            Logger2.log("AppVersionCheckGlobal", "refreshState: $state")
            mutableStateFlow.emit(state)
        }
    }

    fun getStateFlow(): Flow<AppVersionCheckState.State> {
        return stateFlow
    }
}
