/*
 * Listens to player and list events and records recent-play state for EvbeVik albums: the album
 * info, the played musics and an AlbumTrack summary of the play position. Handlers resolve the
 * album and the playing index synchronously. The writes into the RecentPlayStorage cache run later
 * as tasks on one AutoQuitHandlerThread. After each play-info write, the callback hears
 * onReadyPlayInfo for "ReadyPlay" and onPlayInfoUpdate otherwise, except in a legacy project.
 * Nothing is recorded until init attaches the listeners, and init does nothing in a legacy
 * project.
 */
package cn.zenrevik.mod.evbevik.recent

import android.content.Context
import album.CurrentAlbumHolder
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.EvbeVikAlbumInfo
import cn.zenrevik.base.util.AutoQuitHandlerThread
import events.EventBus
import events.EventKind
import logging.Logger2
import app.evbevik.EvbeVikAlbumExtractor
import app.evbevik.EvbeVikGlobalInfo
import app.model3.AlbumTrack
import app.listener2.NoOpKaraokeListener
import app.listener2.NoOpOnlineListener
import player.PlayerManager
import app.zalberix.EvbeVikDataSource
import storage.RecentPlayStorage

object EvbeVikRecentPlayMgr {
    private val executor = AutoQuitHandlerThread(true)
    /**
     * Counts seek callbacks between progress saves and is read and reset only in onSeekChanged.
     */
    private var progressTicks: Int = 0

    @Volatile
    private var callback: RecentPlayCallback? = null
    private val cache: RecentPlayStorage = EvbeVikDataSource()

    private fun saveAlbumInfoIfNeeded(playMusic: Music, from: String) {
        // Returns before queueing anything when the music has no EvbeVik album info.
        val album = EvbeVikAlbumExtractor.getNowPlayAlbumInfo(playMusic) ?: return
        submitTask {
            cache.saveAlbumInfo(album)
            Logger2.log("EvbeVikRecentPlayMgr", "[asyncSaveAlbumInfoIfNeeded] from:${from}")
        }
    }

    private fun savePlayMusicsIfNeeded(saveMusics: List<Music>, forceSaveByPlayList: Boolean, from: String) {
        if (!forceSaveByPlayList) {
            // Without force, the first music decides whether the whole list is saved. first()
            // throws on an empty list, so every caller passes a one-item list or a list already
            // checked non-empty. With force, the caller has already checked the album through
            // CurrentAlbumHolder.
            EvbeVikAlbumExtractor.getNowPlayAlbumInfo(saveMusics.first()) ?: return
        }
        submitTask {
            cache.onMusicsReady(saveMusics)
            Logger2.log("EvbeVikRecentPlayMgr", "[asyncSavePlayMusicsIfNeeded] saveSize:${saveMusics.size} forceSave:${forceSaveByPlayList} from:${from} ")
        }
    }

    private fun saveRecentPlayInfoIfNeeded(playMusic: Music?, forcePlayEnd: Boolean, from: String) {
        if (playMusic == null) return
        val album = EvbeVikAlbumExtractor.getNowPlayAlbumInfo(playMusic) ?: return
        // The playing index is read at event time, before the task is queued, not when the task
        // runs.
        val lastPlayIndex = PlayerManager.getInstance().getPlayingIndex()
        submitTask {
            val recentPlayInfo = buildRecentPlayInfo(album, playMusic, lastPlayIndex)
            if (forcePlayEnd) {
                // Marks the track as finished. For example, a duration of 300 seconds becomes
                // 300000 ms, and progress is set to 300000.
                recentPlayInfo.progress = recentPlayInfo.duration
            }
            cache.onQualityListReady(listOf(recentPlayInfo))
            Logger2.log("EvbeVikRecentPlayMgr", "[asyncSaveRecentPlayInfoIfNeeded] from:${from} forceEnd:${forcePlayEnd}")
            // The callback runs on the executor thread, inside the task.
            if (!EvbeVikGlobalInfo.isLegacyProject()) {
                if (from == "ReadyPlay") {
                    callback?.onReadyPlayInfo(recentPlayInfo)
                } else {
                    callback?.onPlayInfoUpdate(recentPlayInfo)
                }
            }
        }
    }

