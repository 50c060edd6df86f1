/*
 * Keeps the lyrics state used for display and starts lyrics and cover image lookups from player
 * events. Once init() attaches the observers, a next-track event starts a LyricsDownloadTask and
 * an ImageDownloadRunner on the network pool. A stop or play reset abandons both and posts NONE.
 * Results arrive in onLyricsLoaded(), which stores the lyrics and maps the download status onto
 * the search status. At most one download task and one cover request are tracked; starting a new
 * one drops the old.
 */
package cn.zenrevik.autolite.lyrics

import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.thread.KwThreadPool
import configobserver.ConfigObserverAdapter
import events.EventBus
import events.EventKind
import events.Listener
import logging.Logger2
import player.PlayerManager
import app.listener2.NoOpKaraokeListener
import app.listener2.NoOpPlayerListener

class LyricsMgrImpl : LyricsView {
    @Volatile
    private var downloadTask: LyricsDownloadTask? = null
    private var searchStatus: LyricsDefine.LyricsSearchStatus = LyricsDefine.LyricsSearchStatus.INITIALIZATION
    private var lyrics: LyricsInfo? = null
    private var lyricsText: String? = null
    private var backupLyrics: LyricsInfo? = null
    private var observersAttached = false

    /**
     * Reacts to playback control events: a next-track event starts both lookups, and a play reset
     * clears everything.
     */
    private val playControlObserver = object : NoOpKaraokeListener() {
        // Starts a non-auto lyrics search for this track and a cover image request for it.
        override fun onMusicNext(music: Music?) {
            this@LyricsMgrImpl.startSearch(music, false, null)
            this@LyricsMgrImpl.requestCoverImage(music)
        }

        override fun onMusicChanged(music: Music) {
            Logger2.debug("LyricsMgrImpl", " IPlayControlObserver_Play music:" + music.name)
        }

        override fun onPlayReset() {
            this@LyricsMgrImpl.resetLyrics()
            super.onPlayReset()
        }
    }
    @Volatile
    private var requestTask: ImageDownloadRunner? = null
    /**
     * Config key 0 reloads the cover for whatever is playing now; all other keys are ignored.
     */
    private val settingsObserver: Listener = object : ConfigObserverAdapter() {
        override fun onConfigChanged(key: Int) {
            if (key == 0) {
                loadCoverForPlayingMusic()
            }
        }
    }
    private val playStatusObserver = object : NoOpPlayerListener() {
        override fun onStop() {
            this@LyricsMgrImpl.resetLyrics()
            super.onStop()
        }
    }

    companion object

    private fun loadCoverForPlayingMusic() {
        val music: Music? = PlayerManager.getPlayControl().getCurrentMusic()
        if (music != null) {
            requestCoverImage(music)
        }
    }

    override fun onLyricsLoaded(
        status: LyricsDefine.DownloadStatus?,
        lyricsInfo: LyricsInfo?,
        backupInfo: LyricsInfo?,
        isAuto: Boolean
    ) {
        // When isAuto is true, only SUCCESS replaces the stored lyrics, so a failed search keeps
        // the earlier lyrics. Every status except BEGIN then sets SUCCESS if lyrics are held, and
        // INITIALIZATION otherwise.
        if (isAuto) {
            if (status === LyricsDefine.DownloadStatus.SUCCESS) {
                setLyrics(lyricsInfo)
                setBackupLyrics(backupInfo)
            }
            if (status !== LyricsDefine.DownloadStatus.BEGIN) {
                setSearchStatus(if (getLyrics() == null) LyricsDefine.LyricsSearchStatus.INITIALIZATION else LyricsDefine.LyricsSearchStatus.SUCCESS)
            }
        } else {
            // When isAuto is false, the stored lyrics are always replaced, with null whenever no
            // lyrics came with the result. BEGIN leaves the current search status untouched, such
            // as the SEARCHING set by startSearch().
            setLyrics(lyricsInfo)
            setBackupLyrics(backupInfo)
            if (status === LyricsDefine.DownloadStatus.SUCCESS) {
                setSearchStatus(LyricsDefine.LyricsSearchStatus.SUCCESS)
            } else if (status === LyricsDefine.DownloadStatus.FAILED) {
                setSearchStatus(LyricsDefine.LyricsSearchStatus.FAIL)
            } else if (status === LyricsDefine.DownloadStatus.NONE) {
                setSearchStatus(LyricsDefine.LyricsSearchStatus.INITIALIZATION)
            }
        }
    }

