/*
 * Routes every playback command in the app (play, pause, resume, next, previous, insert-next,
 * replace-queue, auto-continue) to the player control obtained from PlayerManager. Public methods
 * first check their input: null songs, an empty queue, MusicFilterRegistry matches and index
 * ranges. They then hand a private task to AudioFocusHelper.execAfterAudioFocusGranted, and only
 * that task touches the player. Each task clears the shared pauseByUser flag before starting,
 * except replaceAndPlayTask when its play condition blocks it. The user-pause paths set the flag
 * back to true. A lazily built application-scoped view model tracks load-more state for the active
 * playlist and supplies the coroutine scope exposed here.
 */
package cn.zenrevik.autolite.playcontrol

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import api.facade.KwApiV2

import app.display2.MusicListUtils
import app.display2.ToastUtils
import app.filter.MusicFilterRegistry
import app.model.ResponseResult
import app.navigation.NavControllerProxy
import app.playback2.PlayQueueRequest
import app.playback2.PlayStateManager
import app.user.UserInfoHelper

import app.player2.PlayerController
import player.PlayerManager
import player.PlayMusicHelper

import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.personalrec.PersonalRecPlayMgr
import cn.zenrevik.autolite.playcontrol.loadmore.PlaylistLoadMoreMgr
import cn.zenrevik.autolite.ui.fragment.NowPlayingFragment
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.ListType
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicList
import cn.zenrevik.base.config.ContinuePlayFrom
import cn.zenrevik.base.util.AppActivityManager
import cn.zenrevik.base.util.AudioFocusHelper
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.kwmusiccar.ui.nav.NavRuntimeConf
import cn.zenrevik.pay.AllPayPlayInterceptUtil
import cn.zenrevik.service.PlayProxy
import cn.zenrevik.statistics.SourceType
import cn.zenrevik.unkeep.base.bean.PauseLevel
import cn.zenrevik.unkeep.base.bean.PlayFrom

import events.EventBus
import listener.LoadListener
import logging.Logger2
import x.ThemeColors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

object KwPlayController {

    /**
     * The view model is built on first access, with the application instance as the
     * ViewModelStoreOwner, so it lives as long as the app rather than any screen.
     */
    private val viewModelLazy = lazy {
        ViewModelProvider(KwApp.getInstance(), PlayControllerViewModel.factory())
            .get(PlayControllerViewModel::class.java)
    }
    private val viewModel: PlayControllerViewModel by viewModelLazy

    /**
     * Reading this property, or viewModelScope below, forces the lazy view model to be created.
     */
    val loadMoreState: StateFlow<PlaylistLoadMoreMgr.LoadMoreState>
        get() = viewModel.loadMoreState
    val viewModelScope: CoroutineScope
        get() = viewModel.viewModelScope

    init {
        Logger2.info("KwPlayController", "init")
    }

    /**
     * Set to true only by pauseWithTip and by the pausing branch of togglePlayPause; every play
     * task resets it to false. pause() and pausePlayer leave it untouched.
     */
    private var pauseByUser: Boolean = false

    fun isPauseByUser(): Boolean {
        return pauseByUser
    }

    /**
     * Delegates to the view model's reset; checkLoadMore calls this when the queue is close to its
     * end.
     */
    fun loadMore() {
        viewModel.reset()
    }


    fun checkPlaylistLoadMore() {
        checkLoadMore()
    }

    fun checkLoadMore() {
        // Counts the songs left after the current index. For example, 20 songs at
        // index 17 leave 3, which triggers loadMore(); a null list does nothing.
        val nowPlayingList = PlayerManager.getPlayControl().playList ?: return
        val nowPlayingIndex = PlayerManager.getPlayControl().getCurrentIndex()
        val remainNums = nowPlayingList.size - nowPlayingIndex
        // The threshold is inclusive: 20 songs at index 16 leave 4, so nothing is loaded yet.
        if (remainNums <= 3) {
            loadMore()
        }
    }

