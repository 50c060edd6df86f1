/*
 * Binds the now-playing layout in onViewCreated and from then on keeps it in step with the player.
 * Coroutines on the view lifecycle collect play state, favourite state, progress and player style,
 * and the observer objects call the update methods below. Clicks go straight to KwPlayController
 * or to PlayerManager's play control. The lateinit views exist only once onViewCreated has run, so
 * most update methods return early when view is null. The list observer is attached to the event
 * bus in onViewCreated and detached in onDestroyView.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.deeplink3.DeepLinkHelper
import app.display2.MusicListUtils
import app.playback2.PlayStateManager
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.playerstyle.KwPlayerStyleManager
import cn.zenrevik.autolite.mode.playerstyle.PlayerStyleViewModel
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.autolite.playcontrol.viewmodel.PlayStateViewModel
import cn.zenrevik.autolite.ui.dialog.PlayingMusicListDialog
import cn.zenrevik.autolite.uilib.DrawLyricView
import cn.zenrevik.autolite.uilib.MusicLyricViewDrawHelper
import cn.zenrevik.autolite.uilib.playercover.PlayingCoverContainer
import cn.zenrevik.autolite.ui.view.refresh.CommonRefreshLayout
import cn.zenrevik.base.bean.Music
import cn.zenrevik.pay.viewmodle.PlayingTopPayController
import cn.zenrevik.unkeep.base.bean.PlayFrom
import cn.zenrevik.unkeep.service.downloader.DownloadChecker
import kotlinx.coroutines.launch
import logging.Logger2
import player.PlayerManager
import playerstyle.PlayerStyleViewData

/**
 * 播放页
 * The now-playing screen (tab 4, deep link t=3017): cover, song, lyrics following the position,
 * progress with seeking, the controls and play mode, liking and downloading the song, and the play
 * queue. Its parts (ObservePlayState, PlayStateObserver, FavStateObserver, DialogObserver,
 * MusicListObserver, ImmerseSystemBarUpdater...) call back into it.
 */
class NowPlayingFragment : BaseFragment(R.layout.fragment_playing) {

    companion object {
        const val margin006Percent = 0.06f
        const val margin024Percent = 0.24f
    }

    /**
     * Set in onViewCreated. It is scoped to this fragment, not to its view, and is also handed to
     * the cover for style updates.
     */
    lateinit var mPlayStateViewModel: PlayStateViewModel
    lateinit var allViewLayout: View
    lateinit var nameLayout: View
    lateinit var bottomView: View
    lateinit var seekBar: SeekBar
    lateinit var openListBt: View
    lateinit var playListLayout: ViewGroup
    lateinit var playListTopLayout: View
    var rlPlayRect: View? = null
    var fragTopRightBtnLayout: View? = null
    var playingCoverView: PlayingCoverContainer? = null
    var refreshLayout: CommonRefreshLayout? = null
    var topPayController: PlayingTopPayController? = null
    var mIsImmersive = false
    val mPlayPageProxy = PlayPageProxy()

    private lateinit var songName: TextView
    private lateinit var songArtist: TextView
    private lateinit var curProgress: TextView
    private lateinit var totalProgress: TextView
    private lateinit var playPause: Button
    private lateinit var modeButton: Button
    private lateinit var likeButton: Button
    private lateinit var downButton: Button
    private var lyricView: DrawLyricView? = null
    private var lyricHelper: MusicLyricViewDrawHelper? = null
    private var queueDialog: PlayingMusicListDialog? = null
    private var dialogShow = false
    private var preStart = false
    /**
     * True while the user drags the seek bar; updateProgress then ignores player positions, so the
     * thumb does not jump back under the finger.
     */
    private var seekBarTouched = false
    /**
     * Attached to the event bus for OBSERVER_LIST in onViewCreated and detached in onDestroyView;
     * the two calls are paired so a destroyed view gets no list events.
     */
    private val musicListObserver = MusicListObserver(this)
    private val dialogObserver = DialogObserver(this)

