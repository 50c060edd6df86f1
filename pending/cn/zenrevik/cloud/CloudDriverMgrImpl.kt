/*
 * Loads the signed-in user's cloud drive music list from the network one page at a time, and
 * caches it as JSON in a per-user file in app-private storage. loadPage chooses between that cache
 * and the network. dispatchRequest, restartLoad, doRequest, onLoadSuccess and onLoadFailed then
 * drive a small state machine in loadStatus while pages are merged into cloudInfo. One stored
 * callback receives the final result, and finished lists are saved on a background coroutine. A
 * user-info observer, attached only by registerObserver, resets the state when the user changes
 * and starts a load after a non-anonymous login.
 */
package cn.zenrevik.cloud

import android.content.Context
import android.os.Looper
import api.facade.KwApiV2
import cn.zenrevik.application.App
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.util.BuildConfig
import events.EventBus
import events.EventKind
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.EOFException
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.listener2.NoOpUserListener
import logging.Logger2
import app.model.ResponseResult
import org.json.JSONArray
import org.json.JSONObject
import playlist.PlaylistState
import handle.RequestHandle
import app.user.UserInfoHelper

class CloudDriverMgrImpl : CloudDriverMgr {
    /**
     * Holds the merged list and its totals. It is null until a page or the cache arrives, and it
     * is cleared on a user change or a final failure. getSign2 searches it.
     */
    var cloudInfo: PlaylistState? = null

    /**
     * Zero-based index of the page being fetched.
     */
    private var pageNum: Int = 0
    /**
     * Counts the retries used in the current load. Only restartLoad resets it, so MAX_RETRY_COUNT
     * caps failures across all pages of one load, not per page.
     */
    private var retryCount: Int = 0
    /**
     * Holds one of the companion's UNDEFINED, LOADING, FAILED or COMPLETE values. Change it only
     * through setLoadStatus so that every transition is logged.
     */
    private var loadStatus: Int = 0
    /**
     * Serializes readLocalCloudInfo and saveCloudInfoToLocal, which run on IO threads and use the
     * same file.
     */
    private val lock = ReentrantLock()

