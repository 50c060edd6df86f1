/*
 * Drives the decoration center screen: it loads paged lists of skins, player styles and lyric
 * templates into separate state flows, and runs the pipeline that applies a chosen skin. Applying
 * starts in useSkinCharge. It checks login and network, asks the repository for permission, may
 * show a trial confirmation dialog, and then either downloads the skin or applies it. Downloads
 * come back through the DownloadListener callbacks, which resume the same pipeline. Applying
 * reports usage to the repository unless skipped, hands the skin to the app-style or player-style
 * manager, and publishes the outcome to the use-skin flow as a UseSkinUiState. When a step fails
 * for the skin already in use, a channel default skin is tried before any error is shown.
 */
package cn.zenrevik.autolite.viewmodel.skin

import androidx.lifecycle.viewModelScope
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.data.skin.SkinRepository
import cn.zenrevik.autolite.mode.playerstyle.KwPlayerStyleManager
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.autolite.mode.skin.download.SkinDownloadMgr
import cn.zenrevik.autolite.ui.view.KwDialog
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.skin.SkinInfoForLite
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.base.util.NumberUtils
import cn.zenrevik.base.util.StringUtils
import app.display2.ResultMapper
import app.display2.ToastUtils
import app.config2.AppConfigHolder
import skin.download.DownloadListener
import skin.download.SkinDownloadTask
import skin3.UseSkinResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import app.repository.ErrorMessage
import app.ui.SkinCallback
import app.ui.SkinUtils
import app.state.CommonUiState
import app.state.SaveDataViewModel
import app.state.UseSkinUiState
import skin.SkinManager
import app.user.UserInfoHelper

/**
 * The view model passes itself to SkinDownloadMgr as the download listener, so progress and
 * results for queued downloads arrive here. Each fetched list page is also handed to the
 * SaveDataViewModel base class through load and replaceData.
 */
class DecorateCenterViewModel : SaveDataViewModel<SkinInfoForLite>(), DownloadListener {
    /**
     * Created on first use; every list, detail, report and charge request goes through this one
     * instance.
     */
    private val skinRepository by lazy { SkinRepository() }

    // 换肤列表
    private val mSkinStateFlow by lazy { MutableStateFlow(CommonUiState<KwList<SkinInfoForLite>>(true)) }
    /**
     * Each public flow is a read-only view started lazily in viewModelScope and seeded with the
     * private flow's value at first access. Only the private flows are ever written.
     */
    val skinStateFlow by lazy {
        mSkinStateFlow.stateIn(viewModelScope, SharingStarted.Lazily, mSkinStateFlow.value)
    }

    /**
     * Holds the outcome of the latest apply attempt and starts not loading. It is written by the
     * report, manager, player-style and download-failure paths, and by useSkinCharge when no other
     * flow is given.
     */
    private val mUseSkinStateFlow by lazy { MutableStateFlow(UseSkinUiState<SkinInfoForLite>(false)) }
    val useSkinStateFlow by lazy {
        mUseSkinStateFlow.stateIn(viewModelScope, SharingStarted.Lazily, mUseSkinStateFlow.value)
    }
    // 独立播放器样式列表
    private val mPlayerStyleStateFlow by lazy { MutableStateFlow(CommonUiState<KwList<SkinInfoForLite>>(true)) }
    val playerStyleStateFlow by lazy {
        mPlayerStyleStateFlow.stateIn(viewModelScope, SharingStarted.Lazily, mPlayerStyleStateFlow.value)
    }

    // 独立歌词模板列表
    private val mLyricStyleStateFlow by lazy { MutableStateFlow(CommonUiState<KwList<SkinInfoForLite>>(false)) }
    val lyricStyleStateFlow by lazy {
        mLyricStyleStateFlow.stateIn(viewModelScope, SharingStarted.Lazily, mLyricStyleStateFlow.value)
    }

    // 皮肤详情
    private val mSkinDetailStateFlow by lazy { MutableStateFlow(CommonUiState<KwList<UseSkinResult>>(false)) }
    val skinDetailStateFlow by lazy {
        mSkinDetailStateFlow.stateIn(viewModelScope, SharingStarted.Lazily, mSkinDetailStateFlow.value)
    }

