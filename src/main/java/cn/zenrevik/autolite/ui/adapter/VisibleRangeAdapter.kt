/*
 * Tracks which rows of a LinearLayoutManager list are visible, and asks RecyclerView to rebind
 * just those rows when the list comes to rest. This happens only when a subclass returns true from
 * isPreloadEnabled; otherwise attaching, binding and visibility checks return early. A scroll
 * listener sets the scrolling flag. Both a return to idle and a bind outside scrolling read the
 * first and last visible positions and pass them through the RangeTracker before notifying.
 */
package cn.zenrevik.autolite.ui.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.list.RangeTracker
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import kotlin.math.min

abstract class VisibleRangeAdapter<V : RecyclerView.ViewHolder>(protected open val context: Context) : RecyclerView.Adapter<V>() {

    private var recyclerViewRef: Reference<RecyclerView?>? = null
    private val scrollListener: RecyclerView.OnScrollListener
    private val rangeCalculator: RangeTracker = RangeTracker()
    /**
     * The flag is set when a bind posts a refresh and is cleared only when a full data-set change
     * is reported. This keeps the rebinds triggered by that refresh from posting another one.
     */
    private var pendingRefresh: Boolean = false
    private var firstVisible: Int = 0
    private var lastVisible: Int = 0
    private var scrolling: Boolean = false

    protected open fun isPreloadEnabled(): Boolean = false

    init {
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                pendingRefresh = false
                super.onChanged()
            }
        })

        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    // Dragging and settling both count as scrolling, so a drag that turns into a
                    // fling does not start a second scroll.
                    RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> setScrolling(true)
                    RecyclerView.SCROLL_STATE_IDLE -> setScrolling(false)
                }
            }
        }
    }

    /**
     * 内部通用封装，对当前可见范围内的项执行变更通知并封装结果.
     */
    private fun notifyVisibleItemsChanged(): Boolean {
        val visibleRange = rangeCalculator.updateRange(this.firstVisible, this.lastVisible)
        if (visibleRange != null) {
            // The range is inclusive, so first 3 and last 7 give 5 items, and the count is capped
            // at itemCount. The method returns false when the tracker yields no range.
            val preloadCount = visibleRange.second - visibleRange.first + 1
            if (preloadCount > 0) {
                notifyItemRangeChanged(visibleRange.first, min(preloadCount, this.itemCount))
                return true
            }
        }
        return false
    }

    private fun updateVisibleRange(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager
        // Any other layout manager leaves the previous positions unchanged.
        if (layoutManager is LinearLayoutManager) {
            this.firstVisible = layoutManager.findFirstVisibleItemPosition()
            this.lastVisible = layoutManager.findLastVisibleItemPosition()
        }
    }

    /**
     * 设置是否处于滚动状态。
     *
     * @param isScrolling `true` 为滚动中，将暂停预加载；`false` 为静止状态，用于执行预加载.
     */
    private fun setScrolling(isScrolling: Boolean) {
        // Only state changes trigger callbacks, so going idle after a scroll refreshes the visible
        // rows once.
        if (this.scrolling != isScrolling) {
            if (isScrolling) {
                onScrollStart()
            } else {
                refreshVisibleRange()
            }
        }
        this.scrolling = isScrolling
    }

    /**
     * 列表停止滚动时调用，刷新当前可见范围内的项。
     */
    open fun refreshVisibleRange() {
        recyclerViewRef?.get()?.let {
            updateVisibleRange(it)
            notifyVisibleItemsChanged()
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // When preload is off, the scroll listener and weak reference are never set, and super is
        // not called.
        if (!isPreloadEnabled()) {
            return
        }
        super.onAttachedToRecyclerView(recyclerView)
        // A weak reference keeps the adapter from holding the RecyclerView in memory.
        this.recyclerViewRef = WeakReference<RecyclerView?>(recyclerView)
        recyclerView.addOnScrollListener(this.scrollListener)
    }

    override fun onBindViewHolder(holder: V, position: Int) {
        if (!isPreloadEnabled()) {
            return
        }
        if (this.scrolling) {
            return
        }

        if (this.pendingRefresh) {
            return
        }

        val ref = recyclerViewRef?.get() ?: return
        this.pendingRefresh = true
        // Posting defers the range lookup to a later message on the view's thread, so it does not
        // run inside the bind itself.
        ref.post({
            updateVisibleRange(ref)
            notifyVisibleItemsChanged()
        })
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnScrollListener(this.scrollListener)
        recyclerViewRef = null
    }

    /**
     * 判断指定位置是否处于当前可见范围内.
     *
     * @param position 目标位置
     * @return `true` 表示位于可见范围内，或未启用该功能
     */
    fun isPositionVisible(position: Int): Boolean {
        if (isPreloadEnabled()) {
            // The bounds are inclusive: with first 2 and last 6, position 6 is visible and 7 is
            // not. Before any range is read both bounds are 0, so only position 0 counts as
            // visible.
            return position <= this.lastVisible && this.firstVisible <= position
        }
        return true
    }

    /**
     * 扩展钩子：列表开始滚动时触发.
     */
    open fun onScrollStart() {
        // no-op
    }
}
