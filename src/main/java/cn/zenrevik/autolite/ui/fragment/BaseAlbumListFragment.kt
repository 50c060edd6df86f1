/*
 * Base for grid screens of album-style items: it inflates a top bar, refresh layout and
 * RecyclerView, then lays the grid out again on every resume. Subclasses supply the adapter and
 * push loaded pages through updateData, which either fills the list the first time or appends
 * later pages. Item taps are routed to an optional OnItemClickListener, and handleClickPlay either
 * toggles playback of the current source or replaces the play queue with this list.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.autolite.playcontrol.loadmore.LoadMoreBase
import cn.zenrevik.autolite.ui.adapter.KwListAdapter
import cn.zenrevik.autolite.ui.adapter.PlayingListAdapter
import cn.zenrevik.autolite.ui.view.KwGridLayoutManager
import cn.zenrevik.autolite.ui.view.KwTopView
import cn.zenrevik.autolite.ui.view.refresh.CommonRefreshLayout
import cn.zenrevik.autolite.ui.view.refresh.CommonScrollBar
import cn.zenrevik.base.bean.Music
import app.grid.GridSpacingDecoration
import logging.Logger2
import app.navigation.NavControllerProxy
import app.playback2.PlayQueueRequest
import app.playback2.PlayStateManager
import player.PlayerManager
import app.display2.DensityUtil
import app.display2.GridLayoutHelper
import app.display2.ScreenResolution
import app.display2.ToastUtils

/**
 * @ClassName：BaseAlbumListFragment
 *
 */
abstract class BaseAlbumListFragment<D> : BaseListFragment() {

    companion object {
        private const val TAG = "BaseAlbumListFragment"
        /**
         * dataType is reset to TYPE_DATA_INIT when observation starts and switched to
         * TYPE_DATA_PAGE by loadMoreData.
         */
        private const val TYPE_DATA_INIT = 0
        private const val TYPE_DATA_PAGE = 1
    }

    /**
     * 头部
     */
    private lateinit var mTop: KwTopView

    /**
     * 根部局
     */
    private lateinit var mRootView: LinearLayout

    /**
     * RecyclerView
     */
    private var mRecyclerView: RecyclerView? = null

    /**
     * Filled only on the first non-empty load; handleClickPlay reads the tapped row from it by
     * position.
     */
    var mDataList: MutableList<D> = ArrayList()

    var dataType: Int = TYPE_DATA_INIT

    /**
     * Becomes true on the first updateData call, whatever the result.
     */
    var isInited: Boolean = false

    /**
     * Receives taps forwarded by both listeners installed in initRecyclerView.
     */
    var mOnClickListener: OnItemClickListener? = null

    private var mAlbumAdapter: PlayingListAdapter<D>? = null

    open fun getAdapter(): PlayingListAdapter<D>? {
        return mAlbumAdapter
    }

    /**
     * Empties only the adapter's items; mDataList itself is left as it is.
     */
    protected fun clearDataList() {
        if (mAlbumAdapter != null) {
            mAlbumAdapter!!.clearItems()
        }
    }

    override fun getCurrentPageCount(): Int {
        return mAlbumAdapter?.itemCount ?: 0
    }