    // 下载进度
    private val mSkinDownloadProgressStateFlow by lazy { MutableStateFlow(0f) }
    val skinDownloadProgress by lazy {
        mSkinDownloadProgressStateFlow.stateIn(viewModelScope, SharingStarted.Lazily, mSkinDownloadProgressStateFlow.value)
    }

    // 当前标签页：0 皮肤，1 独立播放器样式，2 独立歌词模板
    var tabType = -1

    // 当前用户使用的皮肤
    var currentUseSkin: UseSkinUiState<SkinInfoForLite>? = null

    companion object {
        private const val TAG = "DecorateCenterSkinVM"
        /**
         * Every list request asks for 100 items per page, and the same size is passed to the base
         * class's load.
         */
        private const val PAGE_SIZE = 100
    }

    /**
     * 换皮肤报备
     */
    private fun useSkinWithReport(skinInfo: SkinInfoForLite, usageType: Int) {
        viewModelScope.launch {
            // Skins with id zero, skins already in use and festival skins skip the usage report
            // and are applied directly with code 0.
            if (SkinUtils.isIdZero(skinInfo)
                || SkinUtils.isCurrentSkin(skinInfo)
                || SkinUtils.isFestivalSkin(skinInfo)
            ) {
                handleUseSkin(skinInfo, usageType, 0)
                return@launch
            }

            val skinId = skinInfo.id
            // Suspends until the report returns. Only a successful result lets the skin be
            // applied, and the server code is carried into the final message.
            val dataResult = skinRepository.useSkinReport(skinId, usageType)

            if (dataResult.isOk()) {
                handleUseSkin(skinInfo, usageType, dataResult.code)
            } else {
                Logger2.error(TAG, "onFailed: useSkinReport failed, dataResult:$dataResult")

                val code = dataResult.code
                val defaultErrorMsg = KwApp.getAppContext().getString(R.string.dress_up_use_skin_error)
                val errorMsg = ErrorMessage(code, 1007, defaultErrorMsg)
                // A failed report leaves the skin unapplied, publishes status 1007 and saves usage
                // type -2.
                mUseSkinStateFlow.value = UseSkinUiState(false, errorMsg, skinInfo, false)
                SkinUtils.saveSkinUsageType(-2)
            }
        }
    }

    /**
     * 根据使用方式处理换肤
     */
    private fun handleUseSkin(skinInfo: SkinInfoForLite, usageType: Int, code: Int) {
        // Only app-style and player-style skins can be applied. Any other type publishes status
        // 1007 with the passed code and leaves the saved usage type alone.
        if (SkinUtils.isAppStyle(skinInfo)) {
            useSkinViaManager(skinInfo, usageType, code)
        } else if (SkinUtils.isPlayerStyle(skinInfo)) {
            usePlayerStyle(skinInfo, usageType, code)
        } else {
            Logger2.info(TAG, "HandleUseSkin unSupport skin type:${skinInfo.type}")

            val errorMsg = KwApp.getAppContext().getString(R.string.dress_up_use_skin_error)
            val errorMessage = ErrorMessage(code, 1007, errorMsg)
            mUseSkinStateFlow.value = UseSkinUiState(false, errorMessage, skinInfo, false)
        }
    }

    /**
     * 下载皮肤，下载完成后再使用
     */
    private fun downloadSkin(skinInfo: SkinInfoForLite, usageType: Int) {
        // With a network, the skin is queued with this view model as listener, so onProgress,
        // onSuccess and onFailed continue the flow. Without one, the channel default is tried;
        // otherwise a network toast is shown and no state is updated.
        if (NetworkStateUtil.isNetworkAvailable()) {
            SkinDownloadMgr.addDownloadTask(skinInfo, usageType, downloadListener = this)
        } else {
            if (tryFallbackToChannelSkin(skinInfo, "NetworkError When DownloadSkin")) {
                return
            }
            ToastUtils.postShow(KwApp.getAppContext().getString(R.string.error_net))
            Logger2.error(TAG, "downloadSkin: NetworkStateUtil.isAvaliable() is false")
        }
    }

