/*
 * Downloads, checks, unpacks and installs a per-type audio resource bundle described by a
 * ZpgaConfig, stores which type and md5 are active in ConfigManager, and tells the remote player
 * which directory and channel mask to use. A sync goes syncZpgaConfigAsync → runSyncSuspend →
 * doSyncSuspend → syncIfNeeded, which settles non-AEP and up-to-date cases itself, then
 * downloadToTempAndVerifyWithRetry (root/<type>_temp.zip, md5, unzip to root/<type>_temp/) and
 * applySync/switchTempToFinal (back up root/<type>/, move temp into place, save state). rwLock
 * guards the stored type and md5, syncRunning allows one sync at a time, and resetGeneration lets
 * a stereo reset that arrives mid-sync be applied again after it. Remote notifications go through
 * pendingParams, which holds only the latest parameters and is sent at once or when the player
 * listener's onStart fires.
 */
package cn.zenrevik.mod.startup

import android.os.StatFs
import app.config.ConfigManager
import app.listener2.NoOpPlayerListener
import logging.Logger2
import app.network.HttpCallback
import app.network.HttpSessionWrapper
import request.HttpTask
import cn.zenrevik.base.bean.quku.ZpgaConfig
import cn.zenrevik.base.bean.quku.ZpgaType
import cn.zenrevik.base.http.HttpResult
import cn.zenrevik.base.util.DirIdResolver
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.service.MainService
import events.EventBus
import events.EventKind
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantReadWriteLock
import java.util.zip.ZipFile
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * AEP 资源下载与管理
 */
object AepHelper {
    // -------------------------- 核心配置 --------------------------
    private const val CONFIG_GROUP = "sec_zpga_aep"
    /**
     * KEY_LOCAL_TYPE holds ZpgaType.value of the active type; KEY_LOCAL_MD5 holds the config md5
     * it was installed from, and is written empty by applyStereo.
     */
    private const val KEY_LOCAL_TYPE = "key_local_zpga_type"
    private const val KEY_LOCAL_MD5 = "key_local_zpga_md5"
    /**
     * Used as repeat(MAX_RETRY_COUNT + 1), so 1 gives two attempts, with a 1 s delay after the
     * first failure and none after the last.
     */
    private const val MAX_RETRY_COUNT = 1
    /**
     * Bounds the whole download through withTimeout; expiry is caught in downloadZipStreaming and
     * turns into false, which the retry loop treats like any other failed attempt.
     */
    private const val DOWNLOAD_TIMEOUT_MS = 25000L

    // 解压大小上限：单个 entry 200MB，总计 500MB
    private const val MAX_ENTRY_BYTES = 200 * 1024 * 1024L
    /**
     * Counted on decompressed bytes actually read, not on sizes declared in the zip: 200 MiB is
     * 209,715,200 bytes per entry and 500 MiB is 524,288,000 bytes across all entries, and one
     * byte over either aborts the unzip.
     */
    private const val MAX_TOTAL_BYTES = 500 * 1024 * 1024L

    // -------------------------- Remote 下发 --------------------------
    /** 暂存待下发给 Remote 的参数，Remote 就绪后再下发 */
    @Volatile
    private var pendingParams: SpatialAudioParams? = null

    /** 监听器是否已挂载 */
    @Volatile
    private var observerAttached = false

    /**
     * Snapshot built by readLocalState; unzipDir is the final directory only for an AEP type whose
     * directory has content, otherwise empty.
     */
    private data class LocalAepState(
        val type: ZpgaType,
        val md5: String,
        val unzipDir: String
    )

    // 读写锁：读状态用读锁，写状态用写锁
    private val rwLock = ReentrantReadWriteLock()

    // Remote 未就绪时挂载，就绪后补发参数
    private val initFinishedObserver = object : NoOpPlayerListener() {
        /**
         * Fires after the listener is registered on EventBus by
         * attachInitFinishedObserverIfNeeded; if PlayProxy is still null, dispatchPending leaves
         * the params pending and the listener attached.
         */
        override fun onStart() {
            Logger2.info("AepHelper", "IAppObserver_InitFinished: 尝试补发 initSpatialAudio")
            dispatchPending()
        }
    }

    // 防并发锁
    private val syncRunning = AtomicBoolean(false)
    /**
     * Lets cleanupStaleDirs run at most once per process; the first compareAndSet wins, and the
     * flag stays set even if that cleanup throws.
     */
    private val cleanupDone = AtomicBoolean(false)

    // 每次切换为默认立体声时递增，用于识别同步期间发生的重置
    private val resetGeneration = AtomicInteger(0)

    // -------------------------- 对外API --------------------------
    /**
     * 获取当前已保存的 AEP 类型
     * 异常时返回 STEREO
     */
    fun getLocalZpgaType(): ZpgaType {
        // readLocalState already downgrades to STEREO when an AEP type's directory is missing or
        // empty; any exception from the config read or the file checks also gives STEREO.
        return try {
            rwLock.read {
                readLocalState().type
            }
        } catch (e: Exception) {
            Logger2.error("AepHelper", "getLocalZpgaType error, fallback to STEREO", e)
            ZpgaType.STEREO
        }
    }

    /**
     * 按本地当前状态通知 Remote。
     */
    fun notifyRemoteWithLocalState() {
        // Unlike getLocalZpgaType there is no try/catch here, so an exception from the config or
        // file checks reaches the caller.
        val state = rwLock.read {
            readLocalState()
        }

        // For a non-AEP or downgraded state the directory is empty, so the remote gets an empty
        // aepDir along with the mask of that type.
        val params = createParams(state.type, state.unzipDir)
        Logger2.info(
            "AepHelper",
            "notifyRemoteWithLocalStateIfValid: type=${state.type.value}, dir=${state.unzipDir}"
        )
        setPending(params)
    }