    /**
     * Advances automatically when the current song ends. Passing false means an empty queue only
     * shows a toast (when in foreground) instead of starting recommendations.
     */
    fun autoPlayNext() {
        Logger2.info("KwPlayController", "autoPlayNext")
        if (handleEmptyPlayList(false, PlayFrom.TOUCHSCREEN.value)) {
            return
        }
        // A registry match with no specific song cancels the advance entirely.
        if (MusicFilterRegistry.INSTANCE.matchesAny(null)) {
            return
        }
        // If focus was lost and playback paused because of it, the player stays paused rather than
        // jumping to the next song.
        if (AudioFocusHelper.isFocusLostAndPaused()) {
            Logger2.info("KwPlayController", " autoPlayNext isLostAudioFoucus:true pauseByFocusChange:true")
            return
        }
        AudioFocusHelper.execAfterAudioFocusGranted { pausePlaybackTask() }
        // This runs right after the task is handed to the focus helper, not after the task itself
        // has run.
        AllPayPlayInterceptUtil.instance.tryShowVipIntercept()
    }

    /**
     * No empty-queue check here; autoContinuePlayTask skips restarting when the list is null or
     * empty.
     */
    fun autoContinuePlay() {
        Logger2.info("KwPlayController", "autoContinuePlay")
        AudioFocusHelper.execAfterAudioFocusGranted { autoContinuePlayTask() }
    }

    /**
     * Play modes are only offered for a non-null queue that is not a radio list.
     */
    fun isNowPlayListSupportPlayMode(): Boolean {
        val playList = PlayerManager.getPlayControl().playList
            ?: run {
                Logger2.debug("KwPlayController", "isNowPlayListSupportSetPlayMode-musicList==null")
                return false
            }
        if (playList.type == ListType.LIST_RADIO) {
            Logger2.debug("KwPlayController", "isNowPlayListSupportSetPlayMode-listRadio")
            return false
        }
        return true
    }

    fun isPlaying(): Boolean {
        return PlayerManager.getPlayControl().status == PlayProxy.Status.PLAYING
    }

    fun isPlayingOrBuffering(): Boolean {
        val s = PlayerManager.getPlayControl().status
        return s == PlayProxy.Status.PLAYING || s == PlayProxy.Status.BUFFERING
    }

    /**
     * INIT is counted as preparing, so a song that is still loading reports true here but false
     * from isPlaying.
     */
    fun isPlayingOrPreparing(): Boolean {
        val s = PlayerManager.getPlayControl().status
        return s == PlayProxy.Status.INIT || s == PlayProxy.Status.PLAYING || s == PlayProxy.Status.BUFFERING
    }

    fun isPlayListEmpty(): Boolean {
        val st = PlayerManager.getPlayControl()
        Logger2.info("KwPlayController", "isPlayListEmpty " + PlayerManager.getListMgr().isLoaded() + " | " + st.playList?.size + " || " + st.currentMusic)
        // A list that exists but has no current song still counts as empty, so callers treat it as
        // nothing to play.
        return st.playList == null || st.currentMusic == null
    }

    /**
     * Pauses at user level without a tip and without marking pauseByUser.
     */
    fun pause() {
        pauseOrShowTip(false, false)
    }

    fun playNext(playFrom: Int) {
        playNextFrom(playFrom, false)
    }

    /**
     * The playFrom value travels as the position argument of playAtPosition and ends up as the
     * source tag in playPreviousTask.
     */
    fun playPreviousFrom(playFrom: Int) {
        playAtPosition(playFrom, false)
    }

    /**
     * Reloads the current song only when it is a paid, charged song, the user is bound and it is
     * actively playing. The reload resumes from currentPos, which playMusicAt passes through as
     * the start offset within the song.
     */
    fun replay() {
        Logger2.info("KwPlayController", "replay")
        val st = PlayerManager.getPlayControl() ?: return
        val playingMusic = st.currentMusic ?: return
        if (playingMusic.isPaidAndCharge() && UserInfoHelper.isBound()) {
            if (st.status == PlayProxy.Status.PLAYING) {
                playMusicAt(playingMusic, st.currentPos, PlayFrom.OTHER.value)
            }
        }
    }

    fun stop() {
        PlayerManager.getPlayControl().stop()
    }

    fun continuePlay(from: ContinuePlayFrom = ContinuePlayFrom.KW_PLAY_CONTROLLER_PLAY_MUSIC) {
        continuePlayWithFrom(from, showNowPlay = true, playFrom = PlayFrom.TOUCHSCREEN.value)
    }