    override fun onResume() {
        super.onResume()
        // The span count and item size depend on the available width, so they are recomputed on
        // every resume.
        handleRecycleRowNum()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearDataList()
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        val id = view?.id
        if (id == R.id.kw_album_topbar_back) {
            NavControllerProxy.navigateUp()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger2.info(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        mTop = view.findViewById(R.id.kw_albumlistnew_top)
        mRecyclerView = view.findViewById(R.id.kw_albumlistnew_recycler)
        val backView = mTop.findViewById<ImageView>(R.id.kw_album_topbar_back)
        val scrollBar: CommonScrollBar? = view.findViewById(R.id.common_scroll_bar)
        setScrollBar(scrollBar)
        val refreshLayout: CommonRefreshLayout? = view.findViewById(R.id.common_refresh_layout)
        setRefreshLayout(refreshLayout)
        bindRefreshLayout()
        backView.setOnClickListener(this)
        // The adapter has to exist before state observation starts, because updateData writes into
        // it.
        mAlbumAdapter = createAlbumListAdapter()
        observeStateWhenStart()
        getRefreshLayout()?.setHeaderMarginEnd(
            DensityUtil.dpToPx(KwApp.getAppContext().getResources().getDimension(R.dimen.kw_music_list_head_scroll_margin_end))
        )
    }

    protected open fun getPagingParam(): LoadMoreBase? {
        return null
    }

    open fun observeStateWhenStart() {
        Logger2.info(TAG, "observeStateWhenStart")
        dataType = TYPE_DATA_INIT
    }

    fun handleClickPlay(musicList: List<Music>, from: String, position: Int) {
        // An empty list only shows a toast; playback and the highlighted row stay unchanged.
        if (musicList.isEmpty()) {
            ToastUtils.postShow(KwApp.getAppContext().getString(R.string.toast_playlist_empty))
            return
        }
        // Tapping play on the list that is already the queue source toggles between pause and
        // continue instead of restarting it.
        if (PlayStateManager.getPlayListFrom() == from) {
            if (KwPlayController.isPlayingOrBuffering()) {
                PlayerManager.getInstance().pause()
            } else {
                PlayerManager.getInstance().continuePlay()
            }
        } else {
            // Any other source replaces the whole queue; the subclass's paging parameter goes with
            // the request and is null unless overridden.
            KwPlayController.replaceAndPlay(PlayQueueRequest(musicList, from, getPagingParam()))
        }
        val adapter: PlayingListAdapter<D>? = getAdapter()
        // The position has to be a valid index in mDataList, otherwise this throws.
        adapter?.setPlayingItem(mDataList[position])
    }

    private fun handleRecycleRowNum() {
        Logger2.debug(TAG, "handleRecycleRowNum post over")
        val horizontalEdge = DensityUtil.getDimensionPixelSize(R.dimen.kw_album_grid_edge_margin)
        val decorationSpace = DensityUtil.getDimensionPixelSize(R.dimen.kw_cell_spacing)
        val doubleSpacing = decorationSpace * 2
        // The pair's first value is used as the span count and its second as the square item size;
        // the doubled cell spacing is passed both to the width calculation and as the gap.
        val result = GridLayoutHelper.computeGridLayout(
            GridLayoutHelper.getAvailableWidth(doubleSpacing),
            doubleSpacing,
            horizontalEdge
        )
        initRecyclerView(decorationSpace, result.second, result.first)
    }

    private fun initRecyclerView(spacing: Int, itemSize: Int, span: Int) {
        val kwGridLayoutManager = KwGridLayoutManager(context, span, RecyclerView.VERTICAL, false)
        val gridSpacingDecoration = GridSpacingDecoration(span, spacing, false)
        // Before onViewCreated has built the adapter there is nothing to configure, so the layout
        // pass is skipped.
        val mAlbumAdapter = this.mAlbumAdapter
            ?: return
        mAlbumAdapter.setItemClickListener(object :
            KwListAdapter.OnItemClickListener<D, PlayingListAdapter.ItemViewHolder> {
            override fun onItemClick(adapter: KwListAdapter<D, PlayingListAdapter.ItemViewHolder>, position: Int) {
                Logger2.debug("BaseFragment", "onItemClick: $position")
                if (mOnClickListener != null) {
                    mOnClickListener!!.onItemClick(position)
                }
            }
        })
        // The single-argument onItemClick from PlayingListAdapter is forwarded as a long click;
        // the two-argument one is an ordinary tap, the same as the listener set above.
        mAlbumAdapter.listener = (object :
            PlayingListAdapter.OnItemClickListener,
            KwListAdapter.OnItemClickListener<D, PlayingListAdapter.ItemViewHolder> {
            override fun onItemClick(position: Int) {
                if (mOnClickListener != null) {
                    mOnClickListener!!.onItemLongClick(position)
                }
            }

            override fun onItemClick(adapter: KwListAdapter<D, PlayingListAdapter.ItemViewHolder>, position: Int) {
                Logger2.debug("BaseFragment", "onItemClick: $position")
                if (mOnClickListener != null) {
                    mOnClickListener!!.onItemClick(position)
                }
            }
        })
        val mRecyclerView = this.mRecyclerView
        // Without a RecyclerView the layout manager, decoration and items are not attached, yet
        // the adapter is still notified below.
        if (mRecyclerView != null) {
            mRecyclerView.layoutManager = kwGridLayoutManager
            mRecyclerView.setHasFixedSize(true)
            handleDecoration(mRecyclerView, gridSpacingDecoration)
            // Width and height get the same value, so every cell is square.
            mAlbumAdapter.setItemSize(itemSize, itemSize)
            mAlbumAdapter.setItems(mDataList)
            mRecyclerView.adapter = mAlbumAdapter
        }
        mAlbumAdapter.notifyDataSetChanged()
    }

    open fun setTitle(title: String) {
        mTop.setTitle(title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the layout is picked per screen resolution and root
        // layout params are not applied from a container.
        return inflater.inflate(
            ScreenResolution.selectResolution(R.layout.kw_fragment_albumlist_new),
            null
        )
    }

    abstract fun createAlbumListAdapter(): PlayingListAdapter<D>

    override fun loadMoreData() {
        super.loadMoreData()
        dataType = TYPE_DATA_PAGE
    }

    fun getTopBar(): RelativeLayout {
        return mTop
    }

    /**
     * 是不是被当做 nested fragment 添加的
     */
    open fun isNestedFragment(): Boolean {
        return false
    }

    /**
     * Handles one page of results. A non-empty adapter means this is a later page, which is
     * appended. Otherwise the page seeds mDataList and the adapter. Example: a first page of 20
     * rows fills both; a second page of 20 is appended to the adapter only.
     */
    fun updateData(dataList: MutableList<D>?, status: Int) {
        Logger2.info(TAG, "updateData")
        isInited = true
        // A page that comes back empty after data is already loaded, such as an exhausted
        // load-more, shows an error toast, and the existing rows stay.
        if (dataList != null && dataList.isEmpty() && mDataList.isNotEmpty()) {
            ToastUtils.postShow(KwApp.getAppContext().getString(R.string.toast_load_data_error))
        }
        // Adapter already holds items: append the new page
        if (mAlbumAdapter?.items != null && mAlbumAdapter?.items?.isEmpty() != true) {
            if (dataList != null) {
                mAlbumAdapter?.appendItems(dataList)
            }
            setLoadEnable(true)
            hideEmptyLayout()
            return
        }
        if (dataList != null) {
            mDataList.addAll(dataList)
        }
        // An empty first load shows the empty layout with the given status and turns off
        // load-more, so no further pages are requested.
        if (mDataList.isEmpty()) {
            showDataEmptyLayout(status, NAME_MUSICLIST)
            setLoadEnable(false)
            return
        }
        mAlbumAdapter?.setItems(mDataList)
        setLoadEnable(true)
        hideEmptyLayout()
    }

    /**
     * item点击事件
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)

        fun onItemLongClick(position: Int)
    }
}