    /**
     * 异步同步 ZpgaConfig
     * config 为 null 时切换为默认立体声
     */
    fun syncZpgaConfigAsync(config: ZpgaConfig?) {
        // The generation is bumped before stereo is applied, so a sync already in progress sees
        // the change in its finally block and applies stereo again after its own writes.
        if (config == null) {
            Logger2.info("AepHelper", "syncZpgaConfigAsync: config is null, 切换为默认立体声")
            resetGeneration.incrementAndGet()
            applyStereo()
            return
        }

        // Only a quick pre-check: two callers can both pass it before either coroutine starts, so
        // the compareAndSet in runSyncSuspend is what actually lets one sync through.
        if (syncRunning.get()) {
            Logger2.info("AepHelper", "syncZpgaConfigAsync: 已有同步任务在执行，跳过本次")
            return
        }
        // A fresh CoroutineScope is made per call and the Job is not kept, so the sync cannot be
        // cancelled from here.
        CoroutineScope(Dispatchers.IO).launch {
            runSyncSuspend(config)
        }
    }

    // ----------- 数据结构 -----------
    data class SpatialAudioParams(
        val aepDir: String,
        val channelMask: Int,
        val zpgaType: ZpgaType
    )

    // -------------------------- 核心协程逻辑 --------------------------
    /**
     * 防并发 + 切换到 IO 执行同步
     */
    private suspend fun runSyncSuspend(config: ZpgaConfig) {
        /**
         * Claims the flag atomically; a losing coroutine returns without touching files or state.
         */
        if (!syncRunning.compareAndSet(false, true)) {
            Logger2.info("AepHelper", "runSyncSuspend: 已有同步任务在执行，跳过本次")
            return
        }
        /**
         * Snapshot taken before any work so any reset during the sync, even one that happens
         * before the download starts, is detected.
         */
        val startGeneration = resetGeneration.get()
        try {
            withContext(Dispatchers.IO) {
                doSyncSuspend(config)
            }
        } finally {
            // Runs on success, failure and cancellation. Example: generation is 3 at start, a null
            // config arrives mid-download and makes it 4 and applies stereo, then this sync saves
            // its own type; 4 ≠ 3 here, so stereo is written again and the reset is the last
            // write.
            if (resetGeneration.get() != startGeneration) {
                Logger2.info("AepHelper", "runSyncSuspend: 同步期间已切换为默认立体声，重新应用")
                applyStereo()
            }
            // Cleared only after the stereo re-apply, so a new sync cannot start in between and
            // interleave with it.
            syncRunning.set(false)
        }
    }

    /** Remote is told first, then the state is written, with an empty md5. */
    private fun applyStereo() {
        // Stereo needs no resources, so the directory is empty and only the stereo channel mask
        // matters to the remote.
        notifyRemoteForTypeChange(ZpgaType.STEREO, "")
        rwLock.write {
            // Unlike switchToNoAep, this does not delete any AEP directory; files of the previous
            // type stay on disk.
            saveLocalState(ZpgaType.STEREO, "")
        }
    }

    /**
     * 核心同步主流程
     */
    private suspend fun doSyncSuspend(config: ZpgaConfig) {
        // A false from syncIfNeeded covers nothing to do, cases it has already handled (non-AEP
        // switch, up-to-date re-notify), and cases blocked by network or disk space.
        Logger2.info("AepHelper", "开始同步 ZpgaConfig(suspend): ${config.type.value}")

        // 1. 幂等检查
        if (!syncIfNeeded(config)) return

        // 2. 下载并验证（带重试）
        val verifySuccess = downloadToTempAndVerifyWithRetry(config)
        // On failure the final directory and stored state are untouched; only this type's zip,
        // temp and backup paths are cleared.
        if (!verifySuccess) {
            Logger2.error("AepHelper", "下载或验证失败，保留现有配置")
            deleteTypeDirs(config.type)
            return
        }

        // 3. 切换
        applySync(config)
    }