    /**
     * Any running cover request is cancelled before a new one starts, so only the latest image is
     * fetched. music must be non-null, or the !! throws.
     */
    fun requestCoverImage(music: Music?) {
        val currentTask: ImageDownloadRunner? = requestTask
        if (currentTask != null) {
            currentTask.cancel()
            requestTask = null
        }
        val newTask = ImageDownloadRunner(music!!)
        requestTask = newTask
        KwThreadPool.execute(KwThreadPool.JobType.NET, requestTask)
    }

    override fun init() {
        // Observers are attached only when lyrics or the head picture are shown; release()
        // detaches them if they were attached.
        if (isLyricShown() || isSearchAllowed()) {
            observersAttached = true
            EventBus.getInstance().attach(EventKind.PLAY_CONTROL, playControlObserver)
            EventBus.getInstance().attach(EventKind.PLAY_STATE, playStatusObserver)
            EventBus.getInstance().attach(EventKind.APP_CONFIG, settingsObserver)
        } else {
            Logger2.info("LyricsMgrImpl", "不显示歌词和歌手小图，不监听相关接口")
        }
    }

    override fun release() {
        if (observersAttached) {
            observersAttached = false
            EventBus.getInstance().detach(EventKind.PLAY_STATE, playStatusObserver)
            EventBus.getInstance().detach(EventKind.PLAY_CONTROL, playControlObserver)
            EventBus.getInstance().detach(EventKind.APP_CONFIG, settingsObserver)
        }
    }

    /**
     * Marks the download task as playing, which its isPlaying checks turn into an early return. It
     * then cancels the cover request and posts NONE results with no music.
     */
    fun resetLyrics() {
        val currentTask: LyricsDownloadTask? = downloadTask
        if (currentTask != null) {
            currentTask.setPlaying(true)
            downloadTask = null
        }
        val currentRequest: ImageDownloadRunner? = requestTask
        if (currentRequest != null) {
            currentRequest.cancel()
            requestTask = null
        }
        LyricsNotifier.notifyResultSimple(null, LyricsDefine.DownloadStatus.NONE, false)
        LyricsNotifier.notifyStatusWithPath(null, LyricsDefine.DownloadStatus.NONE, "")
    }

    /**
     * The old task is marked first so it stops at its next isPlaying check. The new task's auto
     * flag comes from the lyric show setting, separately from isAutoPlay, which becomes the task's
     * isPaused.
     */
    fun startSearch(currentMusic: Music?, isAutoPlay: Boolean, nextMusic: Music?) {
        val currentTask: LyricsDownloadTask? = downloadTask
        if (currentTask != null) {
            currentTask.setPlaying(true)
            downloadTask = null
        }
        setSearchStatus(LyricsDefine.LyricsSearchStatus.SEARCHING)
        val newTask = LyricsDownloadTask(currentMusic, isAutoPlay, nextMusic)
        newTask.setAutoPlay(isAutoSearch())
        downloadTask = newTask
        KwThreadPool.execute(KwThreadPool.JobType.NET, downloadTask)
    }

    /**
     * status is ignored; the text is only stored and handed back.
     */
    override fun buildStatusText(status: LyricsDefine.DownloadStatus?, statusText: String?): String? {
        setLyricsText(statusText)
        return getLyricsText()
    }

    private fun isSearchAllowed(): Boolean {
        return PreferenceUtil.isShowHeadPic()
    }

    /**
     * SETTING_LYRIC_SHOW_STATE 2 hides lyrics, and 0 also enables auto search. For example, 1
     * shows lyrics without auto search.
     */
    private fun isLyricShown(): Boolean {
        return PreferenceUtil.getSettingValue("SETTING_LYRIC_SHOW_STATE") != 2
    }

    private fun isAutoSearch(): Boolean {
        return PreferenceUtil.getSettingValue("SETTING_LYRIC_SHOW_STATE") == 0
    }

    override fun getBackupLyrics(): LyricsInfo? = backupLyrics

    fun getLyricsText(): String? = lyricsText

    fun getLyrics(): LyricsInfo? = lyrics

    fun setBackupLyrics(backupLyrics: LyricsInfo?) {
        this.backupLyrics = backupLyrics
    }

    fun setLyricsText(lyricsText: String?) {
        this.lyricsText = lyricsText
    }

    fun setLyrics(lyrics: LyricsInfo?) {
        this.lyrics = lyrics
    }

    fun setSearchStatus(searchStatus: LyricsDefine.LyricsSearchStatus) {
        this.searchStatus = searchStatus
    }
}
