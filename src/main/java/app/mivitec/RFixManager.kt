/*
 * Starts the RFix hot-patch SDK at app start and records what it loaded. init hands off to
 * initInternal, which installs RFixLogImpl as the SDK logger and builds RFixParams from device,
 * user and channel data. It then wraps the Application and calls RFixInitializer.initialize with a
 * listener that only logs the config, download and install callbacks. If initialize throws, the
 * rfix directory under filesDir is deleted on a pool thread. If it succeeds, checkResult inspects
 * the load result and stores a positive patch config id in IntStore.
 */
package app.mivitec

import android.app.Application
import android.os.Build
import android.os.SystemClock
import logging.Logger2
import app.misc.IntStore
import app.user.UserInfoHelper
import cn.zenrevik.base.thread.KwThreadPool
import cn.zenrevik.base.util.BuildConfig
import cn.zenrevik.base.util.DeviceUtils
import com.tencent.rfix.entry.DefaultRFixApplicationLike
import com.tencent.rfix.lib.RFix
import com.tencent.rfix.lib.RFixInitializer
import com.tencent.rfix.lib.RFixListener
import com.tencent.rfix.lib.RFixParams
import com.tencent.rfix.lib.config.PatchConfig
import com.tencent.rfix.lib.entity.RFixPatchResult
import com.tencent.rfix.loader.log.RFixLog
import java.io.File

/**
 * RFix 热修复管理器。
 * 负责 SDK 初始化、用户/设备属性透传，并检查补丁加载结果。
 */
object RFixManager {

    private fun logInfo(msg: String) {
        Logger2.info("RFixManager", msg)
    }

    fun init(application: Application) {
        logInfo("[init] ")
        initInternal(application)
    }

    private fun initInternal(application: Application) {
        logInfo("[initInternal] thread: ${Thread.currentThread().name}")
        val t1 = SystemClock.elapsedRealtime()
        // The log sink is set before initialize, so SDK messages written during setup already go
        // through Logger2.
        RFixLog.setLogImpl(RFixLogImpl())
        val deviceId = DeviceUtils.getDeviceId()
        val params = RFixParams(
            "YOUR_RFIX_APP_ID",
            "YOUR_RFIX_APP_KEY"
        )
            .setAppVersion("1.3.3.21")
            .setDeviceId(deviceId)
            .setDeviceManufacturer(Build.MANUFACTURER)
            .setDeviceModel(Build.MODEL)
            .setUserId(getUserId().toString())
            .setCustomProperty("channel", BuildConfig.getChannelTag())
        logInfo("[initInternal] $params")
        val applicationLike = DefaultRFixApplicationLike.createApplicationLike(application)
        // Without the application wrapper there is nothing to initialize, so the method stops here
        // and no storage is cleared.
        if (applicationLike == null) {
            Logger2.error("RFixManager", "[initInternal] error: applicationLike is null")
            return
        }
        var rFix: RFix? = null
        try {
            rFix = RFixInitializer.initialize(applicationLike, params, RFixStateListener())
        } catch (oom: OutOfMemoryError) {
            Logger2.errorWithCause("RFixManager", "[initInternal] OOM during RFix initialize", oom)
            try { clearStorageAsync(application) } catch (e2: Throwable) {
                Logger2.errorWithCause("RFixManager", "[initInternal] clearRFixStorage also failed after OOM", e2)
            }
        } catch (e: Throwable) {
            Logger2.errorWithCause("RFixManager", "[initInternal] error during RFix initialize: ${e::class.simpleName}: ${e.message}", e)
            clearStorageAsync(application)
        }
        // rFix stays null whenever initialize threw, so checkResult runs only after a successful
        // initialize.
        rFix?.let { checkResult(it) }
        logInfo("[initInternal] finish in ${SystemClock.elapsedRealtime() - t1}")
    }

    /**
     * Returns the uid only while UserInfoHelper.isLoginPending() is true and getUserInfo() is
     * non-null; otherwise it returns 0.
     */
    private fun getUserId(): Int {
        var userId = 0
        if (UserInfoHelper.isLoginPending()) {
            UserInfoHelper.getUserInfo()?.let { userId = it.getUid() }
        }
        return userId
    }

    /**
     * Returns at the first missing piece, logging which one: a null rfix, a null load result, or a
     * loader failure. On success it logs the patch info and saves configId into IntStore only when
     * it is above 0, so a null patchInfo or an id of 0 leaves the stored value untouched.
     */
    private fun checkResult(rFix: RFix?) {
        if (rFix == null) {
            logInfo("[checkResult] rfix is null")
            return
        }
        val loadResult = rFix.getLoadResult()
        if (loadResult == null) {
            logInfo("[checkResult] loadResult is null")
            return
        }
        if (!loadResult.isLoaderSuccess()) {
            logInfo("[checkResult] loadResult: ${loadResult.result}")
            return
        }
        val patchInfo = loadResult.patchInfo
        logInfo("[checkResult] loadResult success patchInfo: $patchInfo")
        if (patchInfo != null && patchInfo.configId > 0) {
            IntStore.setValue(patchInfo.configId)
        }
    }

    /**
     * The deletion is queued as a QUEUE_IO job on KwThreadPool, so initInternal returns without
     * waiting on the file system.
     */
    private fun clearStorageAsync(application: Application) {
        KwThreadPool.execute(KwThreadPool.JobType.QUEUE_IO) {
            clearRFixStorage(application)
        }
    }

    /**
     * Deletes filesDir/rfix and everything below it. It does nothing when filesDir is null or the
     * directory does not exist, and it logs exceptions without rethrowing them.
     */
    private fun clearRFixStorage(application: Application) {
        try {
            val filesDir = application.filesDir ?: return
            val rfixDir = File(filesDir, "rfix")
            if (rfixDir.exists()) {
                rfixDir.deleteRecursively()
                logInfo("[clearRFixStorage] cleared rfix dir")
            }
        } catch (e: Exception) {
            Logger2.errorWithCause("RFixManager", "[clearRFixStorage] error: ${e.message}", e)
        }
    }

    /**
     * Receives the SDK's config, download and install callbacks; each one only logs its arguments.
     */
    class RFixStateListener : RFixListener {
        override fun onConfig(success: Boolean, code: Int, config: PatchConfig?) {
            logInfo("[onConfig]: $success, $code, $config")
        }

        override fun onDownload(success: Boolean, code: Int, config: PatchConfig?, path: String?) {
            logInfo("[onDownload]: $success, $code, $config, $path")
        }

        override fun onInstall(success: Boolean, code: Int, result: RFixPatchResult?) {
            logInfo("[onInstall]: $success, $code, $result")
        }
    }
}