    /** Lays the page out again when the window insets change. */
    inner class PlayPageProxy {
        // Only asks for a new layout pass, and does nothing while the fragment has no view.
        fun onWindowInsetsChanged() {
            view?.requestLayout()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPlayStateViewModel = ViewModelProvider(this).get(PlayStateViewModel::class.java)
        allViewLayout = view.findViewById(R.id.frag_playing_all_layout)
        rlPlayRect = view.findViewById(R.id.frag_playing_control)
        nameLayout = view.findViewById(R.id.frag_playing_name_layout)
        bottomView = view.findViewById(R.id.frag_playing_bottom_view)
        seekBar = view.findViewById(R.id.frag_playing_seekbar)
        openListBt = view.findViewById(R.id.frag_playing_play_list_open)
        playListLayout = view.findViewById(R.id.frag_playing_play_list)
        playListTopLayout = view.findViewById(R.id.frag_playing_play_list_close)
        playingCoverView = view.findViewById(R.id.frag_playing_img)
        lyricView = view.findViewById(R.id.frag_playing_lyric)
        // The helper is started here and stopped in onDestroyView; it exists only when the layout
        // has a lyric view.
        lyricHelper = lyricView?.let { MusicLyricViewDrawHelper(it) }?.also { it.start(requireContext()) }
        songName = view.findViewById(R.id.frag_playing_song_name)
        songArtist = view.findViewById(R.id.frag_playing_song_art)
        curProgress = view.findViewById(R.id.frag_playing_cur_progress)
        totalProgress = view.findViewById(R.id.frag_playing_total_progress)
        playPause = view.findViewById(R.id.frag_playing_play_pause)
        modeButton = view.findViewById(R.id.frag_playing_mode)
        likeButton = view.findViewById(R.id.frag_playing_like)
        downButton = view.findViewById(R.id.frag_playing_down)

        // Clicks go straight to the controllers; the button labels change only when the observers
        // call back, not here.
        playPause.setOnClickListener { KwPlayController.togglePlayPause(false) }
        view.findViewById<View>(R.id.frag_playing_pre).setOnClickListener {
            KwPlayController.playPreviousFrom(PlayFrom.TOUCHSCREEN.value)
        }
        view.findViewById<View>(R.id.frag_playing_next).setOnClickListener {
            KwPlayController.playNext(PlayFrom.TOUCHSCREEN.value)
        }
        modeButton.setOnClickListener {
            if (KwPlayController.isNowPlayListSupportPlayMode()) {
                val control = PlayerManager.getPlayControl()
                // Cycles the mode through 0 to 3: from 3, (3 + 1) % 4 gives 0. Nothing changes
                // when the list playing does not support play modes.
                control.setPlayMode((control.playMode + 1) % 4)
            }
        }
        // Favourite and download act on the song playing at click time, and do nothing when no
        // song is playing.
        likeButton.setOnClickListener {
            PlayerManager.getPlayControl().currentMusic?.let { MusicListUtils.toggleFavorite(it, PlayFrom.TOUCHSCREEN.value) }
        }
        downButton.setOnClickListener {
            PlayerManager.getPlayControl().currentMusic?.let { PlayerManager.getDownloadMgr().addTask(it, null, true) }
        }
        openListBt.setOnClickListener { showPlayingList() }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only a drag updates the time label here; the player does not seek until the
                // finger lifts.
                if (fromUser) {
                    curProgress.text = formatTime(progress)
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                seekBarTouched = true
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                seekBarTouched = false
                // The flag is cleared before seeking, so the progress flow moves the thumb again
                // from the new position.
                PlayerManager.getPlayControl().seek(bar.progress)
            }
        })