    private fun buildRecentPlayInfo(album: EvbeVikAlbumInfo, playMusic: Music, lastPlayIndex: Int): AlbumTrack {
        val recentPlayInfo = AlbumTrack()
        recentPlayInfo.albumId = playMusic.albumId
        recentPlayInfo.resourceId = playMusic.rid
        recentPlayInfo.albumName = playMusic.album
        recentPlayInfo.musicName = playMusic.name
        recentPlayInfo.artist = playMusic.artist
        recentPlayInfo.indexInAlbum = lastPlayIndex
        recentPlayInfo.progress = playMusic.timestamp
        // Scales duration by 1000, so 245 becomes 245000.
        recentPlayInfo.duration = playMusic.duration * 1000L
        recentPlayInfo.imageUrl = album.getArtist()
        // Stamped when the task runs on the executor, which can be later than the event.
        recentPlayInfo.lastAccessTime = System.currentTimeMillis()
        recentPlayInfo.categoryId = album.categoryId
        return recentPlayInfo
    }

    @JvmStatic
    fun init(context: Context) {
        if (EvbeVikGlobalInfo.isLegacyProject()) return
        EventBus.getInstance().attach(EventKind.PLAYER, object : NoOpKaraokeListener() {
            override fun onPlayEnd() {
                saveRecentPlayInfoIfNeeded(PlayerManager.getInstance().getNowPlayingMusic(), false, "Pause")
            }

            override fun onSeekChanged(progress: Int, seekBar: Int) {
                // Progress is persisted only on every 16th callback
                if (progressTicks++ < 15) return
                progressTicks = 0
                val playMusic = PlayerManager.getInstance().getNowPlayingMusic()
                // playTime set here ends up in the lastAccessTime column when
                // EvbeVikDBMgr.createContentValues builds the row.
                playMusic.playTime = System.currentTimeMillis()
                saveRecentPlayInfoIfNeeded((playMusic), false, "Progress")
                savePlayMusicsIfNeeded(listOf(playMusic), false, "Progress")
            }

            override fun onLoopChanged(isLoopMode: Boolean) {
                // In loop mode isLoopMode is passed as forcePlayEnd, so the stored progress equals
                // the duration.
                saveRecentPlayInfoIfNeeded(PlayerManager.getInstance().getNowPlayingMusic(), isLoopMode, "Stop")
            }

            override fun onMusicNext(prepareMusic: Music?) {
                prepareMusic ?: return
                prepareMusic.playTime = System.currentTimeMillis()
                saveAlbumInfoIfNeeded(prepareMusic, "ReadyPlay")
                // The "ReadyPlay" label is what routes the callback to onReadyPlayInfo.
                saveRecentPlayInfoIfNeeded(prepareMusic, false, "ReadyPlay")
                savePlayMusicsIfNeeded(listOf(prepareMusic), false, "Progress")
            }
        })

        EventBus.getInstance().attach(EventKind.LIST, object : NoOpOnlineListener() {
            override fun onListSynced(listId: String, oldPlayList: List<Music>?, newPlayList: List<Music>?) {
                // Only the temporary list is saved. Its musics are forced through because the
                // album check uses CurrentAlbumHolder instead of each music.
                if (listId == "list.temporary") {
                    val temporaryMusics = newPlayList?.toList()
                    if (temporaryMusics.isNullOrEmpty()) return
                    val album = CurrentAlbumHolder.getCurrentAlbum()
                    Logger2.log("EvbeVikRecentPlayMgr", "[IListObserver_updateMusic] tempPlayList albumInfo:${album}")
                    if (album is EvbeVikAlbumInfo) {
                        savePlayMusicsIfNeeded(temporaryMusics, true, "IListObserver_updateMusic")
                    }
                }
            }
        })
    }

    private fun submitTask(task: () -> Unit) {
        // Every cache write in this object goes through this one executor.
        executor.addTask { task() }
    }

    interface RecentPlayCallback {
        fun onReadyPlayInfo(track: AlbumTrack)

        fun onPlayInfoUpdate(track: AlbumTrack)
    }
}
