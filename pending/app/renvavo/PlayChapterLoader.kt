/*
 * Loads the next page of chapters for the book being played once playback nears the end of the
 * play list, then passes the result to the PlaybackListener presenter through PlayStateDispatcher.
 * requestMore checks the isRunning guard and a 10-chapter threshold, then fetches a page after the
 * last chapter's rid. The response goes to onChapterListResponse and then to checkChapterPay,
 * which runs a ChapterChargeTask through ChargeUtil. On charge success the chapters are inserted
 * into the play list, but only if its last rid still equals lastRequestRid. isRunning and
 * lastRequestRid are shared between a request and its later callbacks.
 */
package app.renvavo

import app.playback.PlaybackListener
import app.charge2.ChapterChargeTask
import app.playstate.PlayState
import app.playstate.PlayStateDispatcher
import app.service.ServiceLocator
import cn.zenrevik.base.util.ChargeUtil
import cn.zenrevik.bean.BookBean
import cn.zenrevik.bean.ChapterBean
import cn.zenrevik.bean.online.ChapterListInfo
import cn.zenrevik.service.PlayDelegate.ErrorCode
import app.chapterapi.ApiResponse
import app.chapterapi.ChapterApi
import app.request.ChapterListRequest
import logging.Logger2

/**
 * 章节批量加载仓库：统一处理防抖、分页请求、付费检测与交接 Presenter。
 */
object PlayChapterLoader {

    /**
     * Receives charge-check errors from checkChapterPay; only one listener is held at a time.
     */
    interface ErrorListener {
        fun onError(errorType: ErrorCode?)
    }
    /**
     * Set when requestMore sends a request; cleared by scheduleChapterLoad or by a rejected
     * response. While it is set, requestMore answers the presenter at once with code 1000 and no
     * chapters.
     */
    private var isRunning = false
    /**
     * The rid of the play list's last chapter when the request was sent; isLastChapter compares
     * against it.
     */
    private var lastRequestRid: Long = 0

    private var listener: ErrorListener? = null

    /**
     * Replaces any earlier listener; passing null stops error delivery.
     */
    fun setErrorListener(errorListener: ErrorListener?) {
        listener = errorListener
    }

    /**
     * Returns false only when the play list exists and its last rid differs. A null list gives
     * true, and so does an exception, for example an empty list where index size - 1 is -1.
     */
    private fun isLastChapter(): Boolean {
        val playList = getPlayChapters()
        return try {
            if (playList != null && lastRequestRid != playList[playList.size - 1].mRid) {
                false
            } else true
        } catch (e: Exception) {
            true
        }
    }

    /**
     * The defaults -1 and -2 never match, so a null on either side gives false. An exception, such
     * as index 0 on an empty list, counts as the same book. For example, null chapterBeans gives
     * -2 against the play list's id, so the result is false.
     */
    private fun isSameBook(chapterBeans: List<ChapterBean>?): Boolean {
        return try {
            val playList = getPlayChapters()
            val playListBookId = playList?.get(0)?.mBookId ?: -1
            val requestBookId = chapterBeans?.get(0)?.mBookId ?: -2
            playListBookId == requestBookId
        } catch (e: Exception) {
            true
        }
    }

    /**
     * The presenter is notified on the next stateBookPlay only for the same book, but the running
     * flag is cleared either way.
     */
    private fun scheduleChapterLoad(append: Boolean, chapterBeans: List<ChapterBean>?, code: Int) {
        if (isSameBook(chapterBeans)) {
            // The notification is asynchronous, so isRunning is already cleared before the
            // presenter runs.
            PlayStateDispatcher.getInstance().asyncNotify(
                PlayState.stateBookPlay,
                object : PlayStateDispatcher.StateListener<PlaybackListener>() {
                    override fun notifyPresenter() {
                        (target as PlaybackListener).loadChapters(append, chapterBeans, code)
                    }
                })
        }
        isRunning = false
    }

    private fun onChapterListResponse(append: Boolean, bookBean: BookBean?, response: ApiResponse?, data: ChapterListInfo?) {
        // Only a non-null chapter list with response code 200 goes on. Any other response just
        // clears isRunning and sends the presenter nothing.
        if (data != null && data.chapterBeans != null && response != null && response.code == 200) {
            if (data.chapterBeans.isNotEmpty()) {
                checkChapterPay(
                    true,
                    append,
                    bookBean,
                    data.chapterBeans
                )
            } else {
                // An empty page passes null chapters, so isSameBook is false and only isRunning is
                // cleared.
                scheduleChapterLoad(append, null, 1000)
            }
        } else {
            isRunning = false
        }
    }