    /**
     * 构建试用时长提示文案
     */
    private fun buildChargeMessage(skinInfo: SkinInfoForLite): String {
        // Whole trial days win when positive. Otherwise trialDuration is read as seconds and cut
        // to whole days: trialDays 0 with trialDuration 172800 gives 2, and 100000 gives 1.
        val tryTime = if (skinInfo.trialDays > 0) skinInfo.trialDays else skinInfo.trialDuration / 86400
        val disableTimeStr = tryTime.toString()
        val dressUpConfig = SkinUtils.loadDressUpConfig()
        val template = dressUpConfig?.trialPromptDialogText

        // A configured template is used only if it contains a percent sign, and every percent sign
        // is replaced, so "try % days" becomes "try 2 days". Otherwise the resource string is
        // formatted with the day count.
        return if (!template.isNullOrEmpty() && template.contains("%")) {
            template.replace("%", disableTimeStr)
        } else {
            KwApp.getAppContext().getString(R.string.dialog_destory_skin_tips, disableTimeStr)
        }
    }

    /**
     * Both dialog callbacks first dismiss the tips dialog. The onDialogOpened path continues with
     * the skin and usage type given here; the onDialogClosed path reports a validation failure
     * with empty texts.
     */
    private fun showChargeDialog(skinInfo: SkinInfoForLite, usageType: Int, callback: SkinCallback) {
        val msg = buildChargeMessage(skinInfo)

        DialogUtils.showConfirmContent(msg, object : KwDialog.KwDialogListener {
            override fun onDialogOpened(dialog: KwDialog) {
                DialogUtils.dismissDialog(KwDialog.DialogType.TIPS)
                callback.onSkinChanged(skinInfo, usageType, "")
            }

            override fun onDialogClosed(dialog: KwDialog) {
                DialogUtils.dismissDialog(KwDialog.DialogType.TIPS);
                callback.onValidateFailed("", "")
            }
        })
    }

    // 兜底换回默认皮肤
    private fun tryFallbackToChannelSkin(skinInfo: SkinInfoForLite, reason: String): Boolean {
        // Falls back only when the failing skin is the one in use, so a failed switch to another
        // skin never replaces the current one. It also returns false when no channel default skin
        // is stored, which lets callers show their own error.
        if (!SkinUtils.isCurrentSkin(skinInfo)) {
            return false
        }

        val channelSkin = SkinUtils.loadChannelDefaultSkin(AppConfigHolder.impl.getChannelSkinKey()) ?: return false
        Logger2.warn(TAG, "tryFallbackToChannelSkin because: $reason")
        // Applied with usage type 3 through the report path. If the channel skin is itself the
        // current one, the report is skipped there.
        useSkinWithReport(channelSkin, 3)
        return true
    }

    private fun useSkinViaManager(skinInfo: SkinInfoForLite, usageType: Int, code: Int) {
        // The result arrives through the listener. Failure publishes status 1008 with the
        // manager's message, or the generic error text when that message is empty. Success
        // publishes 1000 and only then saves the requested usage type.
        KwSkinManager.applySkin(skinInfo, callback = object : SkinManager.SkinUseListener {
            override fun onFailed(errMsg: String?) {
                Logger2.error(TAG, "onFailed: KwSkinManager.useSkint failed, errMsg:$errMsg")

                val finalErrorMsg = if (errMsg.isNullOrEmpty())
                    KwApp.getAppContext().getString(R.string.dress_up_use_skin_error)
                else errMsg

                val errorMessage = ErrorMessage(
                    code,
                    1008,
                    finalErrorMsg
                )

                mUseSkinStateFlow.value = UseSkinUiState(false, errorMessage, skinInfo, false)
                SkinUtils.saveSkinUsageType(-2)
            }

            override fun onSuccess() {
                val successMessage = KwApp.getAppContext().getString(R.string.dress_up_use_skin_success)
                val successResult = ErrorMessage(code, 1000, successMessage)
                mUseSkinStateFlow.value = UseSkinUiState(false, successResult, skinInfo, true)
                SkinUtils.saveSkinUsageType(usageType)

            }
        })
    }