    /**
     * 带重试的下载、MD5 校验与解压
     */
    private suspend fun downloadToTempAndVerifyWithRetry(config: ZpgaConfig): Boolean {
        // A non-AEP type has nothing to download, so true lets the caller go on to applySync.
        if (!needsAep(config.type)) {
            Logger2.info("AepHelper", "类型 ${config.type.value} 不需要 AEP 文件")
            return true
        }

        // Both fields are required for an AEP type: fileUpload is the download URL and md5 the
        // expected checksum of the zip.
        if (config.fileUpload.isNullOrEmpty() || config.md5.isNullOrEmpty()) {
            Logger2.error(
                "AepHelper",
                "缺少必要字段: fileUpload=${config.fileUpload}, md5=${config.md5}"
            )
            return false
        }

        // Same 10 MiB check as syncIfNeeded, done again right before downloading.
        if (!hasEnoughDiskSpace()) {
            Logger2.error("AepHelper", "下载前磁盘空间检查失败")
            return false
        }

        // attempt is 0 and then 1; each failing step ends with return@repeat, which moves on to
        // the next attempt, and only a fully verified temp directory returns true.
        repeat(MAX_RETRY_COUNT + 1) { attempt ->
            Logger2.info(
                "AepHelper",
                "下载尝试 ${attempt + 1}/${MAX_RETRY_COUNT + 1}, type=${config.type.value}"
            )
            // Paths are fixed per type, so every attempt reuses the same zip and temp locations.
            val zipPath = getTempZipPath(config.type)
            val tempDir = getTempDir(config.type)

            // 清理旧临时文件
            deleteTypeDirs(config.type)

            // On failure downloadZipStreaming has already removed the partial file, so this branch
            // only waits.
            val success = downloadZipStreaming(config.fileUpload, zipPath)

            if (!success) {
                Logger2.warn("AepHelper", "下载失败，尝试: ${attempt + 1}")
                if (attempt < MAX_RETRY_COUNT) delay(1000)
                return@repeat
            }

            // MD5 校验
            val md5Ok = verifyMd5(zipPath, config.md5)
            // A corrupt but fully downloaded zip is dropped together with any temp directory, and
            // the next attempt downloads again from scratch.
            if (!md5Ok) {
                Logger2.warn("AepHelper", "MD5 校验失败，尝试: ${attempt + 1}")
                deleteTypeDirs(config.type)
                if (attempt < MAX_RETRY_COUNT) delay(1000)
                return@repeat
            }

            // 解压
            val unzipOk = unzipSafely(zipPath, tempDir)
            // unzipSafely may stop partway and leave extracted files; deleteTypeDirs removes them
            // before the next attempt.
            if (!unzipOk) {
                Logger2.warn("AepHelper", "解压失败，尝试: ${attempt + 1}")
                deleteTypeDirs(config.type)
                if (attempt < MAX_RETRY_COUNT) delay(1000)
                return@repeat
            }

            // 验证解压结果
            if (verifyTempDir(tempDir)) {
                // Only the zip is removed; the temp directory is kept because switchTempToFinal
                // moves it into place.
                deleteZipFileOnly(config.type)
                Logger2.info("AepHelper", "下载验证成功，临时目录: $tempDir")
                return true
            } else {
                // Reached when unzip succeeded but the top-level content is empty or holds a
                // zero-byte file.
                Logger2.warn("AepHelper", "解压结果验证失败，尝试: ${attempt + 1}")
                deleteTypeDirs(config.type)
                if (attempt < MAX_RETRY_COUNT) delay(1000)
            }
        }

        // Reached after every attempt failed; doSyncSuspend then clears this type's leftover
        // paths.
        Logger2.error("AepHelper", "所有下载尝试均失败")
        return false
    }

    // -------------------------- 切换核心 --------------------------
    private fun syncIfNeeded(config: ZpgaConfig): Boolean {
        // status must be exactly the string "1"; anything else, including null, skips the sync
        // without touching state.
        if (config.status != "1") {
            Logger2.info("AepHelper", "配置未启用，跳过同步")
            return false
        }

        // Creates the root directory if needed; without it no path below can be used.
        if (!isAepRootAvailable()) {
            Logger2.error("AepHelper", "AEP 根目录创建失败，跳过同步")
            return false
        }

        // 只清理一次历史残留
        cleanupStaleDirs()

        // localState is the downgraded view, while savedType and savedMd5 are the raw stored
        // values, used only in the log messages below; e.g. stored SEVEN_ONE with an empty
        // directory gives localState STEREO with empty md5 but savedType SEVEN_ONE.
        val localState = rwLock.read {
            readLocalState()
        }
        val savedType = readLocalZpgaType()
        val savedMd5 = getLocalMd5()
        val savedDir = if (needsAep(savedType)) getFinalDir(savedType) else ""
        val savedDirExists = savedDir.isNotEmpty() && hasContent(savedDir)

        // Every non-AEP branch returns false, so doSyncSuspend never downloads for such a type.
        if (!needsAep(config.type)) {
            if (localState.type == config.type && localState.md5 == config.md5) {
                Logger2.info("AepHelper", "类型 ${config.type.value} 不需要 AEP，且本地状态一致，无需处理")
                return false
            }

            Logger2.info(
                "AepHelper",
                "类型 ${config.type.value} 不需要 AEP，走非 AEP 切换流程: savedType=${savedType.value}, savedMd5=$savedMd5, targetMd5=${config.md5}"
            )
            // The state is written and directories removed first, then the remote is told with an
            // empty directory.
            switchToNoAep(config, localState)
            notifyRemoteForTypeChange(config.type, "")
            return false
        }

        // True only when type and md5 match and the final directory has content, since
        // readLocalState empties unzipDir otherwise.
        val isUpToDate = isUpToDate(config, localState)
        if (isUpToDate) {
            Logger2.info(
                "AepHelper",
                "本地已是最新 AEP 资源，跳过下载: type=${config.type.value}, md5=${config.md5}"
            )
            // Up-to-date still re-sends the parameters, so a repeated sync re-initialises the
            // remote with the current directory.
            notifyRemoteForTypeChange(config.type, localState.unzipDir)
            return false
        }

        // These branches only choose a log message; all of them fall through to the same network
        // and disk checks below.
        val typeChanged = savedType != config.type
        val md5Changed = savedMd5 != config.md5
        if (typeChanged) {
            Logger2.info(
                "AepHelper",
                "检测到 AEP 类型变化，需重新下载: savedType=${savedType.value}, targetType=${config.type.value}, savedMd5=$savedMd5, targetMd5=${config.md5}, savedDirExists=$savedDirExists"
            )
        } else if (md5Changed) {
            Logger2.info(
                "AepHelper",
                "检测到 AEP md5 变化，需重新下载: type=${config.type.value}, savedMd5=$savedMd5, targetMd5=${config.md5}, savedDirExists=$savedDirExists"
            )
        } else if (!savedDirExists) {
            Logger2.info(
                "AepHelper",
                "检测到本地 AEP 目录失效，需重新下载: type=${config.type.value}, md5=${config.md5}, dir=$savedDir"
            )
        } else {
            Logger2.info(
                "AepHelper",
                "本地 AEP 资源不满足复用条件，需重新下载: savedType=${savedType.value}, targetType=${config.type.value}, savedMd5=$savedMd5, targetMd5=${config.md5}, savedDirExists=$savedDirExists"
            )
        }

        // Offline, the stored state is left as it is; if the type differs, the remote gets the
        // target type's channel mask together with the current local directory.
        if (!NetworkStateUtil.isNetworkAvailable()) {
            Logger2.warn("AepHelper", "网络不可用，跳过 AEP 同步")
            if (config.type != localState.type) {
                notifyRemoteForTypeChange(config.type, localState.unzipDir)
            }
            return false
        }

        if (!hasEnoughDiskSpace()) {
            Logger2.error("AepHelper", "磁盘空间不足，跳过 AEP 下载")
            return false
        }

        // Clears leftovers of a previous attempt so the download starts from empty temp paths.
        deleteTypeDirs(config.type)
        return true
    }

