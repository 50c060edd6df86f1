/*
 * Receives songs from a server one at a time. submit or enqueue adds a ReceiveTask to the
 * inherited queue, and receiveNext starts the first task whose state is 0 while currentTask is
 * empty. startTask sends an id request. responseListener copies the reply onto the song and opens
 * a download. downloadListener then checks the md5, adds the song to the local list and reports a
 * status code. Every path that ends a task clears currentTask and calls receiveNext, which keeps
 * the queue moving. updateSession should run first, because applySession copies its port and
 * address into each outgoing message.
 */
package app.task

import cn.zenrevik.base.bean.ListType
import cn.zenrevik.base.thread.KwThreadPool
import cn.zenrevik.base.util.AudioFileUtils
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.mod.rennetor.socket.KuwoSocketError
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager
import device2.DeviceInfoUtils
import events.EventBus
import app.hotspot.ServerInfo
import app.hotspot.Song
import logging.Logger2
import app.notify.ObserverType
import player.PlayerManager
import app.belmelio.KuwoSocketClient
import app.belmelio.SocketManager
import app.stats3.StatReporter
import app.sync.model.BaseSyncMessage
import app.sync.model.SongSyncResult as SyncFileMessage
import app.sync.model.SyncIdMessage
import app.sync.model.SyncStatusMessage
import app.sync.model.SyncTypeRequest
import app.dorvolia.SongEvent
import app.rennetor.DownloadEventListener
import rennetor.BaseMessage
import rennetor.IdMessage
import rennetor.ResultMessage
import rennetor.SongMessage
import java.io.IOException
import java.net.Socket

object ReceiveManager : TaskQueue() {
    /**
     * Server whose port and address applySession copies into outgoing messages; null after reset.
     */
    private var session: ServerInfo? = null
    /**
     * The one task in flight. While it is non-null receiveNext starts nothing, so each path that
     * ends a task nulls it before calling receiveNext.
     */
    private var currentTask: ReceiveTask? = null
    /**
     * Socket returned by downloadAsync, kept so stopAll can close it.
     */
    private var socket: Socket? = null
    /**
     * Set once a low-space check has fired, so the server is asked and the socket stopped only
     * once until space is back.
     */
    private var spaceWarned = false