    /**
     * Returns false for an empty queue. Otherwise it returns whatever execAfterAudioFocusGranted
     * returns for the resume task.
     */
    fun continuePlayWithFrom(
        from: ContinuePlayFrom = ContinuePlayFrom.KW_PLAY_CONTROLLER_PLAY_MUSIC,
        showNowPlay: Boolean,
        playFrom: Int = PlayFrom.TOUCHSCREEN.value
    ): Boolean {
        if (handleEmptyPlayList(showNowPlay, playFrom)) {
            Logger2.info("KwPlayController", "continuePlay empty list")
            return false
        }
        Logger2.info("KwPlayController", "continuePlay from:" + from)
        return AudioFocusHelper.execAfterAudioFocusGranted { continuePlayTask() }
    }

    fun pauseWithTip() {
        // The flag is set before the pause attempt, so it becomes true even when the queue is
        // empty and only a tip is shown.
        setPauseByUser(true)
        pauseOrShowTip(true, false)
    }

    fun pausePlayer(isOther: Boolean) {
        Logger2.warn("KwPlayController", "pause")
        // Pausing is done by setting a pause level: PAUSE_OTHER when the pause comes from
        // elsewhere, PAUSE_USER otherwise.
        PlayerManager.getPlayControl().setPauseLevel(if (isOther) PauseLevel.PAUSE_OTHER else PauseLevel.PAUSE_USER)
    }

    fun pauseOrShowTip(showTip: Boolean, isOther: Boolean) {
        if (isPlayListEmpty()) {
            if (AppActivityManager.getInstance().isInForeground && showTip) {
                val msg = KwApp.getInstance().getString(R.string.tip_empty_play_list)
                ToastUtils.postShow(msg)
            }
        } else {
            pausePlayer(isOther)
        }
    }

    /**
     * The suppress count is reset before playing. The song starts at offset 0 with source 0, which
     * toPlayFrom maps to AUTOPLAY.
     */
    fun playMusic(music: Music?) {
        Logger2.info("KwPlayController", "play3")
        PlayStateManager.resetSuppressCount()
        playMusicAt(music, 0, 0)
    }

    /**
     * Only songs already in the current queue can be played this way; position is the start offset
     * within the song, and the queue index comes from indexOf.
     */
    fun playMusicAt(music: Music?, position: Int, playFrom: Int) {
        Logger2.info("KwPlayController", "play2")
        if (music == null) {
            Logger2.info("KwPlayController", "play music is null")
            return
        }
        val nowPlayingList = PlayerManager.getPlayControl().playList ?: run {
            Logger2.info("KwPlayController", "nowPlayingList is null")
            return
        }
        val index = nowPlayingList.indexOf(music)
        if (index <= -1 || nowPlayingList.size <= index) {
            // A song missing from the queue is only logged; nothing plays and no focus is
            // requested.
            Logger2.error("KwPlayController", " NowPlayingList Changed!! curMusic can't find")
        } else {
            AudioFocusHelper.execAfterAudioFocusGranted { playMusicListTask(nowPlayingList, index, position, playFrom) }
        }
    }

    /**
     * position selects the song in the list and musicStartPos is the offset within that song,
     * matching the argument order of playList.
     */
    fun playMusicList(list: MusicList?, position: Int, musicStartPos: Int, playFrom: Int) {
        Logger2.info("KwPlayController", "playList")
        if (list != null) {
            AudioFocusHelper.execAfterAudioFocusGranted { playListTask(list, position, musicStartPos, playFrom) }
        } else {
            Logger2.info("KwPlayController", "play music is null")
        }
    }

    fun playNextFrom(playFrom: Int, showNowPlay: Boolean = false) {
        Logger2.debug("KwPlayController", "playNext")
        if (handleEmptyPlayList(showNowPlay, PlayFrom.TOUCHSCREEN.value)) {
            return
        }
        // The controller is captured here, and the focus task calls playNext on this same
        // instance.
        val st = PlayerManager.getPlayControl()
        if (MusicFilterRegistry.INSTANCE.matchesAny(null)) {
            return
        }
        AudioFocusHelper.execAfterAudioFocusGranted { playNextTask(st, playFrom) }
    }