    /**
     * One write lock covers the state write and the deletions, so a reader holding the read lock
     * sees either the old state or the new state with cleanup done.
     */
    private fun switchToNoAep(config: ZpgaConfig, localState: LocalAepState) {
        rwLock.write {
            saveLocalState(config.type, config.md5)
            // Clears any zip, temp or backup paths named after the new type.
            deleteTypeDirs(config.type)
            deleteZipFiles()
            // The previous type's final directory is removed only if it was an AEP type; a
            // downgraded localState is STEREO, so nothing is removed in that case.
            if (needsAep(localState.type)) {
                deleteTypeDir(localState.type)
            }
        }
        Logger2.info("AepHelper", "已切换为无需 AEP 的类型: ${config.type.value}")
    }

    private fun notifyRemoteForTypeChange(type: ZpgaType, dir: String) {
        val params = createParams(type, dir)
        Logger2.info(
            "AepHelper",
            "notifyRemoteForTypeChange: type=${type.value}, dir=$dir, channelMask=${params.channelMask}"
        )
        setPending(params)
    }

    /**
     * Both methods lock the AepHelper object, so a write to pendingParams and its dispatch cannot
     * interleave; the monitor is reentrant, which lets setPending call dispatchPending.
     */
    @Synchronized
    private fun setPending(params: SpatialAudioParams) {
        pendingParams = params
        dispatchPending()
    }

    @Synchronized
    private fun dispatchPending() {
        // Nothing pending, for example when onStart fires after the params were already sent.
        val params = pendingParams ?: return
        val playProxy = MainService.getPlayProxy()
        if (playProxy != null) {
            Logger2.info(
                "AepHelper",
                "dispatchPendingSpatialAudioInitIfPossible: 立即通知 Remote, dir=${params.aepDir}, channelMask=${params.channelMask}"
            )
            // pendingParams is cleared only after initSpatialAudio returns; if that call throws,
            // the params stay pending.
            playProxy.initSpatialAudio(params.aepDir, params.channelMask)
            pendingParams = null
            detachInitFinishedObserverIfNeeded()
            return
        }
        Logger2.warn(
            "AepHelper",
            "dispatchPendingSpatialAudioInitIfPossible: PlayProxy 为空，等待 Remote 连接后补发"
        )
        // The params stay in pendingParams until the listener's onStart retries the dispatch.
        attachInitFinishedObserverIfNeeded()
    }

    private fun attachInitFinishedObserverIfNeeded() {
        // Called only from the synchronized dispatchPending, so the listener is added at most
        // once.
        if (observerAttached) return
        EventBus.getInstance()
            .addListener(EventKind.OBSERVER_APP, initFinishedObserver)
        observerAttached = true
        Logger2.info("AepHelper", "attachInitFinishedObserverIfNeeded: attach success")
    }

    /**
     * 补发完成后取消注册
     */
    private fun detachInitFinishedObserverIfNeeded() {
        // Called only from dispatchPending after a successful send, so the listener is removed
        // once nothing is pending.
        if (!observerAttached) return
        EventBus.getInstance()
            .removeListener(EventKind.OBSERVER_APP, initFinishedObserver)
        observerAttached = false
        Logger2.info("AepHelper", "detachInitFinishedObserverIfNeeded: detach success")
    }

    /**
     * Read again here only to find the previous type whose final directory should be deleted after
     * the switch.
     */
    private fun applySync(config: ZpgaConfig) {
        val localState = rwLock.read {
            readLocalState()
        }
        if (switchTempToFinal(localState, config.type, config.md5)) {
            Logger2.info("AepHelper", "AEP 同步成功，类型: ${config.type.value}")
            // The remote is pointed at the final directory, not the temp one that was just moved.
            notifyRemoteForTypeChange(config.type, getFinalDir(config.type))
        } else {
            Logger2.error("AepHelper", "AEP 切换失败，保留旧配置")
        }
    }

