/*
 * Keeps an in-memory, Chinese-collated copy of the local.all song list and publishes it through a
 * StateFlow, while starting and cancelling scans through the player's MusicLoader. Scan requests
 * pass permission checks in requestScan, then go through toggleScan, scanStorage and startScan; a
 * finished, uncancelled scan writes its songs into local.all. List-sync events for local.all reach
 * musicListObserver, which rebuilds or patches scanMusicList on a pool thread under mLock and then
 * publishes. Storage mount and eject broadcasts either scan the new path or prune songs from the
 * removed one. registerScanReceiver must run before list events or broadcasts arrive, paired with
 * unregisterScanReceiver.
 */
package cn.zenrevik.autolite.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.os.Build
import android.text.TextUtils
import app.config2.AppConfigHolder
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.lyrics.ImageDownloadRunner
import cn.zenrevik.autolite.ui.view.KwDialog
import cn.zenrevik.base.bean.ListType
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicList
import cn.zenrevik.base.thread.KwThreadPool
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.base.util.DirIdResolver
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.base.util.StorageUtils
import cn.zenrevik.base.util.StringUtils
import cn.zenrevik.service.PlayFileProxy
import cn.zenrevik.service.PlayProxy
import app.config.ConfigManager
import player.PlayerManager
import app.display2.LocalScanResult
import app.display2.NoScanCache
import display.ScanSettings
import app.display2.ToastUtils
import events.EventBus
import events.EventKind
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.listener2.NoOpOnlineListener
import music.loader.MusicLoader
import logging.Logger2
import permission.FragmentCallbackDispatcher
import permission.PermissionCallback
import scan.ScanListener
import java.io.File
import java.text.Collator
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * 扫描由 MusicLoader 负责，数据存于 local.all 歌单，
 * 本类通过 scanListStateFlow 对外暴露扫描结果。
 */
object LocalMusicScanUtils {
    private const val TAG = "LocalMusicScanUtils"
    /**
     * Flag in the "appconfig" store; once true, checkAllFilesAccessPermission reports success
     * without showing the settings dialog.
     */
    private const val KEY_ALL_FILES_ACCESS_EXCEPTION = "key_all_files_access_exception"
    /**
     * Id of the downloaded-songs list; songs it contains are kept out of scanMusicList.
     */
    private const val DOWNLOAD_FINISH_ID = "download.finish"
    /**
     * List that receives queued songs whose files sat on removed storage.
     */
    private const val TEMPORARY_LIST = "list.temporary"

    /** 已做过全量更新，增量更新可以直接基于内存列表 */
    @Volatile
    private var scanReady = false
    /**
     * Guards against overlapping existence checks: checkLocalMusicExistAsync sets it before
     * dispatching and the worker clears it when done.
     */
    @Volatile
    private var checkingExist = false
    /**
     * The single list instance shared by every reader; published results hold this same object,
     * and copy-on-write lets readers iterate a snapshot while the worker mutates it under mLock.
     */
    private val scanMusicList = CopyOnWriteArrayList<Music>()
    /**
     * Directory path used by isInDownloadDir's substring match.
     */
    private val downloadDir = DirIdResolver.getDirectory(2)
    /**
     * Serializes full rebuilds and incremental patches so sorting never runs against a
     * half-applied change.
     */
    private val mLock: Lock by lazy { ReentrantLock() }
    private val scanObservers: MutableList<ScanListener> by lazy { mutableListOf<ScanListener>() }
    /**
     * Seeded from whatever scanMusicList holds at first access.
     */
    private val scanListMutableStateFlow: MutableStateFlow<LocalScanResult> by lazy {
        MutableStateFlow(
            LocalScanResult(
                total = scanMusicList.size,
                musicList = scanMusicList
            )
        )
    }
    private val scanListStateFlow: StateFlow<LocalScanResult> by lazy { scanListMutableStateFlow.asStateFlow() }
    /**
     * Lazy single instance, so registerReceiver and unregisterReceiver act on the same receiver.
     */
    private val mScanReceiver: MediaScanReceiver by lazy { MediaScanReceiver() }

    fun getScanListState(): StateFlow<LocalScanResult> {
        return scanListStateFlow
    }

    @JvmStatic
    fun isScanning(): Boolean {
        // Reflects the loader's state, so scans started from anywhere through the loader count.
        return PlayerManager.getMusicLoader().isLoading()
    }