    /**
     * Puts a song directly after the current one in the temporary list. With autoPlay it also
     * starts that song, or the next one when it is already queued next.
     */
    fun insertMusicToNext(music: Music, autoPlay: Boolean) {
        Logger2.info("KwPlayController", "[insertMusic2Next] musicId:" + music.rid + " autoPlay:" + autoPlay)
        if (MusicFilterRegistry.INSTANCE.matchesAny(music)) {
            Logger2.info("KwPlayController", "[insertMusic2Next] check music false")
            return
        }
        val nowPlayingList = PlayerManager.getPlayControl().playList
        // With no queue at all, the song becomes a one-song queue through the foreground-only
        // path, which replaces and plays immediately.
        if (nowPlayingList == null || nowPlayingList.isEmpty()) {
            Logger2.info("KwPlayController", "insertPlayList nowPlayingList empty")
            playAndAddToPlayList(music, true, "deeplink_")
            return
        }
        val musicList = PlayerManager.getListMgr().getMusicListByName("list.temporary")
        // An empty temporary list with a non-empty queue either replaces the queue with this one
        // song (autoPlay) or moves the song into the temporary list without playing.
        if (musicList == null || musicList.size == 0) {
            Logger2.info("KwPlayController", "insertPlayList empty last")
            if (autoPlay) {
                val arr = ArrayList<Music>().apply { add(music) }
                val request = PlayQueueRequest(arr, "deeplink_", null)
                replaceAndPlay(request)
            } else {
                PlayerManager.getListMgr().moveMusic("list.temporary", music)
            }
        } else {
            val currentMusic = PlayerManager.getPlayControl().currentMusic
            // Songs are matched by rid, so re-inserting the playing song just restarts it from 0.
            if (currentMusic != null && currentMusic.rid == music.rid) {
                Logger2.info("KwPlayController", "insert music is now playing music")
                PlayerManager.getPlayControl().seek(0)
                if (autoPlay) {
                    continuePlay(ContinuePlayFrom.DEEP_LINK)
                }
                return
            }
            // The target is the slot after the player's current index. For example, current index
            // 5 gives target 6.
            val currentIndex = PlayerManager.getPlayControl().getCurrentIndex()
            var insertPosition = currentIndex + 1
            if (insertPosition < musicList.size) {
                val musicNext = musicList.getOrNull(insertPosition)
                if (musicNext != null && musicNext.rid == music.rid) {
                    Logger2.info("KwPlayController", "insertPlayList next is right")
                    if (autoPlay) {
                        playNextFrom(PlayFrom.OTHER.value, false)
                    }
                    return
                }
            }
            // The song is removed again only when addMusic reports an index of zero or more. If
            // that index lies before the current one, the index returned by removeMusic is
            // subtracted from the target, clamped at 0. For example, current 5, target 6, add
            // returns 2, remove returns 1: the target becomes 5. If remove returned 6 or more, the
            // target would become 0.
            val oldIndex = PlayerManager.getListMgr().addMusic("list.temporary", music)
            if (oldIndex >= 0) {
                val newIndex = PlayerManager.getListMgr().removeMusic("list.temporary", music)
                if (oldIndex < currentIndex) {
                    insertPosition = (insertPosition - newIndex).takeIf { it > 0 } ?: 0
                }
            }
            PlayerManager.getListMgr().insertMusic("list.temporary", music, insertPosition)
            Logger2.info("KwPlayController", "insertPlayList 2 next")
            if (autoPlay) {
                playMusic(music)
            }
        }
    }

    /**
     * Always goes through the focus task, since foregroundOnly is false here.
     */
    fun playAndAddToList(music: Music?) {
        playAndAddToPlayList(music, false, "")
    }

