/*
 * A bottom-anchored dialog shows the current play queue in a vertical list and lets the user play
 * an entry or load more entries. A list supplied before showing is kept in a field and handed to
 * the adapter in onCreate, which also builds the window, finds the views and wires the refresh
 * layout. Most public update methods touch the adapter or recycler only while the dialog is
 * showing, because those lateinit views exist only after onCreate. Load-more requests go to
 * KwPlayController, and its loadMoreState flow drives the footer and whether further loading is
 * allowed.
 */
package cn.zenrevik.autolite.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.display.ScreenConfig
import app.stats3.StatReporter
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.autolite.playcontrol.loadmore.PlaylistLoadMoreMgr
import cn.zenrevik.autolite.ui.adapter.PlayingListAdapter3
import cn.zenrevik.autolite.ui.fragment.BaseFragment
import cn.zenrevik.autolite.ui.view.refresh.CommonRefreshLayout
import cn.zenrevik.autolite.util.ImmersiveUtils
import cn.zenrevik.base.bean.Music
import listener.RefreshListener

class PlayingMusicListDialog(context: Context, private val fragment: BaseFragment) :
    Dialog(context, R.style.PlayingMusicListDialog_Theme) {

    private lateinit var rootView: View
    private lateinit var musicRecycler: RecyclerView
    private lateinit var musicAdapter: PlayingListAdapter3
    private var musicList: MutableList<Music>? = null
    private var refreshLayout: CommonRefreshLayout? = null
    private var listener: DialogListener? = null

    /**
     * Fraction of the available screen height used as the dialog height, e.g. 0.7 of 1000 px gives
     * 700 px.
     */
    private var heightRatio = 0.7f
    private var widthRatio = 0.9f

    private fun initWindow() {
        val h = (heightRatio * ScreenConfig.getAvailableHeight()).toInt()
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h)
        params.let {
            it.bottomMargin = context.resources.getDimensionPixelOffset(R.dimen.bottom_tool_bar_height)
            // Each side margin is a tenth of the available width, e.g. 120 px when the width is
            // 1200 px.
            it.marginStart = (ScreenConfig.getAvailableWidth() * 0.1).toInt()
            it.marginEnd = (ScreenConfig.getAvailableWidth() * 0.1).toInt()
        }

        rootView = View.inflate(context, R.layout.dialog_playing_music_list, null)

        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.setContentView(rootView, params)
            // setLayout runs after setContentView so the window itself, not just the content,
            // takes full width and the computed height h.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, h)

            val attrsParams = it.attributes
            val bottomToolBarMargin = it.context.resources.getDimensionPixelSize(R.dimen.bottom_tool_bar_margin_side)
            attrsParams.x = ImmersiveUtils.getLeftInset() + bottomToolBarMargin
            // With bottom gravity, y lifts the window above the bottom inset plus the toolbar side
            // margin so it clears the system bar.
            attrsParams.y = ImmersiveUtils.getBottomInset() + bottomToolBarMargin
            it.attributes = attrsParams

            it.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        }
    }

    private fun bindRefreshLayout() {
        refreshLayout?.let {
            it.addDefaultFooter()
            it.setRefreshListener(object : RefreshListener {
                // Pull-to-refresh has no action; only the footer's load-more reaches the
                // controller.
                override fun onRefresh() {}

                override fun onLoadMore() {
                    KwPlayController.loadMore()
                }
            })
        }

        // Collection runs only while the fragment's view is started; if the scope is null, nothing
        // updates the footer state.
        fragment.viewLifecycleScope?.launchWhenStarted {
            KwPlayController.loadMoreState.collect {
                updateLoadMoreState(it)
            }
        }
    }

    fun notifyMusicChanged() {
        if (isShowing) {
            musicAdapter.notifyDataSetChanged()
        }
    }

    fun scrollToPosition(position: Int) {
        if (isShowing) {
            musicRecycler.scrollToPosition(position)
        }
    }

    /**
     * NO_MORE and NORMAL both end any running refresh or load animation, then disable or re-enable
     * further loading; any other state leaves the layout unchanged.
     */
    fun updateLoadMoreState(state: PlaylistLoadMoreMgr.LoadMoreState) {
        refreshLayout?.also {
            when (state) {
                PlaylistLoadMoreMgr.LoadMoreState.NO_MORE -> {
                    it.finishRefresh(true)
                    it.finishLoad(true)
                    it.setLoadEnabled(false)
                }
                PlaylistLoadMoreMgr.LoadMoreState.NORMAL -> {
                    it.finishRefresh(true)
                    it.finishLoad(true)
                    it.setLoadEnabled(true)
                }
                else -> {

                }
            }
        }
    }

    fun setLoading(isLoading: Boolean) {
        if (isShowing) {
            musicAdapter.showFooter = isLoading
        }
    }

    fun updateMusicList(list: MutableList<Music>?) {
        this.musicList = list
        if (isShowing) {
            // The list is stored first so it is still kept when the dialog is not showing.
            musicAdapter.setItems(musicList)
        }
    }

    fun updateMusic(music: Music?) {
        if (isShowing) {
            musicAdapter.notifyPlayStateChanged(music)
        }
    }

    /** 改变当前播放音乐 */
    fun highlightMusic(music: Music?) {
        if (isShowing) {
            musicAdapter.updatePlayingMusic(music)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindow()

        // These lookups depend on rootView, which initWindow inflates, so initWindow must run
        // first.
        musicRecycler = rootView.findViewById(R.id.rv_playing_music)
        refreshLayout = rootView.findViewById(R.id.rl_refresh)

        rootView.findViewById<ImageView>(R.id.in_dialog_close_play_list).setOnClickListener { dismiss() }

        val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        musicRecycler.layoutManager = manager

        musicAdapter = PlayingListAdapter3(context)
        musicAdapter.setItems(musicList)
        // The tapped entry is highlighted before playback starts, then a stat is logged with the
        // fragment's page path extended by the list label and the song name.
        musicAdapter.setItemClickListener { adapter, position ->
            adapter.getItem(position)?.let {
                musicAdapter.updatePlayingMusic(it)
                KwPlayController.playMusic(it)
                StatReporter.logMusicElem(it, "music", "MusicPlaying", fragment.pagePath.appendChild("临时列表").appendChild(it.name)?.generatePath())
            }
        }
        musicRecycler.adapter = musicAdapter

        setCancelable(true)
        setCanceledOnTouchOutside(true)

        // Runs last because it needs refreshLayout, which is found above.
        bindRefreshLayout()
    }

    fun setListener(listener: DialogListener) {
        this.listener = listener
    }

    /**
     * Only stores the list; calling it before the first show lets onCreate pass it to the adapter.
     */
    fun setMusicList(musicList: MutableList<Music>?) {
        this.musicList = musicList
    }

    interface DialogListener {

    }
}