    /**
     * Only receives events between registerScanReceiver and unregisterScanReceiver.
     */
    private val musicListObserver = object : NoOpOnlineListener() {
        override fun onListSynced(
            listName: String?,
            deleteMusic: List<Music>?,
            insertMusic: List<Music>?
        ) {
            Logger2.info(
                TAG,
                "IListObserver_updateMusic listName:  $listName, deleteMusic: ${deleteMusic?.size}, InsertMusic: ${insertMusic?.size}"
            )
            // Sync events for every other list are ignored.
            if ("local.all" == listName) {
                Logger2.info(TAG, "incrementalUpdatesView")
                updateIncremental(deleteMusic, insertMusic)
            }
        }
    }

    fun isInDownloadList(music: Music?): Boolean {
        if (music == null) return false
        // Yields false when the downloaded list does not exist.
        return PlayerManager.getMusicRepository().getMusicListById(DOWNLOAD_FINISH_ID)
            ?.hasMusic(music) == true
    }

    /**
     * Plain substring test: any file path that merely contains the directory string matches.
     */
    fun isInDownloadDir(music: Music?): Boolean = music?.filePath?.contains(downloadDir) == true

    /**
     * 全量更新：根据 local.all 歌单重建内存中的扫描列表
     */
    @JvmStatic
    fun refreshAll() {
        // Reads the list on the caller's thread; the rebuild itself runs on a pool thread.
        val musicList =
            PlayerManager.getMusicRepository().getMusicListById(ListType.LIST_LOCAL_ALL.listName)
        if (musicList == null) {
            Logger2.warn(TAG, "全量更新 musicList = null")
            return
        }
        Logger2.info(TAG, "全量更新 size: ${musicList.size}")
        KwThreadPool.executeNormal { rebuildScanList(musicList) }
    }

    /**
     * Replaces the whole in-memory list from local.all and then publishes.
     */
    private fun rebuildScanList(musicList: MusicList) {
        mLock.lock()
        try {
            // Set before filling; if anything throws, it is reset so the next sync event triggers
            // another full rebuild instead of patching a partial list.
            scanReady = true
            scanMusicList.clear()
            // Each song goes through addMusicToScanList, so downloaded songs are filtered out here
            // too.
            musicList.getMusics()?.forEach { addMusicToScanList(it) }
            sortScanList()
        } catch (e: Throwable) {
            // 出错时仍发布当前列表
            Logger2.warn(TAG, "rebuildScanList failed: $e")
            scanReady = false
        } finally {
            mLock.unlock()
        }
        // Runs after unlocking, even on failure, so observers get whatever the list held at that
        // point.
        publishScanResult()
    }

    /**
     * 在 Flow 上发送当前扫描列表。
     */
    private fun publishScanResult() {
        // Passes the live list, not a copy, so total is the only value frozen at publish time.
        val musicList = getScanMusicList()
        scanListMutableStateFlow.value = LocalScanResult(
            total = musicList.size,
            musicList = musicList
        )
    }