    /**
     * 备份旧正式目录，将临时目录切换为正式目录，失败时回滚
     */
    private fun switchTempToFinal(localState: LocalAepState, type: ZpgaType, md5: String): Boolean {
        // Checked again before the final directory is touched; a failure here leaves the installed
        // version intact.
        val tempDir = File(getTempDir(type))
        if (!verifyTempDir(tempDir.absolutePath)) {
            Logger2.error("AepHelper", "临时目录校验失败，无法切换: ${tempDir.absolutePath}")
            deleteTypeDirs(type)
            return false
        }

        val finalDir = File(getFinalDir(type))
        val backupDir = File(getBackupDir(type))
        // A stale backup from an earlier run is removed first so the rename into backupDir can
        // succeed.
        FileUtils.deleteFile(backupDir.absolutePath)

        // 备份旧版本
        var hadOldVersion = false
        // hadOldVersion is true only when a final directory existed and was backed up; a first
        // install skips backup and rollback.
        if (finalDir.exists()) {
            hadOldVersion = backupFinalDir(finalDir, backupDir)
            if (!hadOldVersion) {
                Logger2.error(
                    "AepHelper",
                    "备份旧正式目录失败: ${finalDir.absolutePath} -> ${backupDir.absolutePath}"
                )
                deleteTypeDirs(type)
                return false
            }
        }

        // On a failed move, the partly moved or copied final directory is deleted and the backup
        // restored.
        if (!moveDir(tempDir, finalDir)) {
            Logger2.error("AepHelper", "temp 切换正式目录失败，尝试回滚")
            FileUtils.deleteFile(finalDir.absolutePath)
            if (hadOldVersion) {
                // The rollback result is only logged; the method returns false either way and the
                // stored state is not changed.
                Logger2.info("AepHelper", "回滚结果: ${rollbackMove(backupDir, finalDir)}")
            }
            deleteTypeDirs(type)
            return false
        }

        // State is saved only after the new files are in place, so readers never see the new md5
        // with the old files.
        rwLock.write {
            saveLocalState(type, md5)
        }

        if (hadOldVersion) {
            FileUtils.deleteFile(backupDir.absolutePath)
        }

        // Removes every .zip directly under the root, not only this type's.
        deleteZipFiles()
        deleteTypeDirs(type)
        // When switching between two AEP types, the old type's final directory is removed.
        if (localState.type != type && needsAep(localState.type)) {
            deleteTypeDir(localState.type)
        }
        return true
    }

    /**
     * Tries rename first, then copy plus delete; returns true even when deleting finalDir after
     * the copy fails, which is only logged.
     */
    private fun backupFinalDir(finalDir: File, backupDir: File): Boolean {
        if (finalDir.renameTo(backupDir)) {
            return true
        }
        Logger2.warn(
            "AepHelper",
            "rename 备份失败，降级为复制: ${finalDir.absolutePath} -> ${backupDir.absolutePath}"
        )
        if (!copyRecursive(finalDir, backupDir)) {
            FileUtils.deleteFile(backupDir.absolutePath)
            return false
        }
        if (!FileUtils.deleteFile(finalDir.absolutePath)) {
            Logger2.warn("AepHelper", "复制后删除原 finalDir 失败: ${finalDir.absolutePath}")
        }
        return true
    }

    /**
     * Checks only top-level entries: a subdirectory counts as content, and zero-byte files inside
     * subdirectories are not looked at.
     */
    private fun verifyTempDir(path: String): Boolean {
        val dir = File(path)
        if (!dir.exists() || !dir.isDirectory) {
            Logger2.error("AepHelper", "临时解压目录不存在: $path")
            return false
        }
        val files = dir.listFiles()
        if (files.isNullOrEmpty()) {
            Logger2.error("AepHelper", "临时解压目录为空: $path")
            return false
        }

        for (file in files) {
            if (file.isFile && file.length() == 0L) {
                Logger2.error("AepHelper", "临时解压目录存在零字节文件: ${file.name}")
                return false
            }
        }

        Logger2.info("AepHelper", "临时解压目录有效，文件数: ${files.size}")
        return true

    }

    /**
     * A missing file gives false without calling FileUtils.verifyMd5.
     */
    private fun verifyMd5(zipPath: String, expectedMd5: String): Boolean {
        val file = java.io.File(zipPath)
        return file.exists() && FileUtils.verifyMd5(file, expectedMd5)
    }

    // -------------------------- 配置存储 --------------------------

    private fun readLocalZpgaType(): ZpgaType {
        // Unset or empty gives STEREO; any other stored string goes through ZpgaType.fromValue.
        val typeVal = ConfigManager.getString(CONFIG_GROUP, KEY_LOCAL_TYPE, "")
        return if (typeVal.isEmpty()) ZpgaType.STEREO else ZpgaType.fromValue(typeVal)
    }

    /**
     * Downgrade rule: an AEP type whose final directory is missing or empty comes back as STEREO
     * with empty md5 and directory, and the stored values are not changed. Example: stored
     * SEVEN_ONE_TWO with an empty root/<value>/ gives (STEREO, "", "").
     */
    private fun readLocalState(): LocalAepState {
        val type = readLocalZpgaType()
        val md5 = getLocalMd5()
        val dir = if (needsAep(type)) getFinalDir(type) else ""

        if (!needsAep(type)) {
            return LocalAepState(type, md5, dir)
        }

        if (dir.isNotEmpty() && hasContent(dir)) {
            return LocalAepState(type, md5, dir)
        }

        Logger2.warn("AepHelper", "AEP 目录无效，按降级状态返回: type=${type.value}, dir=$dir")
        return LocalAepState(ZpgaType.STEREO, "", "")
    }

    /**
     * Requires the same type and md5 and a non-empty directory, which for an AEP type means the
     * final directory has content.
     */
    private fun isUpToDate(config: ZpgaConfig, localState: LocalAepState): Boolean {
        if (localState.type != config.type) return false
        if (localState.md5 != config.md5) return false
        return localState.unzipDir.isNotEmpty()
    }

    /**
     * Two separate puts; only callers holding the write lock keep readers from seeing one written
     * without the other.
     */
    private fun saveLocalState(type: ZpgaType, md5: String) {
        ConfigManager.putString(CONFIG_GROUP, KEY_LOCAL_TYPE, type.value, false)
        ConfigManager.putString(CONFIG_GROUP, KEY_LOCAL_MD5, md5, false)
    }

    private fun getLocalMd5(): String {
        return ConfigManager.getString(CONFIG_GROUP, KEY_LOCAL_MD5, "")
    }