    /**
     * 检测章节收费
     */
    fun checkChapterPay(
        insert: Boolean,
        append: Boolean,
        book: BookBean?,
        chapters: List<ChapterBean>?
    ) {
        // The anonymous task captures insert, append and chapters; ChargeUtil drives its
        // callbacks.
        ChargeUtil.requestDownload(object : ChapterChargeTask(
            book,
            chapters
        ) {
            override fun onStart() {
                Logger2.i("CtRenvaVoRepo", "netFailed")
                // Reports the captured, unfiltered chapters with code 10054 and clears isRunning.
                scheduleChapterLoad(append, chapters, 10054)
            }

            override fun onError(errorType: ErrorCode) {
                Logger2.i("CtRenvaVoRepo", "playByPay error: $errorType")
                listener?.onError(errorType)
            }

            // The chapterBeans argument is only logged; the captured chapters are what get
            // inserted and reported.
            override fun onChargeSuccess(chapterBeans: List<ChapterBean>) {
                Logger2.i("CtRenvaVoRepo", "checkChapterPayInfo resume $chapterBeans")
                val playList = getPlayChapters()
                Logger2.i("CtRenvaVoRepo", "checkChapterPayInfo resume now play list: $playList")
                // If the play list's last rid changed after the request was sent, this result is
                // dropped.
                if (isLastChapter()) {
                    if (insert) {
                        Logger2.i("CtRenvaVoRepo", "checkChapterPayInfo resume insert play list")
                        // With append the page goes after the current end; otherwise it is
                        // inserted at index 0.
                        if (append) {
                            if (chapters != null && playList != null) {
                                playList.addAll(chapters)
                            }
                        } else {
                            if (chapters != null && playList != null) {
                                playList.addAll(0, chapters)
                            }
                        }
                        // Passes the same list object that was just changed in place.
                        ServiceLocator.getMediaConfig().updatePlayList(playList, true)
                    }
                    scheduleChapterLoad(append, chapters, 200)
                }
            }

            override fun onChaptersLoaded(chapters: MutableList<ChapterBean>) {
                /* no-op */
            }
        }, false)
    }

    /**
     * 请求更多章节
     */
    fun requestMore(append: Boolean) {
        // A second caller gets an immediate empty answer instead of starting a parallel request.
        if (isRunning) {
            Logger2.d("CtRenvaVoRepo", "other check instance is running")
            PlayStateDispatcher.getInstance().asyncNotify(
                PlayState.stateBookPlay,
                object : PlayStateDispatcher.StateListener<PlaybackListener>() {
                    override fun notifyPresenter() {
                        (target as PlaybackListener).loadChapters(append, null, 1000)
                    }
                })
            return
        }
        val currentBook = getCurrentBook()
        val playList = getPlayChapters()
        var cacheSize = 0
        if (playList != null) {
            cacheSize = playList.size
        }
        val playPosition = getCurrentPosition()
        // Passing null chapters means no presenter is notified; the call only clears isRunning.
        if (currentBook == null || playList == null || cacheSize <= 0) {
            scheduleChapterLoad(append, null, 1000)
            return
        }
        Logger2.d(
            "CtRenvaVoRepo",
            "now play pos is $playPosition total is $cacheSize"
        )
        // Fetches only inside the last 10 chapters. For example, with 30 chapters the condition is
        // 20, so positions 0 to 20 return here and 21 onward fetch.
        val condition = cacheSize - 10
        if (playPosition <= condition) {
            Logger2.d(
                "CtRenvaVoRepo",
                "ignore requestMore, now play pos is $cacheSize condition is $condition"
            )
            return
        }
        // 播放列表里最后一章
        val lastChapter = playList[cacheSize - 1]
        isRunning = true
        val request = ChapterListRequest()
        request.mode = 3
        val rid = lastChapter.mRid
        request.rid = rid.toString()
        // The page is keyed by the last chapter's rid, with 50 entries and page "1".
        request.pageSize = 50
        request.page = "1"
        lastRequestRid = lastChapter.mRid
        // The callback uses the book captured now, not the book current when the response arrives.
        ChapterApi.fetch(request) { response, data ->
            onChapterListResponse(append, currentBook, response, data)
        }
    }

    /**
     * These helpers read live state from the player controller on each call, with no caching.
     */
    private fun getCurrentBook(): BookBean? {
        return ServiceLocator
            .getPlayerController()
            .getCurrentBook()
    }

    private fun getCurrentPosition(): Int {
        return ServiceLocator
            .getPlayerController()
            .getCurrentPosition()
    }

    private fun getPlayChapters(): MutableList<ChapterBean>? {
        return ServiceLocator
            .getPlayerController()
            .getPlayChapters()
    }
}