    private fun usePlayerStyle(skinInfo: SkinInfoForLite, usageType: Int, code: Int) {
        // The player style manager answers synchronously, so the saved usage type and the
        // published state are set in the same call. Failure saves -2 and publishes 1007.
        val success = KwPlayerStyleManager.useIndependentPlayerStyle(skinInfo)
        val usageType = if (success) usageType else -2
        SkinUtils.saveSkinUsageType(usageType)

        val resultMessage = if (success) {
            ErrorMessage(
                code,
                1000,
                KwApp.getAppContext().getString(R.string.dress_up_use_skin_success)
            )
        } else {
            ErrorMessage(
                code,
                1007,
                KwApp.getAppContext().getString(R.string.dress_up_use_skin_error)
            )
        }

        mUseSkinStateFlow.value = UseSkinUiState(false, resultMessage, skinInfo, success)
    }

    /**
     * 皮肤试用升级中间流程
     */
    fun useSkinCharge(
        skinInfo: SkinInfoForLite,
        stateFlow: MutableStateFlow<UseSkinUiState<SkinInfoForLite>> = mUseSkinStateFlow
    ) {
        viewModelScope.launch {
            // Id zero is marked as the user's own default choice and applied with usage type 3,
            // with no login, network or permission check.
            if (SkinUtils.isIdZero(skinInfo)) {
                SkinUtils.saveUserSelectedDefault(true)
                useSkinWithReport(skinInfo, 3)
                return@launch
            }

            // 会员皮肤 + 未登录 -> 弹登录
            if (skinInfo.vipLevel > 0
                && !UserInfoHelper.isLoginPending()) {
                DialogUtils.showLoginIfNeeded()
                return@launch
            }

            // Offline requests either hand over to the channel fallback or show a toast; neither
            // path changes the state flow.
            if (!NetworkStateUtil.isNetworkAvailable()) {
                if (tryFallbackToChannelSkin(skinInfo, "NetworkError")) {
                    return@launch
                }

                ToastUtils.postShow(KwApp.getAppContext().getString(R.string.error_net))
                return@launch
            }

            // Loading and authentication start together. The old error and result are cleared, and
            // the requested skin is recorded as data.
            stateFlow.update {
                it.copy(
                    isLoading = true,
                    error = null,
                    data = skinInfo,
                    useSuccess = null,
                    isAuthentication = true
                )
            }

            val result = skinRepository.useSkinCharge(skinInfo.id)

            val useSkinRes = result.data
            // Authentication ends as soon as the response arrives, whatever its outcome. isLoading
            // stays true until an error state or a later published result replaces it.
            stateFlow.update { it.copy(isAuthentication = false) }

            // Each failure below first tries the channel fallback. Only when that does not apply
            // is an error written, with its own status: 1002, 1005 or 1006.
            if (!result.isOk() || useSkinRes == null) {
                if (tryFallbackToChannelSkin(
                        skinInfo,
                        "ChargeError, code:${result.code}, msg:${result.message}, useSkinRes is null: ${(useSkinRes == null)}"
                    )
                ) {
                    return@launch
                }

                setErrorState(stateFlow, result.code, 1002, R.string.dress_up_charge_error)
                return@launch
            }

            // hasPermission must be exactly true, so null counts as denied. A denial keeps the
            // server's returned skin info as data.
            if (useSkinRes.hasPermission != true) {
                if (tryFallbackToChannelSkin(skinInfo, "PermissionError")) {
                    return@launch
                }

                setErrorState(
                    stateFlow,
                    result.code,
                    1005,
                    R.string.dress_up_use_skin_charge_failed,
                    useSkinRes.skinInfo
                )
                return@launch
            }

            // 校验 skinInfo 和 usageType 是否为 null
            val targetSkinInfo = useSkinRes.skinInfo
            val usageType = useSkinRes.usageType
            if (targetSkinInfo == null || usageType == null) {
                // 服务器数据错误，自动尝试默认皮肤兜底
                if (tryFallbackToChannelSkin(skinInfo, "Validate or usageType is null")) {
                    return@launch
                }

                setErrorState(
                    stateFlow,
                    result.code,
                    1006,
                    R.string.dress_up_use_skin_data_invalid
                )
                Logger2.error(TAG, "useSkinCharge: useSkinRes.skinInfo is null")
                return@launch
            }

            // 皮肤校验（不合法 -> 弹窗确认是否升级）
            if (SkinUtils.isSkinRestricted(targetSkinInfo) && !SkinUtils.isSkinExpired(targetSkinInfo)) {
                // 关闭loading视觉状态
                stateFlow.update {
                    it.copy(
                        isLoading = false,
                        cancelByTry = true
                    )
                }
                showChargeDialog(targetSkinInfo, usageType, object : SkinCallback {
                    override fun onSkinChanged(
                        checkedSkinInfo: SkinInfoForLite,
                        usageType: Int,
                        toastMessage: String
                    ) {
                        // Confirming turns loading back on and continues with the checked skin.
                        // Later results go to mUseSkinStateFlow, not to the passed flow.
                        stateFlow.update {
                            it.copy(
                                isLoading = true,
                                cancelByTry = false
                            )
                        }
                        useOrDownloadSkin(checkedSkinInfo, usageType)
                    }

                    override fun onValidateFailed(
                        toastMessage: String,
                        errorMessage: String
                    ) {
                        // Declining ends the attempt with finishedByTry set and no error.
                        stateFlow.update {
                            it.copy(
                                isLoading = false,
                                cancelByTry = false,
                                finishedByTry = true
                            )
                        }
                    }
                })
                return@launch
            }

            useOrDownloadSkin(targetSkinInfo, usageType)
        }
    }