    // -------------------------- 路径管理 --------------------------
    private fun getAepRootDir(): String {
        // The path helpers below append type names straight onto this string with no separator of
        // their own.
        return DirIdResolver.getDirectory(37)
    }

    /**
     * For a type value v the layout is root/v/ (final), root/v_temp.zip, root/v_temp/ and
     * root/v_backup/; cleanupStaleDirs matches these suffixes.
     */
    private fun getFinalDir(type: ZpgaType): String = getAepRootDir() + type.value + "/"

    private fun getTempZipPath(type: ZpgaType): String = getAepRootDir() + type.value + "_temp.zip"

    private fun getTempDir(type: ZpgaType): String = getAepRootDir() + type.value + "_temp/"

    private fun getBackupDir(type: ZpgaType): String =
        getAepRootDir() + type.value + "_backup/"

    private fun createParams(type: ZpgaType, dir: String): SpatialAudioParams =
        SpatialAudioParams(dir, channelMaskFor(type), type)

    /**
     * An expression when with no else branch, so adding a ZpgaType value does not compile until it
     * gets a mask here.
     */
    private fun channelMaskFor(type: ZpgaType) = when (type) {
        ZpgaType.STEREO -> 12                                           // 2.0
        ZpgaType.FIVE_ONE, ZpgaType.FIVE_ONE_AEP -> 252                 // 5.1
        ZpgaType.FIVE_ONE_TWO -> 3145980                                // 5.1.2
        ZpgaType.SEVEN_ONE_TWO -> 3152124                               // 7.1.2
        ZpgaType.SEVEN_ONE_FOUR, ZpgaType.SEVEN_ONE_FOUR_AEP -> 743676  // 7.1.4
        ZpgaType.SEVEN_ONE -> 6396                                      // 7.1
    }

    // -------------------------- 工具方法 --------------------------
    /** 该类型是否依赖 AEP 资源 */
    private fun needsAep(type: ZpgaType): Boolean {
        // Five types need resources; SEVEN_ONE, SEVEN_ONE_TWO and FIVE_ONE_TWO are among them
        // despite lacking the _AEP suffix, while STEREO, FIVE_ONE and SEVEN_ONE_FOUR are not.
        return type == ZpgaType.FIVE_ONE_AEP || type == ZpgaType.SEVEN_ONE || type == ZpgaType.SEVEN_ONE_TWO
                || type == ZpgaType.SEVEN_ONE_FOUR_AEP || type == ZpgaType.FIVE_ONE_TWO
    }

    /**
     * False for a missing path, a plain file, or a directory whose listing is null or empty.
     */
    private fun hasContent(path: String): Boolean {
        val dir = File(path)
        if (dir.exists() && dir.isDirectory) {
            val files = dir.listFiles()
            return files != null && files.isNotEmpty()
        }
        return false
    }

    /**
     * True when the directory was just created or already exists.
     */
    private fun isAepRootAvailable(): Boolean {
        val path = getAepRootDir()
        return FileUtils.createDirs(path) || FileUtils.isFileExists(path)
    }

    /**
     * Touches only the derived zip, temp and backup paths of the type, never its final directory.
     */
    private fun deleteTypeDirs(type: ZpgaType) {
        FileUtils.deleteFile(getTempZipPath(type))
        FileUtils.deleteFile(getTempDir(type))
        FileUtils.deleteFile(getBackupDir(type))
    }

    private fun deleteZipFiles() {
        val dir = java.io.File(getAepRootDir())
        dir.listFiles()?.forEach { file ->
            if (file.isFile && file.name.endsWith(".zip")) {
                if (FileUtils.deleteFile(file.absolutePath)) {
                    Logger2.debug("AepHelper", "删除 zip 文件: ${file.name}")
                }
            }
        }
    }

    /**
     * Deletes the final directory of the type, used when another type replaces it.
     */
    private fun deleteTypeDir(type: ZpgaType) {
        val dir = getFinalDir(type)
        if (FileUtils.isFileExists(dir)) {
            Logger2.info("AepHelper", "删除目录: $dir")
            FileUtils.deleteFile(dir)
        }
    }

    /**
     * Used after a successful unzip so the temp directory stays for the switch.
     */
    private fun deleteZipFileOnly(type: ZpgaType) {
        FileUtils.deleteFile(getTempZipPath(type))
    }