    // 协程作用域
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())


    /**
     * Must be called before login or user-change events can start a load or reset the state.
     */
    override fun registerObserver() {
        EventBus.getInstance().attach(EventKind.USER_INFO, userInfoObserver)
    }

    private val userInfoObserver: NoOpUserListener = object : NoOpUserListener() {
        override fun onUserInfoChanged(
            retValue: Boolean,
            strDesc: String?,
            retErrtype: Int
        ) {
            // A user change makes the merged list and any page in flight stale. The state goes
            // back to UNDEFINED, so the next loadPage starts over.
            setLoadStatus(UNDEFINED);
            cloudInfo = null
            request?.cancel()
        }

        override fun onLogin(success: Boolean, msg: String, retErrtype: String) {
            val sessionId = UserInfoHelper.getUserInfo().sessionId
            Logger2.info(
                "CloudDriverMgrImpl", "IUserInfoMgrObserver_OnLogin: $sessionId"
            )
            // Anonymous sessions are skipped, so no list is fetched for them.
            if (sessionId == UserInfo.ANONYMOUS) { //匿名登录不执行
                return
            }
            if (success) {
                // No callback is passed, so this call only fills cloudInfo. It reads the cache
                // first, then goes to the network without forcing a new load.
                loadPage(null, false, true);
            }
        }
    }

    fun loadPage(callback: LoadCallback?, requestNew: Boolean, useLocalFileFirst: Boolean) {
        Logger2.debug(
            "CloudDriverMgrImpl",
            "getCloudDriverInfo requestNew：" + requestNew + ",loadStatus:" + loadStatus + ",useLocalFirst:" + useLocalFileFirst + ",isMainThread:" + isMainThread
        );

        // Both guards answer false with a null list through the callback and change no state.
        if (!BuildConfig.isTestBuild()) {
            Logger2.debug("CloudDriverMgrImpl", "不支持云盘功能");
            callback?.onResult(false, null);
            return;
        }
        if (!UserInfoHelper.isLoginPending()) {
            Logger2.debug("CloudDriverMgrImpl", "未登录");
            callback?.onResult(false, null)
            return;
        }
        // The local path runs asynchronously. When the cache is missing or unreadable, it falls
        // back to dispatchRequest with the same arguments.
        if (useLocalFileFirst) {
            requestDataFromLocal(callback, requestNew)
        } else {
            dispatchRequest(callback, requestNew)
        }
    }

    /**
     * Only the most recent waiter is kept. A later call made while LOADING replaces it, so the
     * earlier caller is never notified.
     */
    private var callback: LoadCallback? = null
    /**
     * Kept so that a user change or a forced new load can cancel the page request in flight.
     */
    private var request: RequestHandle? = null

    private fun dispatchRequest(callback: LoadCallback?, requestNew: Boolean) {
        // A forced load discards any merged pages and cancels the request in flight before
        // starting again from page zero.
        if (requestNew) {
            // 重置状态并开始新的请求
            setLoadStatus(UNDEFINED);
            cloudInfo = null
            request?.cancel()
            this.callback = callback
            restartLoad()
        } else {
            // 非新请求，根据状态处理
            when (loadStatus) {
                UNDEFINED -> {
                    this.callback = callback
                    restartLoad()
                }
                // A load is already running, and its final result will go to this callback.
                LOADING -> {
                    this.callback = callback
                }

                // Finished states answer at once from memory without touching the network.
                FAILED -> callback?.onResult(false, null)
                COMPLETE -> callback?.onResult(true, cloudInfo)
            }
        }
    }

    /**
     * Must run before the first doRequest of a load, so that pages and retries start from zero and
     * later calls see LOADING.
     */
    private fun restartLoad() {
        pageNum = 0;
        retryCount = 0;
        setLoadStatus(LOADING);
        doRequest(pageNum)
    }

    private fun doRequest(pageNum: Int) {
        Logger2.debug("CloudDriverMgrImpl", "realRequest pn: $pageNum");
        // Only an OK result that carries data goes to onLoadSuccess. Anything else, including an
        // OK result with null data, counts as a failure and may be retried.
        request = KwApiV2.fetchCloudList(pageNum, PAGE_SIZE) { result ->
            if (result.isOk && result.data != null) {
                onLoadSuccess(result.data!!)
            } else {
                onLoadFailed(result)
            }
        }
    }

    private fun onLoadSuccess(data: PlaylistState) {
        try {
            // 合并歌曲列表
            cloudInfo?.apply {
                // Later pages are appended to a copy of the list, and the copy then replaces
                // musicList; an empty page leaves the list unchanged. The first page becomes
                // cloudInfo as it is, so its count and other totals are the ones kept.
                musicList.toMutableList().apply {
                    if (data.musicList.isNotEmpty()) {
                        addAll(data.musicList)
                        musicList = this
                    }
                }
            } ?: run {
                cloudInfo = data
            }

            cloudInfo?.let { info ->
                val isLoadComplete = info.count == info.musicList.size
                // The list is finished when its size equals the server's count. An empty list also
                // ends loading, as COMPLETE with no songs.
                val isDataEmpty = info.musicList.isEmpty()

                // The page limit is checked before the increment, so the highest page index that
                // can be requested is MAX_PAGE_NUM + 1.
                if (!isLoadComplete && !isDataEmpty && pageNum <= MAX_PAGE_NUM) {
                    // Example with count 250: after page 0 the list holds 100, pageNum becomes 1,
                    // and since 100 <= 250 page 1 is fetched. After that 200 are held, so page 2
                    // is fetched, and then 250 equals count.
                    pageNum++
                    if (pageNum * PAGE_SIZE <= info.count) {
                        doRequest(pageNum)
                        return
                    }
                    // Reached when the server reports more songs than its pages deliver. With
                    // count 200 but only 190 songs received after two pages, page 2 is tried; then
                    // 3 * 100 > 200, so the partial list is accepted as COMPLETE.
                    setLoadStatus(COMPLETE);
                    saveDataInBackground(info)
                    callback?.onResult(true, cloudInfo)
                    Logger2.error("CloudDriverMgrImpl", "Data inconsistency detected, but stopping at page $pageNum");
                    return
                }

                // Saving runs in the background, so the callback may fire before the cache file is
                // written.
                setLoadStatus(COMPLETE);
                saveDataInBackground(info)
                callback?.onResult(true, cloudInfo)
                Logger2.debug("CloudDriverMgrImpl", "Load completed successfully. Total: ${info.musicList.size}");
            } ?: run {
                Logger2.warn("CloudDriverMgrImpl", "Unexpected state: mCloudInfo is null after successful response");
                setLoadStatus(FAILED);
                callback?.onResult(false, null)
            }
        } catch (e: Exception) {
            // Any exception while merging ends the load as FAILED, but pages already merged stay
            // in cloudInfo.
            Logger2.warn("CloudDriverMgrImpl", "Error handling success response: ${e.message}");
            setLoadStatus(FAILED);
            callback?.onResult(false, null)
        }
    }

    private fun onLoadFailed(result: ResponseResult<PlaylistState>) {
        Logger2.error("CloudDriverMgrImpl", "Load failed for page $pageNum: ${result.code}, msg:${result.message}");

        when {
            // The same page is requested again, and pages already merged are kept.
            retryCount < MAX_RETRY_COUNT -> {
                retryCount++
                Logger2.debug("CloudDriverMgrImpl", "Retrying page $pageNum (attempt $retryCount)");
                doRequest(pageNum)
            }

            else -> {
                // Giving up drops all merged pages, so getSign2 returns an empty string until a
                // later load succeeds.
                cloudInfo = null
                setLoadStatus(FAILED);
                callback?.onResult(false, null)
            }
        }
    }

    override fun getSign2(music: Music?): String {
        // Returns an empty string for a null song or when no list is loaded.
        music ?: return ""
        val cloudInfo = cloudInfo ?: return ""

        // A sign already on the song is used before the cached list.
        if (music.hasSign()) {
            return music.sign
        }

        // A linear search by rid; the sign of the first matching entry is returned.
        for (index in cloudInfo.musicList.indices) {
            val data = cloudInfo.musicList[index]
            if (music.rid == data.rid) {
                return data.sign
            }
        }

        return ""
    }

    private fun setLoadStatus(status: Int) {
        Logger2.debug("CloudDriverMgrImpl", "setLoadStatus status:$status")
        loadStatus = status
    }

    interface LoadCallback {
        fun onResult(success: Boolean, result: PlaylistState?)
    }


    /**
     * 加载云盘信息（在协程中运行）
     */
    private fun loadCloudInfoInBackground(callback: (PlaylistState?) -> Unit) {
        // The scope runs on Main, so the file is read on IO and the callback then runs back on the
        // main thread.
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                readLocalCloudInfo()
            }
            callback.invoke(result)
        }
    }

    private fun requestDataFromLocal(callback: LoadCallback?, requestNew: Boolean) {
        // Runs on the main thread after the background read.
        loadCloudInfoInBackground { cloudInfo ->
            if (cloudInfo != null) {
                Logger2.debug(
                    "CloudDriverMgrImpl",
                    "requestDataFromLocal callBack isMainThread:" + isMainThread
                )
                // 直接使用本地数据
                this.cloudInfo = cloudInfo
                // Cached data ends the load even when requestNew is true, so this path makes no
                // network request.
                setLoadStatus(COMPLETE);
                callback?.onResult(true, this.cloudInfo)
            } else {
                Logger2.debug("CloudDriverMgrImpl", "requestDataFromLocal fail to requestDataFromNet")
                // 本地数据无效，请求网络数据
                dispatchRequest(callback, requestNew)
            }
        }
    }

    /**
     * True when the calling thread owns the main Looper. It is used only in log messages.
     */
    val isMainThread: Boolean
        get() = Looper.myLooper() == Looper.getMainLooper()

    /**
     * 从本地读取云盘信息
     */
    private fun readLocalCloudInfo(): PlaylistState? {
        // Shared with saveCloudInfoToLocal, so a read cannot interleave with a write and rename of
        // the same file.
        lock.lock()
        val userInfo = UserInfoHelper.getUserInfo()
        // The file name is keyed by uid. deleteCorruptedFile and saveCloudInfoToLocal build it the
        // same way.
        val fileName = "cloud_data_" + (userInfo?.uid ?: "0") + ".dat"
        try {
            return try {
                // A missing file returns null, so requestDataFromLocal falls back to the network.
                if (!localFileExists(fileName)) {
                    Logger2.warn("CloudDriverMgrImpl", "getCloudInfoFromLocal is not exits")
                    return null
                }

                Logger2.debug("CloudDriverMgrImpl", "getCloudInfoFromLocal fileName: $fileName")

                val jsonString = App.getApplication().openFileInput(fileName).use { inputStream ->
                    BufferedReader(InputStreamReader(inputStream)).use { it.readText() }
                }

                Logger2.debug("CloudDriverMgrImpl", "getCloudInfoFromLocal after readNext isMainThread:" + isMainThread)

                // Parse errors are caught inside jsonToCloudInfo and come back as null, so they do
                // not delete the file.
                val playlistState = jsonToCloudInfo(jsonString)
                Logger2.debug("CloudDriverMgrImpl", "getCloudInfoFromLocal success-----isMainThread:" + isMainThread)
                playlistState
            } catch (e: EOFException) {
                Logger2.warn("CloudDriverMgrImpl", "序列化文件损坏: " + e.message)
                // Only an EOFException deletes the cache file. Other errors return null and leave
                // the file in place.
                deleteCorruptedFile("EOFException")
                null
            } catch (e: Exception) {
                Logger2.warn("CloudDriverMgrImpl", "getCloudInfoFromLocal false: " + e.message)
                null
            }
        } finally {
            lock.unlock()
        }
    }

    /**
     * 删除损坏的文件
     */
    override fun deleteCorruptedFile(src: String?): Boolean {
        // src is only logged. The result is whatever Context.deleteFile returns, and any exception
        // yields false.
        return try {
            val userInfo = UserInfoHelper.getUserInfo()
            val fileName = "cloud_data_" + (userInfo?.uid ?: "0") + ".dat"
            val ret = App.getApplication().deleteFile(fileName)
            Logger2.warn(
                "CloudDriverMgrImpl",
                "deleteCorruptedFile src:$src,fileName:$fileName,deleteSuccess:$ret"
            )
            ret
        } catch (e: Exception) {
            Logger2.warn("CloudDriverMgrImpl", "deleteCorruptedFile error:" + e.message)
            false
        }
    }

    /**
     * 保存数据
     */
    private fun saveDataInBackground(cloudInfo: PlaylistState) {
        // Fire and forget: the Main scope hands the write to IO, and nothing waits on the result
        // or reports it.
        scope.launch {
            withContext(Dispatchers.IO) {
                saveCloudInfoToLocal(cloudInfo)
            }
        }
    }


    /**
     * 保存云盘信息到本地文件
     */
    private fun saveCloudInfoToLocal(cloudInfo: PlaylistState?): Boolean {
        var success = false;
        lock.lock()
        try {
            val userInfo = UserInfoHelper.getUserInfo()
            val fileName = "cloud_data_" + (userInfo?.uid ?: "0") + ".dat"
            val tempFileName = "$fileName.tmp"

            // Data is written to a temporary file first, so a failure during the write leaves the
            // previous cache file as it was.
            val fos = App.getApplication().openFileOutput(tempFileName, Context.MODE_PRIVATE)
            fos.use { outputStream ->
                BufferedWriter(OutputStreamWriter(outputStream)).use { bufferedWriter ->
                    bufferedWriter.write(cloudInfoToJson(cloudInfo))
                }
            }

            // 文件重命名
            val tempFile = File(App.getApplication().getFilesDir(), tempFileName)
            val targetFile = File(App.getApplication().getFilesDir(), fileName)

            // The temporary file then replaces the cache file by rename.
            if (tempFile.exists()) {
                tempFile.renameTo(targetFile)
            }

            success = true;

            Logger2.warn("CloudDriverMgrImpl", "saveData2Local success")
        } catch (e: Exception) {
            Logger2.warn("CloudDriverMgrImpl", "saveData2Local false " + e.message)
        } finally {
            lock.unlock()
        }
        return success;
    }

    private fun cloudInfoToJson(cloudInfo: PlaylistState?): String {
        // A null state serializes to an empty string.
        return cloudInfo?.let { info ->
            JSONObject().apply {
                // The stored keys differ from the field names: startTime goes under "totalSpace",
                // index under "count", count under "totalCount", and so on. jsonToCloudInfo reads
                // them back with the same mapping, so both must change together.
                put("totalSpace", info.startTime)
                put("usedSpace", info.endTime)
                put("count", info.index)
                put("tip", info.name)
                put("qrcode", info.subtitle)
                put("totalCount", info.count)

                // Only the song fields listed here are stored; any other field comes back as a
                // fresh Music() and the setters below leave it.
                val jsonArray = JSONArray()
                info.musicList.forEach { music ->
                    val musicObj = JSONObject().apply {
                        put("rid", music.rid)
                        put("sign", music.sign)
                        put("name", music.name)
                        put("fileFormat", music.fileFormat)
                        put("artist", music.artist)
                        put("album", music.album)
                        put("ext1", music.hasExt1)
                        put("fileSize", music.fileSize)
                        put("duration", music.duration)
                        put("bitrate", music.bitrate)
                        put("payVersion", music.tPay)
                    }
                    jsonArray.put(musicObj)
                }
                put("list", jsonArray)
            }.toString().also { jsonString ->
                Logger2.debug("CloudDriverMgrImpl", "cloud2ToJson:$jsonString")
            }
        } ?: ""
    }

    /**
     * Returns null on malformed JSON. readLocalCloudInfo passes that on, so the caller fetches
     * from the network.
     */
    private fun jsonToCloudInfo(jsonString: String): PlaylistState? {
        return try {
            Logger2.debug("CloudDriverMgrImpl", "jsonToCloudInfo jsonString:$jsonString")
            val jsonObject = JSONObject(jsonString)
            PlaylistState().apply {
                // Missing keys fall back to zero or an empty string instead of failing.
                startTime = jsonObject.optLong("totalSpace", 0)
                endTime = jsonObject.optLong("usedSpace", 0)
                index = jsonObject.optInt("count", 0).toLong()
                name = jsonObject.optString("tip", "")
                subtitle = jsonObject.optString("qrcode", "")
                count = jsonObject.optInt("totalCount", 0)
                jsonObject.optJSONArray("list")?.let { jsonArray ->
                    for (i in 0 until jsonArray.length()) {
                        val musicObj = jsonArray.getJSONObject(i)
                        musicList.add(Music().apply {
                            rid = musicObj.optLong("rid")
                            setSign(musicObj.optString("sign"), "")
                            name = musicObj.optString("name")
                            fileFormat = musicObj.optString("fileFormat")
                            artist = musicObj.optString("artist")
                            album = musicObj.optString("album")
                            hasExt1 = musicObj.optBoolean("ext1")
                            fileSize = musicObj.optLong("fileSize")
                            duration = musicObj.optInt("duration")
                            tPay = musicObj.optInt("payVersion")
                            // isPaid is not stored. It is derived from tPay, so any nonzero
                            // payVersion marks the song as paid.
                            isPaid = tPay != 0
                            setBitrate(musicObj.optInt("bitrate"), "")
                            // Every song loaded from the cache is marked to play from the cloud
                            // source.
                            setNeedPlayCloudSource(true, "")
                        })
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 检查本地文件是否存在
     */
    private fun localFileExists(fileName: String?): Boolean {
        // Opens and closes the file to test whether it exists. Only FileNotFoundException means
        // absent; other errors propagate to the catch in readLocalCloudInfo.
        return try {
            App.getApplication().openFileInput(fileName).close()
            true
        } catch (e: FileNotFoundException) {
            false
        }
    }

    companion object {
        /**
         * Values stored in loadStatus.
         */
        private const val UNDEFINED = 0
        private const val LOADING = 1
        private const val FAILED = 2
        private const val COMPLETE = 3

        /**
         * Example: with PAGE_SIZE 100, a count of 250 takes pages 0, 1 and 2.
         */
        private const val PAGE_SIZE = 100
        private const val MAX_PAGE_NUM = 50
        /**
         * Counted across one whole load, not per page.
         */
        private const val MAX_RETRY_COUNT = 3
    }
}