    private fun useOrDownloadSkin(skinInfo: SkinInfoForLite, usageType: Int) {
        // A skin whose local file fails the checksum check is downloaded first and applied in
        // onSuccess; a skin that passes is applied at once.
        if (!SkinUtils.isSkinChecksumValid(skinInfo)) {
            downloadSkin(skinInfo, usageType)
        } else {//正常情况
            useSkinWithReport(skinInfo, usageType)
        }
    }

    private fun setErrorState(
        flow: MutableStateFlow<UseSkinUiState<SkinInfoForLite>>,
        code: Int,
        status: Int,
        messageResId: Int,
        data: SkinInfoForLite? = null
    ) {
        // Builds the error from a string resource and clears data unless data is given. One update
        // stops loading, sets the error and marks useSuccess false.
        val errorResult = ErrorMessage(
            code,
            status,
            KwApp.getAppContext().getString(messageResId)
        )
        flow.update {
            it.copy(
                isLoading = false,
                error = errorResult,
                data = data,
                useSuccess = false
            )
        }
    }

    // 拉取列表数据
    private fun fetchList(
        skinType: Int,
        page: Int,
        stateFlow: MutableStateFlow<CommonUiState<KwList<SkinInfoForLite>>>
    ) {
        viewModelScope.launch {
            // 1. 设置加载中
            stateFlow.update { CommonUiState(isLoading = true) }

            // 2. 请求数据
            val result = skinRepository.fetchSkinList(skinType, page, PAGE_SIZE)

            if (result.isOk()) {
                val dressUpData = result.data
                val skinData = dressUpData?.skinInfoList

                // The page's items and total go to the base class before the flow is updated. A
                // successful result with null data still ends with isLoading false and data null.
                load(skinData?.list, page, PAGE_SIZE, skinData?.total)
                replaceData(page, skinData?.list)

                stateFlow.update { CommonUiState(isLoading = false, data = skinData) }
            } else {
                // Failures map the code to a status through ResultMapper and keep the server
                // message.
                val errorMessage = ErrorMessage(
                    result.code,
                    ResultMapper.toResultStatus(result.code),
                    result.message
                )
                stateFlow.update { CommonUiState(isLoading = false, error = errorMessage) }
            }
        }
    }

    /**
     * Filters off the main thread. It keeps skins whose trialDuration is positive and shorter than
     * trialDays in seconds, then returns the shortest. For example, trialDays 3 gives 259200, so
     * durations 86400 and 172800 both pass and 86400 wins. A skin with trialDays 0 never passes,
     * and null or empty input returns null.
     */
    suspend fun getMinTryTime(list: List<SkinInfoForLite>?): SkinInfoForLite? {
        if (list.isNullOrEmpty()) return null

        return withContext(Dispatchers.IO) {
            list.filter {
                val tryTime = it.trialDays * 24L * 3600L
                it.trialDuration > 0 && it.trialDuration < tryTime
            }.minByOrNull { it.trialDuration }// 使用 minBy 避免排序
        }
    }

