/*
 * Manages a shared overlay for list screens that switches between a loading state and an empty or
 * network-failure state, on top of paging from PagingFragment. onViewCreated binds the overlay
 * views. The show and hide methods toggle the overlay's two child layouts and its outer container.
 * A tap on the empty state calls emptyLayoutOnclick, which calls refreshData. Loading more pages
 * first checks connectivity and only then calls the loadMoreDataLogic hook, which subclasses fill
 * in.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.view.KwLoadingView
import cn.zenrevik.base.util.NetworkStateUtil
import app.display2.ResultMapper
import app.display2.ToastUtils as ToastUtil
import logging.Logger2

open class BaseListFragment : PagingFragment(),View.OnClickListener {
    /**
     * Outer container; hiding it hides both the loading and empty states at once.
     */
    private lateinit var mEmptyLayout: RelativeLayout
    private lateinit var mDataEmptyLayout: LinearLayout
    private lateinit var mDataLoadingLayout: LinearLayout
    private lateinit var mLoadingAnimator: KwLoadingView

    private lateinit var mEmptyIcon: ImageView //暂无内容图标
    private lateinit var mEmptyTitle: TextView //暂无标题

    /**
     * Prefix joined with a type name for the empty title, e.g. PRE_NAME plus NAME_SKIN gives
     * "暂无皮肤".
     */
    val PRE_NAME = "暂无"
    val NAME_MUSIC = "歌曲"
    val NAME_COLLECT_MUSIC = "收藏歌曲"
    val NAME_SONGLIST = "歌单"
    val NAME_COLLECT_SONGLIST = "收藏歌单"
    val NAME_MUSICLIST = "歌单"
    val NAME_ARTIST = "歌手"
    val NAME_SKIN = "皮肤"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before any show or hide method, since they all use these lateinit views and
        // would throw if called earlier.
        mEmptyLayout = view.findViewById(R.id.layout_empty_container)
        mDataEmptyLayout = mEmptyLayout.findViewById(R.id.main_empty_layout)
        mDataLoadingLayout = mEmptyLayout.findViewById(R.id.main_loading_layout)
        mLoadingAnimator = mEmptyLayout.findViewById(R.id.loading_animator)

        mEmptyIcon = mEmptyLayout.findViewById(R.id.view_empty_icon)
        mEmptyTitle = mEmptyLayout.findViewById(R.id.view_empty_title)

        // Only the empty or failure state takes clicks, so a tap there retries loading; the
        // loading state ignores taps.
        mDataEmptyLayout.setOnClickListener(this)
    }

    /**
     * 控制加载动画的开始与暂停
     */
    private fun setLoadingAnimate(animate: Boolean) {
        // Called by the show and hide methods so the animation runs only while the loading state
        // is meant to be visible.
        if (animate) {
            mLoadingAnimator.startAnimators()
        } else {
            mLoadingAnimator.pauseAnimators()
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.main_empty_layout ->
                emptyLayoutOnclick()
        }
    }

    /**
     * The default retry reloads through refreshData; subclasses may override it.
     */
    open fun emptyLayoutOnclick() {
        Logger2.info(TAG, "emptyLayoutOnclick")
        refreshData()
    }

    /**
     * Does nothing here; subclasses supply the actual reload.
     */
    override fun refreshData() {

    }

    override fun getCurrentPageCount(): Int {
        return -1
    }

    fun handleDecoration(recyclerView: RecyclerView?, itemDecoration: RecyclerView.ItemDecoration) {
        if (recyclerView == null) {
            Logger2.warn(TAG, "handleDecoration recyclerView is null")
            return
        }

        try {
            if (recyclerView.itemDecorationCount == 0) {
                //没有添加
                recyclerView.addItemDecoration(itemDecoration, 0)
            } else {
                //已经添加过，先移除，再添加
                val itemCount = recyclerView.itemDecorationCount
                // Always removes index 0, so the loop runs itemCount times and clears every
                // decoration; with 3 decorations it removes three, and the add then leaves only
                // the given one.
                for (i in itemCount downTo 1) {
                    recyclerView.removeItemDecorationAt(0)
                }
                recyclerView.addItemDecoration(itemDecoration, 0)
            }
        } catch (e: Exception) {
            // Any exception from removing or adding is logged and swallowed.
            Logger2.error(TAG, "addItemDecoration error e = ${e.message}")
        }

    }

    open fun hideEmptyLayout() {
        setLoadingAnimate(false)
        mEmptyLayout.visibility = View.GONE
    }

    /**
     * Passing false skips the loading animation while still showing the loading layout.
     */
    open fun showDataLoadingLayout(isAnimator: Boolean = true) {
        if (isAnimator) setLoadingAnimate(true)
        mDataEmptyLayout.visibility = View.GONE
        mDataLoadingLayout.visibility = View.VISIBLE
        mEmptyLayout.visibility = View.VISIBLE
    }

    open fun hideDataLoadingLayout() {
        setLoadingAnimate(false)
        mDataLoadingLayout.visibility = View.GONE
        mEmptyLayout.visibility = View.GONE
    }

    /**
     * Success and empty statuses both show the no-content icon with PRE_NAME plus typeName, and
     * failure shows the no-network icon and message. Any other status keeps the previous icon and
     * title but still shows the empty state.
     */
    open fun showDataEmptyLayout(status: Int, typeName: String) {
        if (status == ResultMapper.successStatus) {
            mEmptyIcon.setImageResource(R.drawable.default_no_content)
            mEmptyTitle.text = "${PRE_NAME}${typeName}"
        } else if (status == ResultMapper.failureStatus) {
            mEmptyIcon.setImageResource(R.drawable.default_no_net)
            mEmptyTitle.text = getString(R.string.title_netwrong)
        } else if (status == ResultMapper.emptyStatus) {
            mEmptyIcon.setImageResource(R.drawable.default_no_content)
            mEmptyTitle.text = "${PRE_NAME}${typeName}"
        }
        mDataLoadingLayout.visibility = View.GONE
        mDataEmptyLayout.visibility = View.VISIBLE
        mEmptyLayout.visibility = View.VISIBLE
    }

    val emptyTitle: TextView
        get() = mEmptyTitle

    val emptyIcon: ImageView
        get() = mEmptyIcon


    override fun loadMoreData() {
        // With no network, the user gets a toast, paging is stopped through stopLoadMore(true),
        // and loadMoreDataLogic is not called.
        if (!NetworkStateUtil.isNetworkAvailable()) {
            ToastUtil.postShow(KwApp.getInstance().getString(R.string.title_error_no_network))
            stopLoadMore(true)
            Logger2.info(TAG, "loadMoreData no network, ${this}")
            return
        } else {
            loadMoreDataLogic()
        }
    }

    /**
     * Hook for the real page fetch; it is empty by default.
     */
    open fun loadMoreDataLogic() {

    }

    companion object {
        const val TAG = "BaseListFragment"
    }

}