    /**
     * Only entries directly under the root are checked; File.name has no trailing slash, so
     * "_temp" and "_backup" match the temp and backup directories.
     */
    private fun cleanupStaleDirs() {
        if (!cleanupDone.compareAndSet(false, true)) return
        try {
            val root = java.io.File(getAepRootDir())
            root.listFiles()?.forEach { file ->
                val name = file.name
                if (name.endsWith("_temp") || name.endsWith("_temp.zip")
                    || name.endsWith("_backup") || name.endsWith(".tmp")
                ) {
                    val deleted = FileUtils.deleteFile(file.absolutePath)
                    if (deleted) {
                        Logger2.info("AepHelper", "清理历史残留: ${file.absolutePath}")
                    } else {
                        Logger2.warn("AepHelper", "清理历史残留失败: ${file.absolutePath}")
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.error("AepHelper", "清理历史残留异常", e)
        }
    }

    /**
     * 递归复制，用于 renameTo 失败的场景
     */
    private fun copyRecursive(src: java.io.File, dst: java.io.File): Boolean {
        // Returns false for a missing source or any failure; an empty source directory copies as
        // true because all on an empty array is true. Partial copies are left for the caller to
        // delete.
        return try {
            if (!src.exists()) return false
            if (src.isFile) return copyFile(src, dst)

            if (!dst.exists()) {
                if (!dst.mkdirs()) {
                    Logger2.error("AepHelper", "创建目标目录失败: ${dst.absolutePath}")
                    return false
                }
            }
            // A null listing gives false; stops at the first child that fails to copy.
            src.listFiles()?.all { copyRecursive(it, java.io.File(dst, it.name)) } ?: false
        } catch (e: Exception) {
            Logger2.error("AepHelper", "递归复制目录异常", e)
            false
        }
    }

    /**
     * The result of mkdirs is ignored; a missing parent shows up as a failed rename and copy.
     */
    private fun moveDir(src: java.io.File, dst: java.io.File): Boolean {
        // 确保目标父目录存在
        dst.parentFile?.mkdirs()

        // 优先尝试 rename
        if (src.renameTo(dst)) {
            Logger2.info("AepHelper", "移动成功: ${src.absolutePath} -> ${dst.absolutePath}")
            return true
        }

        // 降级：递归复制 + 删除源
        Logger2.warn(
            "AepHelper",
            "rename 失败，尝试目录递归复制: ${src.absolutePath} -> ${dst.absolutePath}"
        )
        // Copies into dst, which switchTempToFinal deletes if this fails.
        val copyResult = copyRecursive(src, dst)
        return if (copyResult) {
            // The result of deleting the source is ignored, so true is returned even if src
            // remains.
            FileUtils.deleteFile(src.absolutePath)
            Logger2.info("AepHelper", "复制成功: ${src.absolutePath} -> ${dst.absolutePath}")
            true
        } else {
            Logger2.error("AepHelper", "目录递归复制失败: ${src.absolutePath} -> ${dst.absolutePath}")
            false
        }
    }

    /**
     * A failed copy deletes the partial dst before returning false.
     */
    private fun copyFile(src: java.io.File, dst: java.io.File): Boolean {
        return try {
            dst.parentFile?.mkdirs()
            FileInputStream(src).use { input ->
                FileOutputStream(dst).use { output ->
                    input.copyTo(output)
                    output.flush()
                }
            }
            true
        } catch (e: Exception) {
            Logger2.error("AepHelper", "复制文件异常: ${src.absolutePath} -> ${dst.absolutePath}", e)
            FileUtils.deleteFile(dst.absolutePath)
            false
        }
    }

    /**
     * Same rename-then-copy order as backupFinalDir, but the backup is deleted only after a
     * successful copy.
     */
    private fun rollbackMove(backupDir: File, finalDir: File): Boolean {
        if (backupDir.renameTo(finalDir)) {
            return true
        }
        Logger2.warn("AepHelper", "rename 回滚失败，降级为复制")
        if (copyRecursive(backupDir, finalDir)) {
            FileUtils.deleteFile(backupDir.absolutePath)
            return true
        }
        return false
    }

    // 磁盘空间检查
    private fun hasEnoughDiskSpace(): Boolean {
        // A fixed 10 MiB, 10,485,760 bytes, regardless of zip size. Example: 4096-byte blocks ×
        // 2000 available blocks = 8,192,000 bytes, which is below it, so the check fails.
        return try {
            if (!isAepRootAvailable()) {
                Logger2.error("AepHelper", "AEP 根目录不可用，无法检查磁盘空间")
                return false
            }

            val rootPath = getAepRootDir()
            val stat = StatFs(rootPath)
            val blockSize = stat.blockSizeLong
            val availableBlocks = stat.availableBlocksLong
            val availableBytes = blockSize * availableBlocks

            val requiredBytes = 10 * 1024 * 1024L
            val hasEnough = availableBytes >= requiredBytes

            if (!hasEnough) {
                Logger2.error(
                    "AepHelper",
                    "磁盘空间不足: 可用 ${availableBytes / 1024 / 1024}MB, 需要 10MB"
                )
            } else {
                Logger2.debug("AepHelper", "磁盘空间充足: 可用 ${availableBytes / 1024 / 1024}MB")
            }
            hasEnough
        } catch (e: Exception) {
            Logger2.error("AepHelper", "检查磁盘空间失败", e)
            false
        }
    }

    // -------------------------- 解压 & 下载 --------------------------
    /**
     * 解压到临时目录，拒绝非法路径（Zip Slip）并限制解压大小
     */
    private fun unzipSafely(zipPath: String, tempDir: String): Boolean {
        val zipFile = File(zipPath)
        if (!zipFile.exists()) {
            Logger2.error("AepHelper", "zip 文件不存在: $zipPath")
            return false
        }

        // Any previous temp directory is removed so no old files mix with this unzip.
        FileUtils.deleteFile(tempDir)
        if (!FileUtils.createDirs(tempDir)) {
            Logger2.error("AepHelper", "创建临时目录失败: $tempDir")
            return false
        }

        val targetDir = File(tempDir)
        // The canonical path resolves symlinks and "." parts; the trailing separator keeps a
        // sibling like root/v_temp2 from matching the prefix of root/v_temp.
        val targetPrefix = try {
            targetDir.canonicalPath + File.separator
        } catch (e: Exception) {
            Logger2.error("AepHelper", "获取 canonical 路径失败: $tempDir", e)
            return false
        }

        return try {
            ZipFile(zipFile).use { zip ->
                val entries = zip.entries()
                var totalBytes = 0L
                while (entries.hasMoreElements()) {
                    val entry = entries.nextElement()
                    val name = entry.name
                    // Textual pre-check before resolving paths: rejects ".." anywhere in the name,
                    // including names like "a..b", as well as names starting with / or \.
                    if (name.contains("..") || name.startsWith("/") || name.startsWith("\\")) {
                        Logger2.error("AepHelper", "拒绝非法 entry: $name")
                        return false
                    }
                    // Entries under __MACOSX/ are skipped without being written.
                    if (name.startsWith("__MACOSX/")) continue

                    val outFile = File(targetDir, name)
                    val canonicalPath = outFile.canonicalPath
                    // The second condition accepts an entry that resolves to the target directory
                    // itself, such as "./".
                    if (!canonicalPath.startsWith(targetPrefix) && canonicalPath + File.separator != targetPrefix) {
                        Logger2.error("AepHelper", "Zip Slip 检测命中: entry=$name, target=$canonicalPath")
                        return false
                    }

                    // Existing directories are accepted, so duplicate directory entries do not
                    // fail.
                    if (entry.isDirectory) {
                        if (outFile.exists() || outFile.mkdirs()) continue
                        Logger2.error("AepHelper", "创建子目录失败: ${outFile.absolutePath}")
                        return false
                    }

                    val parent = outFile.parentFile
                    if (parent != null && !parent.exists() && !parent.mkdirs()) {
                        Logger2.error("AepHelper", "创建父目录失败: ${parent.absolutePath}")
                        return false
                    }

                    // A file entry with an existing name is overwritten by FileOutputStream.
                    zip.getInputStream(entry).use { input ->
                        FileOutputStream(outFile).use { output ->
                            val buffer = ByteArray(8192)
                            var entryBytes = 0L
                            while (true) {
                                val read = input.read(buffer)
                                // read returns -1 at end of stream; 0 is treated as the end as
                                // well.
                                if (read <= 0) break
                                entryBytes += read
                                totalBytes += read
                                // Checked before the chunk is written, so the chunk that crosses a
                                // limit is never written; the partial file stays until the caller
                                // deletes the type's paths.
                                if (entryBytes > MAX_ENTRY_BYTES || totalBytes > MAX_TOTAL_BYTES) {
                                    Logger2.error(
                                        "AepHelper",
                                        "解压大小超限: entry=$name, entryBytes=$entryBytes, totalBytes=$totalBytes"
                                    )
                                    return false
                                }
                                output.write(buffer, 0, read)
                            }
                            output.flush()
                        }
                    }
                }
                // Reached only when every entry was processed; a return false above exits use{}
                // and closes the zip.
                Logger2.info("AepHelper", "解压成功到临时目录: $tempDir, 总大小: $totalBytes 字节")
                true
            }
        } catch (e: Exception) {
            Logger2.error("AepHelper", "解压异常", e)
            false
        }
    }

    /**
     * 流式下载到文件，协程取消时同时取消 HTTP 请求
     */
    private suspend fun downloadZipStreaming(url: String, outputPath: String): Boolean {
        // The file is written by HttpSessionWrapper at outputPath, not through a stream opened
        // here.
        Logger2.info("AepHelper", "开始下载: $url -> $outputPath")

        if (!isAepRootAvailable()) {
            Logger2.error("AepHelper", "AEP 根目录不可用，下载失败")
            return false
        }

        val outputFile = java.io.File(outputPath)
        outputFile.parentFile?.mkdirs()
        // An older file is removed so the length check in onFinish only counts this download.
        if (outputFile.exists()) outputFile.delete()

        return try {
            withTimeout(DOWNLOAD_TIMEOUT_MS) {
                // Each callback checks isActive, so whichever result arrives first resumes the
                // coroutine and later callbacks are ignored instead of resuming it a second time.
                suspendCancellableCoroutine { continuation ->
                    val session = HttpSessionWrapper()
                    session.setTimeout(10000L)

                    session.sendSimpleRequest(url, outputPath, object : HttpCallback {
                        override fun onFailed(call: HttpTask?, result: HttpResult?) {
                            // On failure the partial file is removed before false is returned.
                            if (!continuation.isActive) return
                            Logger2.error("AepHelper", "下载失败回调: code=${result?.code}, err=${result?.errorDesc}")
                            if (outputFile.exists()) outputFile.delete()
                            continuation.resume(false)
                        }

                        override fun onFinish(call: HttpTask?, result: HttpResult?) {
                            if (!continuation.isActive) return

                            // Success needs a successful HttpResult, an existing file and a length
                            // above zero; anything else is a failure and the file is deleted.
                            if (result != null && result.isSuccess() && outputFile.exists() && outputFile.length() > 0L) {
                                Logger2.info("AepHelper", "下载成功，文件大小: ${outputFile.length()} 字节")
                                continuation.resume(true)
                            } else {
                                Logger2.error("AepHelper", "下载完成但结果异常: code=${result?.code}, err=${result?.errorDesc}")
                                if (outputFile.exists()) outputFile.delete()
                                continuation.resume(false)
                            }
                        }

                        override fun onCancel(call: HttpTask?) {
                            if (!continuation.isActive) return
                            Logger2.warn("AepHelper", "下载被取消")
                            if (outputFile.exists()) outputFile.delete()
                            continuation.resume(false)
                        }
                    })

                    // 外部取消协程时，取消 HTTP 请求并删除未完成文件
                    continuation.invokeOnCancellation {
                        // Runs on outside cancellation and also when withTimeout expires, so the
                        // HTTP request stops and the partial file is removed.
                        Logger2.warn("AepHelper", "下载协程被取消: $url")
                        session.cancel()
                        if (outputFile.exists()) outputFile.delete()
                    }
                }
            }
        } catch (e: Exception) {
            // A withTimeout expiry arrives here as an exception and becomes false, the same as a
            // failed download.
            Logger2.error("AepHelper", "下载异常: ${e.message}", e)
            if (outputFile.exists()) outputFile.delete()
            false
        }
    }
}
