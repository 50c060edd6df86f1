/*
 * Keeps a recent-play list with the newest track first. Each played Music is moved or inserted at
 * index 0, and the list is capped at the LIST_RECENTLY_PLAY capacity. Until the list manager
 * reports it is loaded, or setListReady(true) is called, tracks are held in pendingMusics and
 * later inserted in arrival order. listReady and the buffer are read and changed under the
 * pendingMusics lock, so a track cannot be buffered after a flush has drained it.
 */
package cn.zenrevik.autolite.playcontrol

import logging.Logger2
import cn.zenrevik.base.bean.ListType
import cn.zenrevik.base.bean.Music
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import player.PlayerManager
import java.util.concurrent.Executors

object RecentPlayListMgr {
    private const val TAG = "RecentListMgr"
    private const val LISTNAME = "最近播放"

    private val pendingMusics = mutableListOf<Music>()
    /**
     * The single-thread executor runs every insert coroutine one after another, so the index
     * lookups and remove/insert pairs of successive tracks never interleave.
     */
    private val coroutineScope = CoroutineScope(Job() + Executors.newSingleThreadExecutor().asCoroutineDispatcher())
    @Volatile
    private var listReady = false

    fun insertToRecentPlayList(music: Music?) {
        if (music == null) {
            Logger2.error(TAG, "insertToRecentPlayList music is null")
            return
        }

        // 已经知道了 list 可用
        if (listReady) {
            insertIntoRecentList(music)
            return
        }

        // 再次确认
        if (PlayerManager.getListMgr().isLoaded()) {
            // Caching the flag lets later calls skip the list-manager query.
            listReady = true
            insertIntoRecentList(music)
            return
        }

        // 不确认,保存到缓存
        val buffered = synchronized(pendingMusics) {
            // Locked because the flush coroutine drains this list on another thread;
            // listReady is read again under the same lock that setListReady takes.
            if (!listReady) pendingMusics.add(music) else false
        }
        // False means listReady turned true between the unlocked checks and taking the lock, so
        // the track goes straight to the list instead of into a buffer that may never be drained
        // again.
        if (!buffered) {
            insertIntoRecentList(music)
            return
        }
        Logger2.info(TAG, "Register list observer, pending count: ${pendingMusics.size}")
    }

    fun setListReady(ready: Boolean) {
        synchronized(pendingMusics) { listReady = ready }
        if (ready) flushPendingMusics()
    }

    private fun flushPendingMusics() {
        // An empty buffer launches no coroutine.
        if (pendingMusics.size == 0) return
        coroutineScope.launch {
            val musicsToInsert = synchronized(pendingMusics) {
                val list = pendingMusics.toList()
                pendingMusics.clear()
                list
            }

            Logger2.info(TAG, "Processing ${musicsToInsert.size} pending musics")
            musicsToInsert.forEach { insertIntoRecentList(it) }
        }
    }

    private fun insertIntoRecentList(music: Music) {
        val list = PlayerManager.getListMgr().getMusicListByName(LISTNAME)
        if (list == null) {
            Logger2.error(TAG, "Recent list not found")
            return
        }

        coroutineScope.launch {
            try {
                // Any index below 0 falls to the else branch and is treated as a new track.
                val existingIndex = list.indexOfMusic(music)
                when{
                    // 在第一个,不移动
                    existingIndex == 0 -> return@launch
                    // 存在,移到第一个
                    existingIndex > 0 -> {
                        Logger2.info(TAG, "Remove duplicate at position $existingIndex: ${music.name}")
                        // The stored entry at that index is removed, and the passed music is then
                        // placed at the front.
                        PlayerManager.getListMgr().removeMusic(LISTNAME, list.getMusic(existingIndex))
                        PlayerManager.getListMgr().insertMusic(LISTNAME, music, 0)
                    }
                    // 不存在,避免超出更大歌曲数量,插在第一个
                    else -> {
                        Logger2.info(TAG, "Inserting new music: ${music.name}")
                        val maxSize =ListType.LIST_RECENTLY_PLAY.capacity
                        // 到上限,移除最后一个
                        if (list.size >= maxSize) {
                            PlayerManager.getListMgr().removeMusic(LISTNAME, list.getMusic(list.size - 1))
                        }
                        PlayerManager.getListMgr().insertMusic(LISTNAME, music, 0)
                    }
                }
            } catch (e: Exception) {
                Logger2.error(TAG, "Insert failed: ${e.message}")
            }
        }
    }
}