        // Each collector runs on the view lifecycle's scope, so all of them are cancelled when the
        // view is destroyed and started again with a new view.
        viewLifecycleOwner.lifecycleScope.launch { observePlayState(this@NowPlayingFragment) }
        viewLifecycleOwner.lifecycleScope.launch { PlayStateObserver(this@NowPlayingFragment).observe() }
        viewLifecycleOwner.lifecycleScope.launch { FavStateObserver(this@NowPlayingFragment).observe() }
        viewLifecycleOwner.lifecycleScope.launch {
            PlayStateManager.progressStateFlow.collect { updateProgress(it.playPos) }
        }
        // The cover: the player style gives the cover view, the style view model the playing song's cover.
        playingCoverView?.let { cover ->
            val coverUpdater = CoverBitmapUpdater(cover)
            val styleViewModel = ViewModelProvider(this).get(PlayerStyleViewModel::class.java)
            viewLifecycleOwner.lifecycleScope.launch {
                // The cover view handles style changes itself, and it is also given the play-state
                // view model.
                KwPlayerStyleManager.getStyleInfo().collect { cover.handleStyleUpdate(it, false, mPlayStateViewModel) }
            }
            viewLifecycleOwner.lifecycleScope.launch {
                // A null cover clears the view; any other cover goes through CoverBitmapUpdater.
                styleViewModel.coverFlow.collect { if (it == null) cover.clearCover() else coverUpdater.emit(it) }
            }
        }
        events.EventBus.getInstance().attach(events.EventKind.OBSERVER_LIST, musicListObserver)
        // Fills the views at once from the player's current state instead of waiting for the first
        // emissions.
        updateMusicInfo()
        updatePlayOrPause()
        updateModeIcon(false)
        updateDurationBtn()
    }

    override fun onResume() {
        super.onResume()
        playIfDeepLinkAsks()
    }

    /**
     * Arguments set on a page that is already resumed, such as a new deep link to an open page,
     * are checked at once; otherwise onResume checks them.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        if (isResumed) playIfDeepLinkAsks()
    }

    /** A deep link's autoPlay (t=3017) starts play once: the queue, or the default list when it is empty. */
    private fun playIfDeepLinkAsks() {
        if (DeepLinkHelper.checkFragmentDeepLink(this, true) && DeepLinkHelper.getFragmentParam("autoPlay", this)?.toBoolean() == true) {
            deepLinkContinueAction()
        }
    }

    override fun onDestroyView() {
        // The dialog is dismissed together with the view because it was created with this
        // fragment's context and is given this fragment.
        lyricHelper?.stop()
        events.EventBus.getInstance().detach(events.EventKind.OBSERVER_LIST, musicListObserver)
        queueDialog?.dismiss()
        super.onDestroyView()
    }

    fun isCardMode(): Boolean = false

    /** Opens the play queue: the songs of the list playing, the current one marked. */
    fun showPlayingList() {
        // The dialog is created once and reused. Each opening resets its listener and gives it a
        // new copy of the play list's songs.
        val dialog = queueDialog ?: PlayingMusicListDialog(requireContext(), this).also { queueDialog = it }
        dialog.setListener(PlayingListDialogCallback())
        dialog.setMusicList(PlayerManager.getPlayControl().playList?.musics?.toMutableList())
        dialog.show()
        dialogObserver.onDialogShow(null)
        // The current song is highlighted after show(), on the list that was just set.
        dialog.highlightMusic(PlayerManager.getPlayControl().currentMusic)
    }

    fun isShowPlayingList(): Boolean = queueDialog?.isShowing == true

    /** Opens the play queue, or closes it when [open] is false. */
    fun openOrClosePlayingList(open: Boolean) {
        // Closing does nothing when the queue has never been opened.
        if (open) showPlayingList() else queueDialog?.dismiss()
    }

    fun setDialogShow(show: Boolean) {
        dialogShow = show
    }

    fun stopImmersiveTimer() {
        mIsImmersive = false
    }

    fun setImmersiveTimer() {
        Logger2.debug("NowPlayingFragment", "immersive timer dialogShow:$dialogShow")
    }

    fun updateDressUpVisibility(show: Boolean) {
        fragTopRightBtnLayout?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun applyStyleData(styleData: PlayerStyleViewData) {
        Logger2.debug("NowPlayingFragment", "player style $styleData")
    }

    fun setPreStart(preStart: Boolean) {
        this.preStart = preStart
    }

    fun updateMusicInfo() {
        // Returns early when there is no view, because the lateinit views are bound only in
        // onViewCreated. When no song is playing, both labels are left empty.
        if (view == null) return
        val music = PlayerManager.getPlayControl().currentMusic
        songName.text = music?.name ?: ""
        songArtist.text = music?.artist ?: ""
        updateDownloadIcon(music)
    }

    fun updateDownloadIcon(music: Music?) {
        if (view == null) return
        // Counts as downloaded only when a song is playing and DownloadChecker reports its rid as
        // downloaded; otherwise the label offers a download.
        val downloaded = music != null && DownloadChecker.getInstance().isDownloaded(music.rid)
        downButton.setText(if (downloaded) R.string.playing_downloaded else R.string.playing_download)
    }

    fun updateLikeAndMoreIcon(music: Music?, supportFav: Boolean, isFav: Boolean) {
        if (view == null) return
        // The button is disabled when there is no song or no favourite support, but its text still
        // follows isFav.
        likeButton.isEnabled = supportFav && music != null
        likeButton.setText(if (isFav) R.string.playing_liked else R.string.playing_like)
    }

    fun updateLyrics(music: Music?) {
        lyricView?.invalidate()
    }

    fun updatePlayingList() {
        // Passes a fresh copy of the queue, and does nothing while the dialog has not been
        // created.
        queueDialog?.updateMusicList(PlayerManager.getPlayControl().playList?.musics?.toMutableList())
    }

    fun updatePlayingListItem() {
        queueDialog?.highlightMusic(PlayerManager.getPlayControl().currentMusic)
    }

    fun scrollToMusic() {
        // There is nothing to scroll to when no list is playing.
        val list = PlayerManager.getPlayControl().playList ?: return
        queueDialog?.scrollToPosition(list.indexOfMusic(PlayerManager.getPlayControl().currentMusic))
    }

    fun updateModeIcon(animate: Boolean) {
        if (view == null) return
        // The labels follow the mode numbers cycled by the mode button: 0 is single, 1 is order, 3
        // is random, and 2 or any other value is circle.
        modeButton.setText(
            when (PlayerManager.getPlayControl().playMode) {
                0 -> R.string.playing_mode_single
                1 -> R.string.playing_mode_order
                3 -> R.string.playing_mode_random
                else -> R.string.playing_mode_circle
            }
        )
    }

    fun updateDurationBtn() {
        if (view == null) return
        val duration = PlayerManager.getPlayControl().duration
        // The maximum is set before updateProgress so the position is not clamped to the previous
        // song's length. Example: a 240000 ms song gives a max of 240000 and a total of 04:00.
        seekBar.max = duration
        totalProgress.text = formatTime(duration)
        updateProgress(PlayerManager.getPlayControl().currentPos)
    }

    private fun updateProgress(position: Int) {
        // Skipped while the user holds the thumb, so playback positions do not overwrite a drag.
        if (view == null || seekBarTouched) return
        seekBar.progress = position
        curProgress.text = formatTime(position)
    }

    private fun formatTime(ms: Int): String {
        // Negative times show as 00:00. Minutes are not capped at 59, so 125000 ms gives 02:05 and
        // 3600000 ms gives 60:00.
        val seconds = ms.coerceAtLeast(0) / 1000
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    fun setDragSeekBarThumb(drag: Boolean) {
        // Lets other code mark a drag in progress, with the same effect on updateProgress as
        // touching the bar.
        seekBarTouched = drag
    }

    fun isSeekBarTouched(): Boolean = seekBarTouched

    fun checkAutoCloseIfNeeded() {
        // When no list is left, refreshes the labels so they show no song.
        if (PlayerManager.getPlayControl().playList == null) {
            updateMusicInfo()
        }
    }

    fun updateTryListeningState() {
        updateDurationBtn()
    }

    fun dimissPopuWindow() {
        // The queue closes only when it is showing and no list is playing.
        queueDialog?.takeIf { it.isShowing && PlayerManager.getPlayControl().playList == null }?.dismiss()
    }

    fun updatePlayStateChange() {
        updateMusicInfo()
        updatePlayOrPause()
    }

    fun updatePlayOrPause() {
        if (view == null) return
        // Buffering counts as playing, so the button offers pause while a song is loading.
        playPause.setText(if (KwPlayController.isPlayingOrBuffering()) R.string.playing_pause else R.string.playing_play)
    }

    fun showQualityAnimation(music: Music?) {
        Logger2.debug("NowPlayingFragment", "quality ${music?.getCurPlayQuality()}")
    }
}
