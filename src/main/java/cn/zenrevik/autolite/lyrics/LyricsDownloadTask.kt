/*
 * Runs one lyrics lookup for a track and reports the outcome through LyricsNotifier. run() posts
 * BEGIN and posts FAILED for a null track; otherwise it goes through execute() into
 * downloadLyrics(). That method tries the fetcher, may fall back to local lyrics, parses and
 * slices the text, and posts SUCCESS, FAILED or NONE. The inherited isPlaying flag is checked
 * between steps, so a task the manager has abandoned returns without posting a result.
 */
package cn.zenrevik.autolite.lyrics

import cn.zenrevik.application.App
import cn.zenrevik.autolite.R
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.util.FileUtils
import app.config2.AppConfigHolder
import app.config2.getPlayConfig
import app.player3.LyricsParser
import app.player3.LyricsProvider
import app.player3.PlaybackState
import app.config.ConfigManager

public class LyricsDownloadTask : PlaybackState {
    /**
     * The second argument is stored as isPaused. It later decides whether the local fallback runs,
     * and it is passed on as the notifier's fromResume flag.
     */
    public constructor(music: Music?, isAutoPlay: Boolean, currentMusic: Music?) {
        this.nextMusic = music
        this.isPaused = isAutoPlay
        this.currentMusic = currentMusic
    }

    /**
     * statusArr is a one-slot out-parameter that the fetcher may write a status code into; the
     * mapping at the end of this method turns that code into the reported status.
     */
    private fun downloadLyrics(meta: LyricsDefine.LyricsMeta?) {
        val startTime = System.currentTimeMillis()
        val statusArr: IntArray = intArrayOf(0)
        var remaining = 2
        var lyricsMeta = meta
        var timesUp = false
        // There are at most two fetch attempts, since remaining starts at 2. No new attempt starts
        // once more than 15000 ms have passed since start; a timeout forces the code to 2, which
        // is reported as FAILED.
        while (lyricsMeta == null && remaining != 0 && !timesUp) {
            remaining--
            lyricsMeta = LyricsFetcher.fetchLyrics(nextMusic, this.isPaused, currentMusic, statusArr, this.isAutoPlay)
            if (System.currentTimeMillis() - startTime > 15000) {
                statusArr[0] = 2
                timesUp = true
            }
            if (this.isPlaying) {
                return
            }
        }

        // Local lyrics are tried only when isPaused is false and the remote attempts returned
        // nothing.
        if (!this.isPaused && lyricsMeta == null) {
            lyricsMeta = LyricsFetcher.loadLocalLyrics(nextMusic)
        }

        if (this.isPlaying) {
            return
        }

        if (lyricsMeta != null) {
            var parsed: LyricsInfo? = null
            if (lyricsMeta.type != null) {
                val parser: LyricsProvider = if (lyricsMeta.type!!.isLrcx()) VerbatimLyricsParser() else LyricsParser()
                parsed = parser.findLyrics(lyricsMeta.path!!)
            }

            if (this.isPlaying) {
                return
            }

            if (parsed != null) {
                var sliced: LyricsInfo? = null
                val layoutHeight = lyricsLayoutHeight
                sliced = parsed.slice(layoutHeight)
                LyricsNotifier.notifyResult(nextMusic, LyricsDefine.DownloadStatus.SUCCESS, parsed, sliced, this.isPaused)
                return
            } else {
                // A meta with no type, or text the parser rejects, leaves parsed null. The file
                // named by the meta is deleted, and the status code below decides the report.
                FileUtils.deleteFile(lyricsMeta.name)
            }
        }

        // Codes 0, 1 and 2 report FAILED and code 3 reports NONE; any other code posts nothing at
        // all.
        if (statusArr[0] == 0) {
            LyricsNotifier.notifyResultSimple(nextMusic, LyricsDefine.DownloadStatus.FAILED, this.isPaused)
        } else if (statusArr[0] == 1 || statusArr[0] == 2) {
            LyricsNotifier.notifyResultSimple(nextMusic, LyricsDefine.DownloadStatus.FAILED, this.isPaused)
        } else if (statusArr[0] == 3) {
            LyricsNotifier.notifyResultSimple(nextMusic, LyricsDefine.DownloadStatus.NONE, this.isPaused)
        }
    }

    protected val lyricsLayoutHeight: Int
        get() {
            val defines = LyricsDefine.INSTANCE
            defines.maxWidth = App.getInstance().resources.getDimensionPixelOffset(R.dimen.lyric_view_width)
            if (ConfigManager.getBooleanDefault("appconfig", "show_playing_list", AppConfigHolder.instance.getPlayConfig().isShowPlayingList())) {
                defines.maxWidth = App.getInstance().resources.getDimensionPixelOffset(R.dimen.lyric_view_width_plyinglist_open)
            }
            return defines.maxWidth
        }

    public fun execute() {
        if (this.isPlaying) {
            return
        }
        downloadLyrics(null)
    }

    public override fun run() {
        if (!this.isPlaying) {
            LyricsNotifier.notifyResultSimple(nextMusic, LyricsDefine.DownloadStatus.BEGIN, this.isPaused)
        }

        if (!this.isPlaying && nextMusic == null) {
            LyricsNotifier.notifyResultSimple(nextMusic, LyricsDefine.DownloadStatus.FAILED, this.isPaused)
            return
        }

        if (!this.isPlaying) {
            execute()
        }
    }
}