    // 下载成功
    override fun onSuccess(
        task: SkinDownloadTask,
        savePath: String?,
        ext: String
    ) {
        Logger2.debug(
            TAG, "onSuccess: taskId:" + task.taskId + ", skinId:" + task.skinInfo.id +
                    ",skinName:" + task.skinInfo.name + ", savePath:" + savePath + ", ext:" + ext
        )
        // The finished task is removed from the manager before the skin is used. If the reported
        // file is missing, only a log line is written and the loading state is not updated.
        SkinDownloadMgr.cancelTask(task.taskId)

        if (FileUtils.isFileExists(savePath)) {
            useSkinWithReport(task.skinInfo, task.usageType)
        } else {
            Logger2.info(TAG, "onSuccess: savePath is not exist")
        }
    }

    // 下载失败
    override fun onFailed(task: SkinDownloadTask, errorCode: Int, errorMsg: String, ext: String) {
        val skinInfo = task.skinInfo
        Logger2.debug(
            TAG, "onFailed: taskId:" + task.taskId + ", skinId:" + skinInfo.id +
                    ",skinName:" + skinInfo.name + ", errorCode:" + errorCode +
                    ", errorMsg:" + errorMsg + ", ext:" + ext
        )
        // Unless the channel fallback takes over, the failure is published with code 0 and the
        // downloader's error code as the status.
        SkinDownloadMgr.cancelTask(task.taskId)

        if (tryFallbackToChannelSkin(skinInfo, "DownloadError")) {
            return
        }

        val errorMessage = ErrorMessage(
            0,
            errorCode,
            errorMsg
        )
        mUseSkinStateFlow.value = UseSkinUiState(isLoading = false, error = errorMessage, data = skinInfo, useSuccess = false)
    }

    // 下载进度回调
    override fun onProgress(
        task: SkinDownloadTask,
        totalLen: Int,
        currentLen: Int,
        speed: Float
    ) {
        // For example, 50 of 1000 gives 0.05 and is not published, while 200 of 1000 gives 0.2 and
        // is.
        val progress = NumberUtils.safeDivideFloat(currentLen.toFloat(), totalLen.toFloat())
        if (progress >= 0.1) {
            mSkinDownloadProgressStateFlow.value = progress
        }
    }

    override fun onStart(
        task: SkinDownloadTask,
        downloadUrl: String,
        tempFilePath: String?,
        currentLen: Int,
        ext: String
    ) {
        Logger2.debug(
            TAG, "onStart: taskId:" + task.taskId + ", skinInfo:" + task.skinInfo +
                    " downloadUrl:" + downloadUrl + ", tempFilePath:" + tempFilePath +
                    ", currentLen:" + currentLen + ", ext:" + ext
        )
    }

    override fun onCanceled(task: SkinDownloadTask) {
        Logger2.debug(TAG, "onCanceled: taskId:" + task.taskId)
    }