    fun playAndAddToPlayList(music: Music?, foregroundOnly: Boolean, playSource: String) {
        Logger2.info("KwPlayController", "playAndAddToPlayList dealStartup:" + foregroundOnly)
        if (music == null) {
            Logger2.info("KwPlayController", "playAndAddToPlayList music is null")
            return
        }
        if (MusicFilterRegistry.INSTANCE.matchesAny(music)) {
            Logger2.info("KwPlayController", "playAndAddToPlayList music is intercept")
            return
        }
        // Only when foregroundOnly is set and the queue is empty does the song replace the queue
        // as a single AUTOPLAY entry at index 0. Otherwise it plays through playSingleMusicTask.
        if (foregroundOnly) {
            val musicListCurList = PlayerManager.getPlayControl().playList
            if (musicListCurList == null || musicListCurList.isEmpty()) {
                Logger2.info("KwPlayController", "playAndAddToPlayList replaceAndPlay")
                val arr = ArrayList<Music>().apply { add(music) }
                val request = PlayQueueRequest(arr, playSource, null, 0, PlayFrom.AUTOPLAY.value)
                replaceAndPlay(request)
                return
            }
        }
        AudioFocusHelper.execAfterAudioFocusGranted { playSingleMusicTask(music) }
    }

    /**
     * Inserts the request's playable songs into the temporary queue and plays the requested one.
     * The request is rejected if its list is null or empty, its startIndex is out of range, or the
     * song there is null.
     */
    fun play(playQueueRequest: PlayQueueRequest) {
        Logger2.info("KwPlayController", "[play]")
        val musics = playQueueRequest.musicList
        if (musics == null) {
            Logger2.info("KwPlayController", "Invalid musics list")
            return
        }
        val validMusics = musics.takeIf { it.isNotEmpty() } ?: run {
            Logger2.info("KwPlayController", "Invalid musics list")
            return
        }
        val originalPosition = playQueueRequest.startIndex
        if (originalPosition !in validMusics.indices) {
            Logger2.info("KwPlayController", "Invalid position: $originalPosition (list size:${validMusics.size})")
            return
        }
        val targetMusic = validMusics.getOrNull(originalPosition) ?: run {
            Logger2.info("KwPlayController", "Null music at position:$originalPosition")
            return
        }
        // Drops null and non-playable entries. If nothing is left, a failure toast is shown and
        // the method returns.
        val availablePlayList = validMusics.mapNotNull { music -> music?.takeIf { it.isPlayable } }
            .ifEmpty {
                Logger2.info("KwPlayController", "No playable music available")
                ToastUtils.postShow(KwApp.getInstance().getString(R.string.play_music_failed))
                return
            }
        // The requested song is located again in the filtered list. For example, [A unplayable, B,
        // C] with startIndex 2 plays C at 1. With startIndex 0, A is missing, so the fallback
        // plays B at 0.
        val playPosition = availablePlayList.indexOf(targetMusic).takeIf { it >= 0 } ?: run {
            Logger2.warn("KwPlayController", "Music ${targetMusic.name} not found in playable list, fallback to first")
            0
        }
        // currentIndex becomes the insertion point in the temporary list; a negative value falls
        // back to the start.
        val newPosition = playQueueRequest.currentIndex.takeIf { it >= 0 } ?: run {
            Logger2.warn("KwPlayController", "insertPos is Error, fallback to 0")
            0
        }
        val firstMusic = availablePlayList[playPosition]
        // Only the song that will play first is checked against the filter, not the whole list.
        if (MusicFilterRegistry.INSTANCE.matchesAny(firstMusic)) {
            return
        }
        AudioFocusHelper.execAfterAudioFocusGranted {
            playTemporaryListTask(availablePlayList, newPosition, playPosition, playQueueRequest)
        }
    }