    /**
     * 下载监听器
     */
    private val downloadListener = object : KuwoSocketClient.DownloadListener {
        override fun onStart(pData: SyncFileMessage) {
            Logger2.info("KuwoReceiveMgr", "${pData.song.name} download start")
        }

        override fun onProgress(pData: SyncFileMessage, pTotal: Long, pCurrent: Long) {
            // Progress is the received fraction: 512 of 2048 gives 0.25. A zero total is skipped
            // so no infinite or NaN value is stored.
            if (pTotal != 0L) {
                currentTask?.progress = pCurrent * 1.0f / pTotal
            }
            EventBus.getInstance().subscribe(ObserverType.TRANS_SONG.id, object : EventBus.TypedCallback<DownloadEventListener>() {
                override fun call() {
                    listener.onDownloadProgress(currentTask)
                }
            })
        }

        override fun onFinish(pData: SyncFileMessage) {
            Logger2.info("KuwoReceiveMgr", "${pData.song.name} download finish")
            val task = currentTask ?: return
            val song = task.song
            // Without a session, as after reset or updateSession(null), the received temp file is
            // deleted and nothing is reported.
            if (session == null) {
                FileUtils.deleteFile(song.tempPath)
                return
            }
            val music = song.toMusic()
            // A read failure gives null, so the comparison below fails unless the expected md5 is
            // also null.
            val md5 = try {
                DeviceInfoUtils.getFileMd5(music.filePath)
            } catch (e: IOException) {
                null
            }
            // Only an md5 equal to the server's value marks the task done with state 4 and reports
            // code 2. Otherwise the temp file is deleted, and the task fails with state 3 and code
            // 3.
            if (md5 == song.md5) {
                Logger2.info("KuwoReceiveMgr", "${pData.song.name} md5 匹配")
                if (song.needWriteId3) {
                    DownloadCacheManager.writeMetadata(music.filePath, music)
                }
                if (AudioFileUtils.isDetailFile(music.filePath)) {
                    music.detail = 1
                }

                // If local.all already holds an entry with the same rid, its path is reused when
                // the files match, and its file is deleted when they differ. The music is then
                // inserted at index 0. Any exception from the lookup, such as no entry at that
                // index, is swallowed.
                EventBus.getInstance().post(object : EventBus.Callback() {
                    override fun call() {
                        val localAllList = PlayerManager.getListMgr().getMusicListByName(ListType.LIST_LOCAL_ALL.listName)
                        if (music.rid > 0) {
                            val firstIndex = localAllList.indexOfRid(music.rid)
                            try {
                                val other = localAllList.get(firstIndex)
                                if (FileUtils.isSameFile(music.filePath, other.filePath, true)) {
                                    music.filePath = other.filePath
                                } else {
                                    FileUtils.deleteFile(other.filePath)
                                }
                            } catch (e: Exception) {
                            }
                        }
                        PlayerManager.getListMgr().insertMusic("local.all", music, 0)
                    }
                })

                reportError(pData.song, 2)
                task.state = 4
            } else {
                Logger2.info("KuwoReceiveMgr", "${pData.song.name} md5 不匹配")
                FileUtils.deleteFile(song.tempPath)
                task.state = 3
                task.errorMessage = "md5不匹配"
                reportError(pData.song, 3, "md5 不匹配")
            }
            // The finish event is posted for both outcomes, then the queue advances.
            EventBus.getInstance().subscribe(ObserverType.TRANS_SONG.id, object : EventBus.TypedCallback<DownloadEventListener>() {
                override fun call() {
                    listener.onDownloadFinish(currentTask)
                }
            })
            currentTask = null
            receiveNext()
        }

        override fun onError(req: BaseSyncMessage, error: KuwoSocketError, msg: String?) {
            // A task already at state 2, as set by stopAll, keeps that state and is not reported.
            // Any other task fails with code 4. Exceptions, including those from receiveNext, are
            // swallowed.
            val task = currentTask ?: return
            try {
                if (task.state != 2) {
                    task.state = 3
                    task.errorMessage = "reason: $error detail:$msg"
                    reportError(task.song, 4, "reason: $error detail:$msg")
                }
                currentTask = null
                receiveNext()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Marks the task running with state 1 and asks the server for its details. A song whose
     * submitted fileSize is 0 or less fails at once with code 3, and the queue moves on without
     * any request.
     */
    private fun startTask(task: ReceiveTask) {
        Logger2.trace("KuwoReceiveMgr", "receive curTask: $currentTask")
        currentTask = task
        task.state = 1
        val song = task.song
        if (song.fileSize <= 0L) {
            reportError(song, 3, "file size is 0")
            task.state = 3
            task.errorMessage = "file size is 0"
            currentTask = null
            receiveNext()
            return
        }
        val idRequest = SyncIdMessage()
        idRequest.id = song.id
        applySession(idRequest)
        KuwoSocketClient.requestAsync(idRequest, SongMessage::class.java, responseListener)
    }

    private val responseListener = object : KuwoSocketClient.ResponseListener {
        override fun onError(req: BaseSyncMessage, error: KuwoSocketError, msg: String?) {
            try {
                val task = currentTask
                // A failed id request fails the task with code 3 unless stopAll paused it. The
                // finally block frees the queue even if reporting throws.
                if (task != null && task.state != 2) {
                    task.state = 3
                    reportError(task.song, 3, "status exception:$error")
                }
            } catch (e: Exception) {
            } finally {
                currentTask = null
                receiveNext()
            }
        }

        override fun onSuccess(req: BaseSyncMessage, message: BaseMessage?) {
            try {
                if (session == null) return
                val task = currentTask ?: return
                // A task paused by stopAll while its id request was pending is not downloaded.
                if (task.state == 2) {
                    currentTask = null
                    receiveNext()
                    return
                }
                if (req is SyncIdMessage) {
                    EventBus.getInstance().subscribe(ObserverType.TRANS_SONG.id, object : EventBus.TypedCallback<DownloadEventListener>() {
                        override fun call() {
                            listener.onDownloadStart(task)
                        }
                    })
                    val response = message as SongMessage
                    // Status 0 starts the download and 1 sets state 5 without one. Status 2 and
                    // any other value fail the task with code 4; 2 carries a missing-file message.
                    when (response.status) {
                        0 -> {
                            task.song.apply {
                                // Server values overwrite the submitted ones: songName "a.mp3"
                                // with postfix ".mp3" gives name "a" and postfix "mp3". An empty
                                // rid keeps the existing one.
                                name = response.songName.replace(response.postfix, "")
                                fileSize = response.size
                                postfix = response.postfix.replace(".", "")
                                md5 = response.md5
                                album = response.album
                                artist = response.artist
                                needWriteId3 = response.isNeedWriteId3
                                needEncrypt = response.isNeedEncrypt
                                rid = if (response.rid.isNullOrEmpty()) task.song.rid else response.rid
                            }
                            val downloadRequest = SyncFileMessage()
                            applySession(downloadRequest)
                            downloadRequest.song = task.song
                            // The transfer continues in downloadListener.
                            socket = KuwoSocketClient.downloadAsync(downloadRequest, downloadListener)
                        }

                        1 -> {
                            task.state = 5
                            currentTask = null
                            receiveNext()
                        }

                        2 -> {
                            task.state = 3
                            task.errorMessage = "文件不存在"
                            reportError(task.song, 4, "文件不存在")
                            currentTask = null
                            receiveNext()
                        }

                        else -> {
                            task.state = 3
                            task.errorMessage = "status: ${response.status}"
                            reportError(task.song, 4, "status invalid: ${response.status}")
                            currentTask = null
                            receiveNext()
                        }
                    }

                }
            } catch (e: Exception) {
                // Any exception, including a failed cast to SongMessage, drops the task and moves
                // on without a report.
                currentTask = null
                receiveNext()
            }
        }
    }

    /**
     * Runs on a pool thread. It waits 3 seconds and polls again, so an idle queue keeps
     * rescheduling itself through receiveNext.
     */
    private fun retryAfterDelay() {
        try {
            Thread.sleep(3000)
        } catch (ignored: Exception) {
        }

        receiveNext()
    }

    /**
     * Returns false and leaves the message's code and name unset when there is no session.
     */
    private fun applySession(message: BaseSyncMessage): Boolean {
        val info = session
        if (info != null) {
            message.code = info.port
            message.name = info.address
            return true
        }
        return false
    }

    /**
     * Applies each saved song's state by id through the inherited updateState. A null list only
     * restarts the queue.
     */
    fun restoreSongs(songs: List<Song>?) {
        songs?.forEach { song ->
            updateState(song.id, song.state)
        }
        receiveNext()
    }

    @Synchronized
    override fun enqueue(task: ReceiveTask) {
        super.enqueue(task)
        receiveNext()
    }

    /**
     * Queues a song at priority 2. Song state 0 gives a waiting task, 1 gives state 5, which
     * receiveNext skips, and any other value keeps the default 0. Name "b.flac" with postfix
     * ".flac" becomes "b" and "flac".
     */
    @Synchronized
    fun submit(song: Song) {
        val task = ReceiveTask(song)
        if (song.state == 0) {
            task.state = 0
        } else if (song.state == 1) {
            task.state = 5
        }
        task.priority = 2
        val name = song.name
        val postfix = song.postfix
        val newName = if (name.endsWith(postfix)) name.replace(postfix, "") else name
        val newPostfix = if (postfix.startsWith(".")) postfix.replace(".", "") else postfix
        song.apply {
            this.name = newName
            this.postfix = newPostfix
        }
        task.song = song
        task.startTime = System.nanoTime()
        enqueue(task)
    }

    @Synchronized
    fun reset() {
        spaceWarned = false
        currentTask = null
        tasks.clear()
        session = null
    }

    @Synchronized
    fun receiveNext() {
        if (isLowSpace(1048576)) {
            Logger2.trace("KuwoReceiveMgr", "receiveNext isNoSpace")
            if (!spaceWarned) {
                spaceWarned = true
                requestSpaceCheck()
                SocketManager.stopWithReason(3)
            }
        } else {
            spaceWarned = false
        }
        Logger2.trace("KuwoReceiveMgr", "receiveNext curTask: $currentTask")
        if (currentTask == null) {
            for (task in tasks) {
                if (task.state == 0) {
                    startTask(task)
                    return
                }
            }
            // nothing waiting: look again after a short delay
            KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY) { retryAfterDelay() }
        }
    }

    private fun isLowSpace(threshold: Int) = FileUtils.getAvailableSpace() < threshold

    /**
     * Sends a type 1 request synchronously, up to three times, and stops at the first result whose
     * isOk is true. Failures and exceptions each use up an attempt. The call blocks, here while
     * receiveNext holds the lock.
     */
    fun requestSpaceCheck() {
        val request = SyncTypeRequest()
        request.setType(1)
        applySession(request)
        for (a in 0..2) {
            try {
                val result = KuwoSocketClient.requestSync(request, ResultMessage::class.java)
                if (result != null && result.isOk) {
                    break
                }
            } catch (e: Exception) {
                // ignore
            }
        }
    }

    /**
     * Sends the code to StatReporter with client info, and to the server as a SyncStatusMessage
     * without awaiting a reply. Codes used: 2 on success, 3 for size, md5 or id-request failures,
     * 4 for download errors and bad statuses.
     */
    fun reportError(song: Song, code: Int, msg: String? = null) {
        val ev = SongEvent(song, code)
        ev.transMessage = msg
        ev.clientInfo = SocketManager.getClientInfo()
        StatReporter.report(ev)
        val errMsg = SyncStatusMessage()
        applySession(errMsg)
        errMsg.id = song.id
        errMsg.status = code
        KuwoSocketClient.requestAsync(errMsg, IdMessage::class.java, null)
    }

    /**
     * Over a copy of the queue, state 2 returns to 0 so receiveNext can start it, and 6 returns to
     * 5.
     */
    fun restartPaused() {
        val queue = ArrayList(tasks)
        queue.forEach { task ->
            if (task != null) {
                when (task.state) {
                    2 -> {
                        task.state = 0
                    }

                    6 -> {
                        task.state = 5
                    }
                }
            }
        }
        receiveNext()
    }

    /**
     * States 3 and 4 stay, 5 becomes 6 and the rest become 2. The socket is then closed, and close
     * errors are ignored. currentTask is not cleared here; the listeners check for state 2
     * instead.
     */
    fun stopAll() {
        val queue = ArrayList(tasks)
        queue.forEach { task ->
            if (task != null) {
                if (task.state == 4 || task.state == 3) return@forEach
                if (task.state == 5) {
                    task.state = 6
                } else {
                    task.state = 2
                }
            }
        }
        try {
            socket?.close()
        } catch (e: Exception) {
        }
        socket = null
    }

    /**
     * Supplies the address and port for later requests; null makes finished downloads be
     * discarded.
     */
    fun updateSession(info: ServerInfo?) {
        session = info
    }
}