    /**
     * Uses the configured button text unless it is empty or a null literal; otherwise it uses the
     * resource string.
     */
    fun getUseButtonText(skinInfo: SkinInfoForLite?): String {
        val finalText = SkinUtils.loadDressUpConfig().immediateUseButtonText
            ?.takeIf { !StringUtils.isEmptyOrNullLiteral(it) }
            ?: KwApp.getAppContext().getString(R.string.webview_common_dressup_applyButton)

        if (skinInfo != null) {
            // it is the saved usage type of the current skin. needVip means vipLevel 1 with
            // neither partner status nor a valid session; needAuth means vipLevel 2 with no valid
            // session.
            SkinUtils.getCurrentSkinUsageType().let {
                val userRank = skinInfo.vipLevel
                val needVip = userRank == 1
                        && !UserInfoHelper.isPartnerUser()
                        && !UserInfoHelper.hasValidSession()

                val needAuth =
                    skinInfo.vipLevel == 2 && !UserInfoHelper.hasValidSession()

                // For the skin in use, a charge text is chosen when needVip or needAuth holds
                // together with either a positive freeLimitEndTimestamp and usage type 2, or a
                // positive trialDuration and usage type 1; otherwise plain in-use text is
                // returned. A skin not in use gets the charge text only in the trial case, and
                // every other case falls through to the default text.
                if (KwSkinManager.getCurrentSkinId() == skinInfo.id) {//当前正在使用
                    return if (skinInfo.freeLimitEndTimestamp > 0 && it == 2
                        && (needVip || needAuth)
                    ) KwApp.getAppContext().getString(R.string.dress_up_in_use_current_user_is_charge)
                    else if (skinInfo.trialDuration > 0 && it == 1
                        && (needVip || needAuth)
                    ) KwApp.getAppContext().getString(R.string.dress_up_in_use_chargeing)
                    else KwApp.getAppContext().getString(R.string.dress_up_in_use)
                } else if (skinInfo.trialDuration > 0
                    && it == 1
                    && (needVip || needAuth)
                ) {
                    return KwApp.getAppContext().getString(R.string.dress_up_current_user_is_charge)
                }
            }
        }
        return finalText
    }

    override fun onRestoreData(
        datas: List<SkinInfoForLite>,
        page: Int
    ) {
        // The restored page goes to the flow of the current tab. The page number is stored in the
        // wrapper's total, and ResultMapper.emptyResult supplies the error field from the restored
        // list.
        when (tabType) {
            0 -> mSkinStateFlow.update {
                val wrapper = KwList<SkinInfoForLite>().apply {
                    this.list = datas
                    this.total = page
                }
                CommonUiState(
                    isLoading = false,
                    error = ResultMapper.emptyResult(datas),
                    data = wrapper
                )
            }
            1 -> mPlayerStyleStateFlow.update {
                val wrapper = KwList<SkinInfoForLite>().apply {
                    this.list = datas
                    this.total = page
                }
                CommonUiState(
                    isLoading = false,
                    error = ResultMapper.emptyResult(datas),
                    data = wrapper
                )
            }
            2 -> mLyricStyleStateFlow.update {
                val wrapper = KwList<SkinInfoForLite>().apply {
                    this.list = datas
                    this.total = page
                }
                CommonUiState(
                    isLoading = false,
                    error = ResultMapper.emptyResult(datas),
                    data = wrapper
                )
            }
        }
    }

    /**
     * 加载独立歌词模板列表
     */
    fun loadLyricStyleList(page: Int) {
        // Each loader pairs a list type number with the flow of the same tab index: 0 skins, 1
        // player styles, 2 lyric templates.
        fetchList(2, page, mLyricStyleStateFlow)
    }

    /**
     * 加载独立播放器样式列表
     */
    fun loadPlayerStyleList(page: Int) {
        fetchList(1, page, mPlayerStyleStateFlow)
    }

    /**
     * 批量获取皮肤详情
     */
    fun fetchSkinBySerialNumbers(serialNumbers: String) {
        // All callers share one detail flow, so whichever request finishes last sets the result.
        // On success the server's UseSkinResult list is stored as returned.
        viewModelScope.launch {
            mSkinDetailStateFlow.update { CommonUiState(isLoading = true) }

            val result = skinRepository.fetchSkinBySerialNumbers(serialNumbers)
            if (result.isOk()) {
                mSkinDetailStateFlow.update { CommonUiState(isLoading = false, data = result.data) }
            } else {
                val err = ErrorMessage(
                    result.code,
                    ResultMapper.toResultStatus(result.code),
                    result.message
                )
                mSkinDetailStateFlow.update { CommonUiState(isLoading = false, error = err) }
            }
        }
    }

    /**
     * 获取普通皮肤列表
     */
    fun loadSkinList(page: Int) {
        fetchList(0, page, mSkinStateFlow)
    }

    /**
     * 当前列表是否有独立播放器样式的皮肤
     */
    fun hasPlayerStyleItems(): Boolean {
        // False while the player style list has no data, for example before loading or after an
        // error.
        return mPlayerStyleStateFlow.value.data?.list?.isNotEmpty() == true
    }
}