    /**
     * 注册歌单观察者和存储设备变化广播，返回广播 Intent
     */
    @JvmStatic
    fun registerScanReceiver(context: Context): Intent? {
        EventBus.getInstance().attach(EventKind.OBSERVER_LIST, musicListObserver)
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_MEDIA_EJECT)
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED)
        filter.addAction(Intent.ACTION_MEDIA_REMOVED)
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED)
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL)
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        // Only intents whose data uses the file scheme match; onReceive takes the storage path
        // from that URI.
        filter.addDataScheme("file")
        // Returns the current sticky broadcast for these actions, or null.
        return context.registerReceiver(mScanReceiver, filter)
    }

    /** 按歌曲名称排序（中文排序规则） */
    private fun sortScanList() {
        // Sorts the shared list in place; callers hold mLock.
        val list = getScanMusicList()
        if (list.isNotEmpty()) {
            val collator = Collator.getInstance(Locale.CHINA)
            // Null songs or names compare as empty strings, so they sort ahead of named songs.
            val compareByName = { a: Music?, b: Music? ->
                val nameA = a?.name ?: ""
                val nameB = b?.name ?: ""
                collator.compare(nameA, nameB)
            }
            list.sortWith { o1, o2 -> compareByName(o1, o2) }
            Logger2.info(TAG, "sortScanMusicList")
        }
    }

    /**
     * 启用扫描
     *
     * @param paths    根目录列表
     */
    @JvmStatic
    fun startScan(paths: List<String>) {
        // An ongoing scan makes this a silent no-op; observers get no callback.
        if (PlayerManager.getMusicLoader().isLoading()) {
            return
        }
        PlayerManager.getMusicLoader().loadSongs(
            paths,
            true,
            object : MusicLoader.MusicPagedLoadListener {
                override fun onStart() {
                    scanObservers.forEach { it.onScanStarted() }
                    Logger2.info(TAG, "ScanListener_onScanStarted")
                }

                // Page results are ignored; only the final result updates local.all.
                override fun onPageResult(canceled: Boolean, totalFiles: Int, totalTime: Int, newSongs: ArrayList<Music>) {}

                override fun onResult(
                    canceled: Boolean,
                    totalFiles: Int,
                    totalTime: Int,
                    newSongs: ArrayList<Music>
                ) {
                    Logger2.info(
                        TAG,
                        "ScanListener_onScanFinished canceled $canceled, total $totalFiles"
                    )
                    // count is the number of songs returned, while totalFiles comes from the
                    // loader and may differ.
                    val count = newSongs.size
                    // A cancelled scan leaves local.all untouched, but observers are still told it
                    // finished, with canceled set.
                    if (!canceled) {
                        PlayerManager.getMusicRepository().updateMusicList("local.all", newSongs, 0)
                    }
                    scanObservers.forEach { it.onScanFinished(canceled, totalFiles, totalTime, count) }
                }
            },
            getScanIgnoreFolders()
        )
    }

    @JvmStatic
    fun unregisterScanReceiver(context: Context) {
        // unregisterReceiver throws if the receiver was never registered; the exception is caught
        // so the observer below is still detached.
        try {
            context.unregisterReceiver(mScanReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        EventBus.getInstance().detach(EventKind.OBSERVER_LIST, musicListObserver)
    }

    /**
     * 加入扫描列表（已下载的歌曲除外）
     */
    private fun addMusicToScanList(music: Music?) {
        if (music == null) return
        // Normalizes the path on the shared Music object itself, so later substring checks never
        // see null.
        if (music.filePath == null) {
            music.filePath = ""
        }
        if (isInDownloadList(music)) return
        // 本地已有封面文件时使用该路径
        val albumPath: String? = ImageDownloadRunner.getCachedFile(music)
        // Cover path is used only if a cached file exists and passes the validity check.
        if (albumPath != null && FileUtils.isFileValid(albumPath)) {
            music.imageUrl = albumPath
        }
        scanMusicList.add(music)
    }

    /**
     * 扫描所有可读的存储根目录
     */
    @JvmStatic
    fun scanStorage(): Boolean {
        // Returns false when a scan is already running or no storage roots are known; true once
        // startScan has been called.
        if (PlayerManager.getMusicLoader().isLoading()) {
            return false
        }
        // Prunes vanished songs on another thread; this can overlap with the scan started below.
        checkLocalMusicExistAsync(null)
        val roots = StorageUtils.getStoragePaths() ?: return false

        // Unreadable or missing roots are dropped, so an empty list is possible and is still
        // passed to startScan.
        val paths =
            roots.filter { it.exists() && it.canRead() }.map { it.absolutePath }.toMutableList()
        startScan(paths)
        return true
    }

    /**
     * 从本地歌单中移除不存在、不可读或位于被移除目录下的歌曲
     */
    private fun checkLocalMusicExist(deletePath: String?) {
        // Walks local.all by index and collects songs to delete in one batch. Worked case with
        // deletePath "/storage/usb1": "/storage/usb1/a.mp3" is removed by the substring test
        // without touching the file system; "/sdcard/b.mp3" is removed only if the file is missing
        // or unreadable; a song with an empty path gets no File and is removed.
        checkingExist = true
        val deleteDir = FileUtils.normalizeDir(deletePath)
        val localMusicList =
            PlayerManager.getMusicRepository().getMusicListById(ListType.LIST_LOCAL_ALL.listName)
        val deleteMusicList = mutableListOf<Music>()
        if (localMusicList != null && !localMusicList.isEmpty()) {
            val count = localMusicList.size
            for (i in 0 until count) {
                try {
                    val music = localMusicList.get(i)
                    var filePath = music?.filePath
                    if (filePath == null) filePath = ""
                    // 位于被移除路径下的歌曲
                    if (!TextUtils.isEmpty(deletePath) && filePath.contains(deletePath!!)) {
                        deleteMusicList.add(localMusicList.get(i))
                        continue
                    }
                    val file: File? = if (!TextUtils.isEmpty(filePath)) {
                        File(filePath)
                    } else {
                        null
                    }
                    if (file == null || !file.exists() || !file.canRead() ||
                        // 或位于被移除的目录下
                        FileUtils.isUnderDir(deleteDir, filePath)
                    ) {
                        deleteMusicList.add(localMusicList.get(i))
                    }
                } catch (e: Exception) {
                    // A failure on one song is logged and the loop moves on to the next index.
                    Logger2.error(TAG, "checkLocalMusicExist", e)
                }
            }
            val deleteSize = deleteMusicList.size
            // 存在需要删除的歌曲
            if (deleteSize > 0) {
                Logger2.info(TAG, "checkLocalMusicExist delete $deleteSize")
                try {
                    PlayerManager.getMusicStorage().deleteMusics(deleteMusicList, false)
                    // Runs only after deletion; any exception from either call is swallowed, so
                    // the check still finishes and clears checkingExist.
                    moveToTemporaryList(deleteDir!!)
                } catch (_: Exception) {
                }
            }
        }
        checkingExist = false
    }

    /**
     * 把播放列表中位于被移除目录下的歌曲追加到临时歌单
     *
     * @param deletePath 被移除的目录
     */
    private fun moveToTemporaryList(deletePath: String) {
        // Missing or empty queues end the move immediately.
        val currentList = PlayerManager.getPlayControl().getPlayList() ?: return
        if (currentList.isEmpty()) return

        val deletedPlayList = ArrayList<Music>()
        currentList.iterator().let { iterator ->
            while (iterator.hasNext()) {
                val music = iterator.next()
                val filePath = music.filePath
                // Same substring rule as the deletion pass: any queued song whose path contains
                // the removed directory is copied.
                if (filePath.contains(deletePath)) {
                    deletedPlayList.add(music)
                }
            }
        }
        if (deletedPlayList.isNotEmpty()) {
            // 将歌曲插入到临时歌单
            PlayerManager.getMusicRepository().appendToList(TEMPORARY_LIST, deletedPlayList)
        }
    }

    /**
     * 获取扫描忽略文件夹列表
     */
    private fun getScanIgnoreFolders(): List<String> {
        // Merges user-configured folders with the no-scan cache; duplicates between them are kept.
        val ignoreFolders: MutableList<String> = ArrayList()
        val folders = ScanSettings.getIgnoreFolders()
        ignoreFolders.addAll(folders) // 自定义忽略的文件夹
        ignoreFolders.addAll(NoScanCache.getNotScanList())
        return ignoreFolders
    }

    private fun updateIncremental(deleteMusic: List<Music>?, insertMusic: List<Music>?) {
        // Before the first full rebuild the patch lists are ignored, because refreshAll reads
        // local.all as a whole.
        if (!scanReady) {
            refreshAll()
            return
        }
        if (deleteMusic == null && insertMusic == null) {
            Logger2.warn(TAG, "增量更新 musicList = null")
            return
        }
        KwThreadPool.executeNormal {
            applyIncrementalUpdate(deleteMusic, insertMusic)
        }
    }

    /**
     * Deletions run before insertions, so a song present in both lists ends up in the scan list.
     */
    private fun applyIncrementalUpdate(deleteMusic: List<Music>?, insertMusic: List<Music>?) {
        var changed = false
        mLock.lock()
        try {
            if (!deleteMusic.isNullOrEmpty()) {
                Logger2.info(TAG, "增量更新 deleteMusic: ${deleteMusic.size}")
                deleteMusic.forEach { removeMusicFromScanList(it) }
                changed = true
            }
            if (!insertMusic.isNullOrEmpty()) {
                Logger2.info(TAG, "增量更新 insertMusic: ${insertMusic.size}")
                insertMusic.forEach { addMusicToScanList(it) }
                changed = true
            }
            // Sorting and publishing happen only if at least one non-empty list was applied.
            if (changed) {
                sortScanList()
            }
        } catch (e: Throwable) {
            // 出错时按已完成的修改决定是否发布
        } finally {
            mLock.unlock()
        }
        if (changed) {
            publishScanResult()
        }
    }

    /**
     * 移除扫描观察者
     */
    fun removeScanObserver(observer: ScanListener) {
        // scanObservers is a plain list with no locking; callers are expected to add and remove
        // observers from one thread.
        scanObservers.remove(observer)
        Logger2.info(TAG, "scanObservers size: ${scanObservers.size}")
    }

    /**
     * 检查权限后开始扫描或取消正在进行的扫描
     */
    fun requestScan(activity: Activity, cancelIfScanning: Boolean = true) {
        // With local scanning disabled in config, nothing happens at all.
        if (!AppConfigHolder.impl.isLocalScanEnabled()) {
            return
        }
        if (FragmentCallbackDispatcher.hasAllFilesAccess(activity)) {
            toggleScan(cancelIfScanning)
        } else {
            // Request code 1; the callback re-checks access before scanning.
            FragmentCallbackDispatcher.requestPermission(activity, 1, PermissionRequestCallback(activity, cancelIfScanning))
        }
    }

    /**
     * 检查“所有文件访问权限”，没有时弹出设置对话框
     */
    fun checkAllFilesAccessPermission(activity: Activity): Boolean {
        // Returns true without access when the exception flag is set, which lets
        // PermissionRequestCallback go on to scan anyway.
        val hasPermission = FragmentCallbackDispatcher.hasAllFilesAccess(activity)
        if (!hasPermission) {
            // 没有权限，显示设置弹窗
            if (ConfigManager.getBooleanDefault("appconfig", KEY_ALL_FILES_ACCESS_EXCEPTION, false)) {
                Logger2.info(TAG, "showAllFileAccessPermissionDialog exception = true")
                return true
            }
            // Shows the dialog and returns false; scanning then continues only through the dialog
            // listener.
            DialogUtils.showTipsDialogByRes(R.string.scan_stoarge_per_title, R.string.scan_stoarge_per_text,
                R.string.scan_stoarge_per_goto_setting, AllFilesAccessDialogListener(activity)
            )
        }
        return hasPermission
    }

    /**
     * 添加扫描观察者
     */
    fun addScanObserver(observer: ScanListener) {
        // Adding the same observer twice leaves a single entry.
        if (!scanObservers.contains(observer)) {
            scanObservers.add(observer)
            Logger2.info(TAG, "add scanObservers: $observer")
        }
    }

    /**
     * 异步检查本地歌曲是否仍然存在
     */
    @Synchronized
    fun checkLocalMusicExistAsync(removedPath: String?) {
        // @Synchronized plus the flag means only one check runs at a time; a second call while one
        // is running is dropped together with its removedPath.
        if (checkingExist) return
        checkingExist = true
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY) { checkLocalMusicExist(removedPath) }
    }

    /**
     * 取消、重新扫描
     *
     * @param cancelIfScanning 当正在扫描时停止扫描
     */
    fun toggleScan(cancelIfScanning: Boolean = true) {
        // While a scan runs, this either cancels it or does nothing; otherwise it starts a full
        // storage scan.
        if (isScanning()) {
            Logger2.info(TAG, "doLocalScan:$cancelIfScanning")
            if (cancelIfScanning) {
                cancelScan()
                Logger2.info(TAG, "cancelled Scan")
            }
        } else {
            scanStorage()
            Logger2.info(TAG, "autoScan")
        }
    }

    @JvmStatic
    fun cancelScan() {
        PlayerManager.getMusicLoader().cancel()
    }

    private fun removeMusicFromScanList(music: Music?) {
        if (music == null) return
        // Removal relies on Music equality; a song with no equal entry leaves the list unchanged.
        scanMusicList.remove(music)
    }

    /**
     * Returns the live shared list; anyone mutating it bypasses mLock.
     */
    fun getScanMusicList(): CopyOnWriteArrayList<Music> = scanMusicList

    /**
     * 处理存储设备、U 盘的挂载与移除广播
     */
    private class MediaScanReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val path = intent.data?.path
            Logger2.info(TAG, "action : $action,path=$path")
            // A mounted volume or attached USB device triggers a scan of that path only; startScan
            // ignores the request if a scan is already running.
            if (Intent.ACTION_MEDIA_MOUNTED == action || UsbManager.ACTION_USB_DEVICE_ATTACHED == action) {
                if (path != null) {
                    StorageUtils.scanPending = false
                    Logger2.info(TAG, " ScanReceiver onReceive 正在扫描新设备，请稍等... ")
                    startScan(listOf(path))
                } else {
                    Logger2.info(TAG, " ScanReceiver onReceive path null")
                }
            } else {
                // Every other action (eject, removal, unmount, bad removal, USB detach) is treated
                // as storage leaving.
                val playerController = PlayerManager.getPlayControl()
                // 是否有正在播放的歌曲
                val currentMusic = playerController.getCurrentMusic()
                val deletePath = path ?: ""
                if (currentMusic != null) {
                    // 当前歌曲位于被移除的设备上时停止播放
                    val filePath = currentMusic.filePath
                    // Playback is stopped only while playing or paused and only if the song's path
                    // contains the removed path.
                    if (filePath != null &&
                        (playerController.getStatus() == PlayProxy.Status.PLAYING || playerController.getStatus() == PlayProxy.Status.PAUSE) &&
                        StringUtils.isNotEmpty(filePath) && filePath.contains(deletePath)
                    ) {
                        playerController.pause()
                        playerController.stop()
                        PlayFileProxy.cancelAlone(filePath)
                        Logger2.info(TAG, "ScanReceiver remove usb stop cancelAlone")
                    }
                }
                val isScaning = isScanning()
                Logger2.info(TAG, " ScanReceiver onReceive 拔出U盘-isScaning：$isScaning")
                // An ongoing scan is cancelled before songs under the removed path are pruned.
                if (isScaning) PlayerManager.getMusicLoader().cancel()
                checkLocalMusicExistAsync(path)
            }
        }
    }

    /**
     * 权限申请回调
     */
    private class PermissionRequestCallback(
        private val activity: Activity,
        private val cancelIfScanning: Boolean
    ) : PermissionCallback {

        /**
         * Success of the runtime request is not enough; all-files access is checked again, and the
         * dialog may be shown.
         */
        override fun onSuccess(requestCode: Int) {
            if (checkAllFilesAccessPermission(activity)) {
                // 有权限进行扫描
                toggleScan(cancelIfScanning)
            }
        }

        /**
         * Falls back to a fixed message if the string resource cannot be loaded.
         */
        override fun onFail(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
            // 获取“扫描存储”权限失败
            var errMsg = "无法获取权限"
            try {
                errMsg = activity.getString(R.string.scan_stoarge_per_gotback_kuwo)
            } catch (th: Throwable) {
            }
            ToastUtils.postShow(errMsg)
        }

        /**
         * One key per activity instance.
         */
        override fun getKey(): String = activity.hashCode().toString()
    }

    /**
     * 所有文件访问权限对话框监听器
     */
    private class AllFilesAccessDialogListener(
        private val activity: Activity
    ) : KwDialog.KwDialogListener {

        /**
         * On Android R and later this opens the all-files access settings; if no activity handles
         * that intent, it stores the exception flag so later checks skip the dialog, and then
         * scans. Below R, showToast stays true, so the scan starts right away.
         */
        override fun onDialogOpened(dialog: KwDialog) {
            // 点击“去设置”
            var showToast = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    val intent = Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION")
                    activity.startActivity(intent)
                    showToast = false
                } catch (e: ActivityNotFoundException) {
                    Logger2.logError(
                        TAG, "startActivity android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION exception ${e.message}"
                    )
                    ToastUtils.postShow("未找到设置页面，如扫描功能有异常请联系厂商确认问题")
                    // 启动特殊页面失败，后续使用传统方式扫描
                    ConfigManager.putBoolean("appconfig", KEY_ALL_FILES_ACCESS_EXCEPTION, true, false)
                }
            }
            if (showToast) {
                toggleScan()
            }
            dialog.dismiss()
        }

        override fun onDialogClosed(dialog: KwDialog) {
            // Closing the dialog only dismisses it; no scan starts.
            dialog.dismiss()
        }
    }
}