    /**
     * Validates and filters the request the same way as play, but the task replaces the whole
     * current list instead of inserting into the temporary list.
     */
    fun replaceAndPlay(request: PlayQueueRequest) {
        Logger2.info("KwPlayController", "replaceAndPlay")
        val validMusics = request.musicList?.takeIf { it.isNotEmpty() } ?: run {
            Logger2.info("KwPlayController", "Invalid musics list")
            return
        }
        val originalPosition = request.startIndex
        if (originalPosition !in validMusics.indices) {
            Logger2.info("KwPlayController", "Invalid position: $originalPosition (list size:${validMusics.size})")
            return
        }
        val targetMusic = validMusics.getOrNull(originalPosition) ?: run {
            Logger2.info("KwPlayController", "Null music at position:$originalPosition")
            return
        }
        val availablePlayList = validMusics.mapNotNull { music -> music?.takeIf { it.isPlayable } }
            .ifEmpty {
                Logger2.info("KwPlayController", "No playable music available")
                ToastUtils.postShow(KwApp.getInstance().getString(R.string.play_music_failed))
                return
            }
        val playPos = availablePlayList.indexOf(targetMusic).takeIf { it >= 0 } ?: run {
            Logger2.warn("KwPlayController", "Music ${targetMusic.name} not found in playable list, fallback to first")
            0
        }
        val firstMusic = availablePlayList[playPos]
        if (MusicFilterRegistry.INSTANCE.matchesAny(firstMusic)) {
            return
        }
        AudioFocusHelper.execAfterAudioFocusGranted { replaceAndPlayTask(request, availablePlayList, playPos) }
    }

    /**
     * Fetches a band list with fixed arguments; a successful response replaces the queue through
     * onBillboardLoaded.
     */
    fun scheduleRefresh() {
        KwApiV2.fetchBandListInfo(16L, 0, 30) { response ->
            onBillboardLoaded(response)
        }
    }

    /**
     * Despite its name, position is passed on as the source tag of playPreviousTask, which calls
     * playPre.
     */
    fun playAtPosition(position: Int, showNowPlay: Boolean = false) {
        if (handleEmptyPlayList(showNowPlay, PlayFrom.TOUCHSCREEN.value)) {
            return
        }
        if (MusicFilterRegistry.INSTANCE.matchesAny(null)) {
            return
        }
        AudioFocusHelper.execAfterAudioFocusGranted { playPreviousTask(position) }
    }

    /**
     * Play recommend music
     *
     * @param type Recommend type
     */
    fun playRecommend(type: Int, completed: (() -> Unit)? = null) {
        Logger2.info("KwPlayController", "playRecommend:$type")
        PersonalRecPlayMgr.playRecommend(type, null, null, completed)
    }

    /**
     * Sets the suppress count to the current playback offset, then replays the given song from
     * that offset with source 0 (AUTOPLAY).
     */
    fun playAtCurrentPosition(music: Music?) {
        if (music == null) {
            Logger2.info("KwPlayController", "playPos music is null")
            return
        }
        val currentPos = PlayerManager.getPlayControl().currentPos
        Logger2.info("KwPlayController", "playPos currentPos:$currentPos")
        PlayStateManager.setSuppressCount(currentPos)
        playMusicAt(music, currentPos, 0)
    }

    /**
     * Toggle play/pause
     */
    fun togglePlayPause(showNowPlay: Boolean = true) {

        if (handleEmptyPlayList(showNowPlay, PlayFrom.TOUCHSCREEN.value)) return

        val st = PlayerManager.getPlayControl()

        // Pausing here calls the controller's pause directly, not pausePlayer, and marks the pause
        // as user-initiated.
        if (st.status == PlayProxy.Status.PLAYING) {
            st.pause()
            setPauseByUser(true)
        } else {
            // When the force-login preference is on and no login is pending, a login dialog is
            // shown instead of resuming.
            if (PreferenceUtil.getPlayForceLoginState() && !UserInfoHelper.isLoginPending()) {
                DialogUtils.showLoginIfNeeded()
            } else {
                continuePlay(ContinuePlayFrom.KW_PLAY_CONTROLLER_PLAY_PAUSE_MUSIC)
            }
        }
    }

    // --- Private auxiliary methods ---

    private fun handleEmptyPlayList(
        showNowPlay: Boolean, playFrom: Int = PlayFrom.TOUCHSCREEN.value
    ): Boolean {
        // Returns true when there is nothing to play, and callers then stop. With showNowPlay,
        // recommendations are started using playFrom as their type. Otherwise a toast is shown,
        // but only while the app is in the foreground.
        if (isPlayListEmpty()) {
            if (showNowPlay) {
                showNowPlayingPage(playFrom)
            } else if (AppActivityManager.getInstance().isInForeground) {
                ToastUtils.postShow(KwApp.getInstance().getString(R.string.tip_empty_play_list))
            }
            return true
        }
        return false
    }

    private fun showNowPlayingPage(playFrom: Int) {
        // Shows nothing directly; it starts recommendation playback with playFrom as the recommend
        // type.
        playRecommend(playFrom)
    }

    private fun setPauseByUser(paused: Boolean) {
        pauseByUser = paused
        Logger2.info("KwPlayController", "setPauseByUser: $pauseByUser")
    }

    /**
     * Each call subscribes a new listener under the same token; it is called from every
     * playTemporaryListTask and playSingleMusicTask run.
     */
    private fun registerSongChangedListener() {
        val listener = NowPlayingChangeListener()
        EventBus.getInstance().subscribe(ThemeColors.instance.getToken4(), listener)
    }

    private fun registerPlayStateListener() {
        val listener = PlayStateChangeListener()
        EventBus.getInstance().subscribe(ThemeColors.instance.getToken4(), listener)
    }

    /**
     * Converts the numeric source and applies it to the player after the play call in each task.
     */
    private fun applyPlayFrom(playFrom: Int) {
        val st = PlayerManager.getPlayControl()
        val from = toPlayFrom(playFrom)
        st.setPlayFrom(from)
    }

    /**
     * Values of 0 or below, and 1, stay AUTOPLAY; 2 to 7 map to the named sources; anything above
     * 7 becomes OTHER. For example, 3 gives EXTERNALOPERATIONS and 9 gives OTHER.
     */
    private fun toPlayFrom(playFrom: Int): PlayFrom {
        var from = PlayFrom.AUTOPLAY
        if (playFrom > 0) {
            when (playFrom) {
                1 -> {}
                2 -> from = PlayFrom.TOUCHSCREEN
                3 -> from = PlayFrom.EXTERNALOPERATIONS
                4 -> from = PlayFrom.FANGCONTROL
                5 -> from = PlayFrom.REARSCREEN
                6 -> from = PlayFrom.H5
                7 -> from = PlayFrom.VOICE
                else -> from = PlayFrom.OTHER
            }
        }
        return from
    }

    private fun onBillboardLoaded(response: ResponseResult<KwList<Music>>) {
        // Only a successful response with a non-null list replaces the queue; an empty list is
        // then rejected by replaceAndPlay.
        if (response.isOk) {
            val musics = response.data?.list
            if (musics != null) {
                val playParam = PlayQueueRequest(musics, "billboard", null)
                replaceAndPlay(playParam)
            }
        }
    }

    /**
     * Registered by replaceAndPlayTask; each event is forwarded as onLoadFinish.
     */
    class PlayStateChangeListener internal constructor() : EventBus.TypedCallback<LoadListener>() {
        override fun call() {
            listener.onLoadFinish()
        }
    }

    /**
     * Registered by the temporary-list and single-song tasks; each event is forwarded as
     * onLoadStart.
     */
    class NowPlayingChangeListener internal constructor() : EventBus.TypedCallback<LoadListener>() {
        override fun call() {
            listener.onLoadStart()
        }
    }

    private fun playTemporaryListTask(
        availablePlayList: List<Music>, newPosition: Int, playPosition: Int, request: PlayQueueRequest
    ) {
        setPauseByUser(false)

        registerSongChangedListener()

        val listMgr = PlayerManager.getListMgr()
        val srcListName = ListType.LIST_TEMPORARY.listName
        // Inserts the filtered songs that are not queued yet into the temporary list at
        // newPosition, then reads that list back by name so the player gets the updated instance.
        listMgr.insertMusics(srcListName, availablePlayList, newPosition)
        val srcList = PlayerManager.getListMgr().getMusicListByName(srcListName)

        // The chosen song plays where it stands in the queue; playback starts at time 0.
        PlayerManager.getPlayControl().playList(srcList, srcList?.indexOfMusic(availablePlayList[playPosition]) ?: playPosition, 0)
        // The source is applied only after playList has started the new queue.
        applyPlayFrom(request.playFrom)
    }

    /**
     * Plays the given list directly without touching the temporary list or registering listeners.
     */
    private fun playMusicListTask(list: MusicList, position: Int, musicStartPos: Int, playFrom: Int) {
        setPauseByUser(false)
        PlayerManager.getPlayControl().playList(list, position, musicStartPos)
        applyPlayFrom(playFrom)

    }

    private fun playListTask(list: MusicList, position: Int, musicStartPos: Int, playFrom: Int) {
        setPauseByUser(false)
        PlayerManager.getPlayControl().playList(list, position, musicStartPos)
        applyPlayFrom(playFrom)
    }

    private fun playSingleMusicTask(music: Music) {
        setPauseByUser(false)

        registerSongChangedListener()
        PlayMusicHelper.playMusic(music)
    }

    private fun playNextTask(st: PlayerController, playFrom: Int) {
        setPauseByUser(false)
        st.playNext()
        applyPlayFrom(playFrom)
    }

    private fun playPreviousTask(playFrom: Int) {
        setPauseByUser(false)
        PlayerManager.getPlayControl().playPre()
        applyPlayFrom(playFrom)
    }

    /**
     * Clears the user-pause flag and asks the controller to advance automatically, passing false.
     */
    private fun pausePlaybackTask() {
        setPauseByUser(false)
        PlayerManager.getPlayControl().autoNext(false)
    }

    private fun autoContinuePlayTask() {
        setPauseByUser(false)
        val st = PlayerManager.getPlayControl()
        val list = st.playList
        // Restarts the existing list at the current index from time 0, tagged as a
        // startup source. The focus pause state is reset even when the list is empty.
        if (list != null && list.size > 0) {
            MusicListUtils.run { list.withSourceType(SourceType.STARTUP_DEF) }
            st.playList(list, st.getCurrentIndex(), 0)
            // After restarting the queue, the view model is asked to load more so the list can
            // keep growing.
            viewModel.loadMore()
        }
        AudioFocusHelper.resetFocusPauseState()
    }

    private fun continuePlayTask() {
        setPauseByUser(false)
        PlayerManager.getPlayControl().continuePlay()
        // Resets the focus pause state in the same helper whose isFocusLostAndPaused check gates
        // autoPlayNext.
        AudioFocusHelper.resetFocusPauseState()
    }

    private fun replaceAndPlayTask(request: PlayQueueRequest, availablePlayList: List<Music>, playPosition: Int) {
        val playCondition = request.onLoadResult
        // A play condition that returns false stops the task before anything changes, so the
        // current list and the pause flag stay as they were.
        if (playCondition != null && !playCondition()) {
            Logger2.info("KwPlayController", "replaceAndPlay blocked by play condition")
            return
        }
        // The current list is cleared before the new songs are played.
        MusicListUtils.clearCurrentMusicList()

        val playListFrom = request.playListFrom
        // The new source is compared with the stored one before the stored one is overwritten.
        // toPlayList is therefore true only when the source changes.
        val sameList = playListFrom == PlayStateManager.getPlayListFrom()
        val toPlayList = !sameList
        PlayStateManager.setPlayListFrom(playListFrom)

        setPauseByUser(false)

        registerPlayStateListener()
        // Plays the filtered list starting at playPosition, after the play-state listener is
        // subscribed.
        PlayMusicHelper.playMusics(availablePlayList, playPosition)

        applyPlayFrom(request.playFrom)

        // The view model receives the request's load-more controller and source, so later loadMore
        // calls extend this list.
        viewModel.setPlaylist(request.loadMoreController, playListFrom)
        // Without a callback, open the now playing page when a new list starts
        request.onFinished?.invoke() ?: run {
            // The now playing page opens only when all of these hold: the list source changed, the
            // start was not AUTOPLAY, the start-in-play-page preference is on, the app is in the
            // foreground, and that page is not already showing.
            if (toPlayList && request.playFrom != PlayFrom.AUTOPLAY.value && PreferenceUtil.isStartInPlayPageOn() && AppActivityManager.getInstance().isInForeground && !NavControllerProxy.isCurrentPage(NowPlayingFragment::class.java)) {
                // In the main-tab layout the page is pushed; otherwise it replaces the current
                // destination.
                if (NavRuntimeConf.isVpMainTab) {
                    NavControllerProxy.navigateTo(NowPlayingFragment::class.java)
                } else {
                    NavControllerProxy.navigateReplace(NowPlayingFragment::class.java, true, false)
                }
            }
        }
    }

}
