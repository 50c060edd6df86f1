/*
 * Builds a row of tab views from a ViewPager adapter and keeps their selection state, the strip's
 * scroll position and a separate indicator view in step with the pager's callbacks. Callers first
 * set the mode, margin, fading edge and stretching, then call bindViewPager, then prepare. prepare
 * inflates either a scrollable or a weighted container and creates one tab per page through the
 * abstract createTabView and createIndicator. Each layout records every tab's bounds in tabInfos
 * and hands them to the indicator. Pager scroll callbacks interpolate the two tabs being crossed,
 * and positionOffsets records each tab's last applied offset so that settled tabs are skipped.
 * Once the pager is idle, every tab snaps to its final state.
 */
package app.tabs

import cn.zenrevik.autolite.R
import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.zenrevik.base.util.DeviceUtils
import kotlin.math.min

abstract class TabStripView(context: Context) : FrameLayout(context), ViewPagerTabHelper {
    /**
     * Mode lives in the companion object, so it is shared by every strip in the process; prepare,
     * populateTabs and stretchTabs read it, so it must be set before prepare.
     */
    companion object {
        // 0: scrollable tabs, 1: tabs share the width by weight
        private var mode = 1

        /**
         * Jumps the pager to the clicked page without animation, then reports a reselection only
         * if the clicked index equals selectedIndex once setCurrentItem has returned.
         */
        @JvmStatic
        private fun onTabClick(tabStripView: TabStripView, index: Int, view: View?) {
            tabStripView.viewPager?.setCurrentItem(index, false)
            if (index == tabStripView.selectedIndex) {
                tabStripView.tabSelectListener?.onTabReselected(index)
            }
        }
    }

    private var adapter: PagerAdapter? = null

    /**
     * When true, applyTabOffset updates any tab it is asked about regardless of that tab's state.
     */
    private var alwaysRedraw = false
    /**
     * Fraction of the scroll view's width at which the selected tab's centre is placed; 0.5
     * centres it.
     */
    private val centerRatio = 0.5f

    /**
     * Stored by setFadingEdgeLength and applied to the scroll view only in mode 0 when prepare
     * runs.
     */
    private var fadingEdgeLength = 0

    private var indicator: TabPageListener? = null
    private var indicatorContainer: LinearLayout? = null
    /**
     * position plus offset from the previous onPageScrolled call, compared with the new value to
     * tell the scroll direction.
     */
    private var lastScrollPosition = 0.0f
    private var lastSelectedIndex = 0
    // 存放 View 的容器
    private var tabContainer: LinearLayout? = null
    // 存放 ViewInfo 的 集合
    private val tabInfos: MutableList<TabBounds> = ArrayList()
    /**
     * End margin added to every tab's layout params in populateTabs, only when it is positive.
     */
    private var tabMarginEnd = 0
    private var tabSelectListener: TabSelectListener? = null
    private var selectedIndex = 0
    private var viewPager: ViewPager? = null
    /**
     * Last offset applied to each tab index: 1 means fully unselected and 0 fully selected; an
     * absent index reads as 0.
     */
    private val positionOffsets = SparseArray<Float>()
    private var scrollView: HorizontalScrollView? = null
    private var stretchToFill = true
    /**
     * Latest ViewPager scroll state; it starts at 0, which is SCROLL_STATE_IDLE.
     */
    private var scrollState = 0

    /**
     * Rebuilds tabInfos with one entry per adapter page, so the adapter count must not exceed the
     * number of tab views. Only TabIndicator children get content bounds, and their content top is
     * taken from getIndicatorEnd.
     */
    private fun updateTabInfos() {
        tabInfos.clear()
        val count: Int = adapter!!.getCount()
        for (i in 0 until count) {
            val infoIndicator = TabBounds()

            val childAt = tabContainer!!.getChildAt(i)

            infoIndicator.setLeft(childAt.getLeft())
            infoIndicator.setTop(childAt.getTop())
            infoIndicator.setRight(childAt.getRight())
            infoIndicator.setBottom(childAt.getBottom())

            if (childAt is TabIndicator) {
                infoIndicator.setContentLeft(childAt.getContentLeft())
                infoIndicator.setContentTop(childAt.getIndicatorEnd())
                infoIndicator.setContentRight(childAt.getContentRight())
                infoIndicator.setContentBottom(childAt.getContentBottom())
            }
            tabInfos.add(infoIndicator)
        }
    }

    /**
     * 拉伸Tab填充整个屏幕
     */
    private fun stretchTabs(tabs: List<TabIndicator>) {
        // Runs only in the scrollable mode, where tabs wrap their content.
        if (mode != 0 || tabs.isEmpty()) return

        var totalTabsWidth = 0 // tab 总宽度，包含padding
        var totalContentWidth = 0 // tab 总宽度，不包含padding

        // Each tab's width is measured as getIndicatorEnd minus getContentLeft; the totals are
        // computed even when stretching is off.
        for (tab in tabs) {
            if (tab is View) {
                totalTabsWidth += tab.getIndicatorEnd() - tab.getContentLeft() + tab.paddingLeft + tab
                        .paddingRight
                totalContentWidth += tab.getIndicatorEnd() - tab.getContentLeft()
            }
        }

        if (!stretchToFill) return

        val screenWidth: Int = DeviceUtils.screenWidth
        // When the tabs already fill the screen, nothing changes and the tabs stay scrollable.
        if (totalTabsWidth >= screenWidth) return

        // The free width is shared equally. For example, a 1080 px screen and content widths of
        // 200, 300 and 100 give (1080 - 600) / 3 = 160, so the tabs become 360, 460 and 260 px
        // wide, exactly 1080. Integer division can leave up to size - 1 pixels unused.
        val tabsPadding: Int = (screenWidth - totalContentWidth) / tabs.size

        for (tab in tabs) {
            if (tab is View) {
                // Horizontal padding is cleared because the extra space is now carried in the
                // width itself.
                tab.setPadding(0, tab.paddingTop, 0, tab.paddingBottom)
                val layoutParams = tab.layoutParams
                if (layoutParams != null) {
                    layoutParams.width = tab.getIndicatorEnd() - tab.getContentLeft() + tabsPadding
                }
            }
        }
        tabContainer?.requestLayout()
    }

    /**
     * Tells the tab at position that it is no longer selected; this does nothing while the
     * container is not built.
     */
    private fun notifyTabUnselected(position: Int) {
        val tabContainer: LinearLayout? = this.tabContainer ?: return

        val childAt = tabContainer!!.getChildAt(position)

        if (childAt is TabIndicator) {
            val pageCount: Int = adapter!!.getCount()
            childAt.onTabDeselected(position, pageCount)
        }
    }

    /**
     * Moves the tab that is becoming selected toward its selected look with animateTo. It acts
     * only on the selected tab or while the user drags, and it stores 1 - offset, so a full offset
     * of 1 records 0, meaning fully selected.
     */
    private fun applySelectedOffset(
        tabIndex: Int,
        offset: Float,
        scrollingRight: Boolean,
        force: Boolean
    ) {
        val tabContainer: LinearLayout = this.tabContainer ?: return
        val shouldSelect = tabIndex == selectedIndex || scrollState == ViewPager.SCROLL_STATE_DRAGGING
        if (!shouldSelect) return

        val childAt = tabContainer.getChildAt(tabIndex)

        if (childAt is TabIndicator) {
            childAt
                .animateTo(
                    tabIndex,
                    adapter!!.getCount(),
                    offset,
                    scrollingRight)
            positionOffsets.put(tabIndex, 1f - offset)
        }
    }

    /**
     * Moves a tab away from the selected look with jumpTo and stores the offset, so an offset of 1
     * marks the tab fully unselected.
     */
    private fun applyTabOffset(
        tabIndex: Int,
        offset: Float,
        scrollingRight: Boolean,
        force: Boolean
    ) {
        val tabContainer: LinearLayout = this.tabContainer ?: return

        // A neighbour of the selected tab that has not been fully deselected yet
        val adjacent = tabIndex == selectedIndex - 1 || tabIndex == selectedIndex + 1
        val unsettledNeighbor = adjacent && positionOffsets.get(tabIndex, 0f) != 1f

        // A tab is updated if redraws are always on, if it was the last selected tab, if the user
        // is dragging, if it is a neighbour still mid-transition, or if the caller forces it; any
        // other call is skipped so that settled tabs are not redrawn.
        val update = alwaysRedraw || tabIndex == lastSelectedIndex || scrollState == ViewPager.SCROLL_STATE_DRAGGING || unsettledNeighbor ||
                force
        if (!update) return

        val childAt = tabContainer.getChildAt(tabIndex)

        if (childAt is TabIndicator) {
            childAt
                .jumpTo(
                    tabIndex,
                    adapter!!.getCount(),
                    offset,
                    scrollingRight)
            positionOffsets.put(tabIndex, offset)
        }
    }

    private fun notifyTabSelected(position: Int) {
        val tabContainer: LinearLayout? = this.tabContainer ?: return

        val childAt = tabContainer!!.getChildAt(position)

        if (childAt is TabIndicator) {
            val pageCount: Int = adapter!!.getCount()
            childAt.onTabSelected(position, pageCount)
        }
    }

    /**
     * Creates one tab per adapter page. Tab objects that are not Views are skipped entirely and
     * get no slot, click listener or stretching.
     */
    private fun populateTabs() {
        val tabViews: MutableList<TabIndicator> = ArrayList()
        val count: Int = adapter!!.getCount()
        for (i in 0 until count) {
            val tabIndicator = createTabView(context, i)
            if (tabIndicator is View) {
                tabViews.add(tabIndicator)
                var lp: LinearLayout.LayoutParams?
                if (mode == 1) {
                    lp = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT)
                    lp.weight = getTabWeight(context, i).toFloat()
                } else {
                    lp = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                }
                if (tabMarginEnd > 0) {
                    lp.marginEnd = tabMarginEnd
                }

                tabContainer?.addView(tabIndicator, lp)
                bindClickListener(tabIndicator, i)
            }
        }
        // Stretching edits the layout params assigned above, so it must run after every tab has
        // been added.
        stretchTabs(tabViews)

        indicator = createIndicator(context)

        // Only an indicator that is a View is attached; it fills the container, offset from the
        // top by the tip_tab_height dimension.
        if (indicator is View) {
            indicatorContainer!!.addView(
                indicator as View,
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                ).apply {
                    topMargin = resources.getDimension(R.dimen.tip_tab_height).toInt()
                }
            )
        }
    }

    /**
     * Scrolls the strip so that the selected tab's centre sits at centerRatio of the visible
     * width, interpolating toward the next tab as the page offset grows. For example, with a 1000
     * px wide scroll view, tab centres at 900 and 1300 give left edges of 400 and 800, and an
     * offset of 0.25 scrolls to 400 + 400 * 0.25 = 500. Nothing happens in mode 1, where there is
     * no scroll view, or before tabInfos is filled.
     */
    private fun scrollForPosition(selectedPos: Int, positionOffset: Float) {

        val tabsExist: Boolean = tabInfos.size > 0 && selectedPos in tabInfos.indices

        val scrollView = this.scrollView
        // A zero offset scrolls straight to the selected tab, so a settled page is centred too.
        if (scrollView != null && tabsExist && positionOffset >= 0f) {
            // Compute left edge and right edge
            val selectedX: Int = min((tabInfos.size - 1).toDouble(), selectedPos.toDouble()).toInt()
            // For the last tab the next index clamps to itself, so the scroll stays put instead of
            // interpolating past the end.
            val nextX: Int = min((tabInfos.size - 1).toDouble(), (selectedPos + 1).toDouble()).toInt()

            val selected = tabInfos[selectedX]
            val next = tabInfos[nextX]

            val selectedLeft = selected.centerX - scrollView.width * centerRatio
            val nextLeft = next.centerX - scrollView.width * centerRatio
            val offset = selectedLeft + (nextLeft - selectedLeft) * positionOffset
            scrollView.scrollTo(offset.toInt(), 0)
        }
    }

    /**
     * Splits a scroll into the tab being left and the tab being entered. For example, at position
     * 2 scrolling right with offset 0.3, tab 2 jumps to 0.3 and tab 3 animates with 0.3. Scrolling
     * left at position 2 with offset 0.7, tab 3 jumps to 0.3 and tab 2 animates with 0.3.
     */
    private fun updateTabOffsets(
        position: Int,
        positionOffset: Float
    ) {
        var nextSelectIndex: Int
        var forward: Boolean
        val scrollingRight: Boolean

        val offsetPosition: Float = position + positionOffset
        // An unchanged position counts as rightward.
        scrollingRight = offsetPosition >= lastScrollPosition

        if (scrollState != ViewPager.SCROLL_STATE_IDLE) {
            // Repeated callbacks with an unchanged position are ignored.
            if (lastScrollPosition != offsetPosition) {
                nextSelectIndex = position + 1
                forward = true

                // A zero offset reached while moving right means the pager has just landed on
                // position, so the previous tab gets 1 - 0 = 1 and position is fully selected. At
                // position 0 that index becomes -1, which matches no child, so only the selection
                // call has any effect.
                if (positionOffset == 0f && scrollingRight) {
                    nextSelectIndex = position - 1
                    forward = false
                }

                // Every other tab not already at 1 is sent fully to the unselected state, so that
                // only the pair being crossed is ever mid-transition.
                val count: Int = adapter!!.getCount()
                for (i in 0 until count) {
                    if (i != position && i != nextSelectIndex) {
                        val preOffset: Float = positionOffsets.get(i, 0f)
                        val equalsOne = preOffset == 1f
                        if (!equalsOne) {
                            applyTabOffset(i, 1f, scrollingRight, false)
                        }
                    }
                }

                if (!forward) {
                    applyTabOffset(nextSelectIndex, 1f - positionOffset, true, false)
                    applySelectedOffset(position, 1f - positionOffset, true, false)
                } else if (scrollingRight) {
                    applyTabOffset(position, positionOffset, true, false)
                    applySelectedOffset(nextSelectIndex, positionOffset, true, false)
                } else {
                    applyTabOffset(nextSelectIndex, 1f - positionOffset, false, false)
                    applySelectedOffset(position, 1f - positionOffset, false, false)
                }
            }
        } else {
            // Once idle, every tab except selectedIndex is forced to 1 past the skip rules in
            // applyTabOffset; the selected tab is then set fully selected and notified.
            val count: Int = adapter!!.getCount()
            for (i in 0 until count) {
                if (i != selectedIndex) {
                    val preOffset: Float = positionOffsets.get(i, 0f)
                    val equalsOne = preOffset == 1f
                    if (!equalsOne) {
                        applyTabOffset(i, 1f, scrollingRight, true)
                    }
                }
            }
            applySelectedOffset(selectedIndex, 1f, scrollingRight, true)
            notifyTabSelected(selectedIndex)
        }

        // Recorded in both branches so that the next callback compares against this one.
        lastScrollPosition = offsetPosition
    }

    /**
     * Every tab gets the same weight of 1 in mode 1.
     */
    protected fun getTabWeight(context: Context?, position: Int): Int {
        return 1
    }

    protected fun bindClickListener(view: View, index: Int) {
        // The click goes through the companion's onTabClick, with the tab index captured when the
        // tab was created.
        view.setOnClickListener { v: View? -> onTabClick(this, index, v) }
    }

    /**
     * Inflates the container for the current mode into this view and builds the tabs.
     * bindViewPager must already have been called with a pager that has an adapter, because
     * populateTabs reads its count.
     */
    override fun prepare() {
        removeAllViews()

        val view: View
        if (mode == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.ui_tab_stab_container, this, true)
            scrollView = view.findViewById<View>(R.id.scroll_view) as HorizontalScrollView
            // Fading edges are enabled only when a length was set before prepare.
            if (this.fadingEdgeLength > 0) {
                scrollView?.isHorizontalFadingEdgeEnabled = true
                scrollView?.setFadingEdgeLength(this.fadingEdgeLength)
            }
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.ui_tab_ntab_container, this, true)
        }

        indicatorContainer = view.findViewById<View>(R.id.indicator_container) as LinearLayout
        tabContainer = view.findViewById<View>(R.id.tab_container) as LinearLayout

        populateTabs()
    }

    /**
     * Replays the selected or unselected notification to every tab based on selectedIndex; this
     * does nothing before an adapter is bound.
     */
    override fun release() {
        if (adapter == null) return

        val count = adapter!!.count
        for (i in 0 until count) {
            if (selectedIndex == i) {
                notifyTabSelected(i)
            } else {
                notifyTabUnselected(i)
            }
        }
    }

    /**
     * The adapter is captured at bind time; a null pager clears both fields.
     */
    override fun bindViewPager(viewPager: ViewPager?) {
        this.viewPager = viewPager
        this.adapter = viewPager?.adapter
    }

    /**
     * After each layout the tab bounds are refreshed for the indicator. While the pager is idle,
     * the current selection is replayed with a zero offset, which scrolls to the selected tab and
     * settles every tab's state.
     */
    override fun onLayout(
        changed: Boolean, left: Int, top: Int, right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)

        if (adapter != null && tabContainer != null) {
            updateTabInfos()
            if (indicator != null) {
                indicator?.onTabRectsChanged(tabInfos)
            }
        }

        if (adapter != null && scrollState == ViewPager.SCROLL_STATE_IDLE) {
            onPageSelected(selectedIndex)
            onPageScrolled(selectedIndex, 0f, 0)
        }
    }

    /**
     * Callback when the scroll state has changed
     */
    override fun onPageScrollStateChanged(state: Int) {
        // Stored first because updateTabOffsets and the offset helpers branch on it during the
        // scroll callbacks that follow.
        scrollState = state
        if (indicator != null) {
            indicator?.onPageScrollStateChanged(state)
        }
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int,
    ) {
        // The indicator sees the raw callback first, then the strip scrolls, then the tab offsets
        // update.
        if (indicator != null) {
            indicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        scrollForPosition(position, positionOffset)

        updateTabOffsets(position, positionOffset)

    }

    /**
     * Callback when a page has been selected
     */
    override fun onPageSelected(position: Int) {
        // Both indices take the new page; the selected tab is notified and every other tab is told
        // it is unselected.
        lastSelectedIndex = position
        selectedIndex = position

        if (indicator != null) {
            indicator?.onPageSelected(position)
        }

        var pageIndex: Int
        val count: Int = adapter!!.getCount()
        for (i in 0 until count) {
            pageIndex = i

            if (position == pageIndex) {
                notifyTabSelected(i)
            } else {
                notifyTabUnselected(i)
            }
        }
    }

    /**
     * Clears the inflated container, so prepare must run again before any tabs are shown.
     */
    override fun refresh() {
        removeAllViews()
    }

    override fun setTabSelectListener(tabSelectListener: TabSelectListener?) {
        this.tabSelectListener = tabSelectListener
    }

    /**
     * Create the page indicator.
     */
    protected abstract fun createIndicator(context: Context?): TabPageListener?

    fun getMode(): Int {
        return mode
    }

    protected abstract fun createTabView(context: Context?, index: Int): TabIndicator

    protected override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    protected override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Overrides View's method to store the length only; it takes effect on the next prepare in
     * mode 0.
     */
    override fun setFadingEdgeLength(length: Int) {
        fadingEdgeLength = length
    }

    fun setStretchToFill(stretchToFill: Boolean) {
        this.stretchToFill = stretchToFill
    }

    /**
     * Set the margin at the end of TabIndicator.
     */
    fun setTabMarginEnd(tabMarginEnd: Int) {
        this.tabMarginEnd = tabMarginEnd
    }

    /**
     * Change the mode of TabBar
     *
     * @param mode TabBar mode.
     */
    fun setMode(mode: Int) {
        // Writes the shared companion value, so every strip uses the new mode on its next prepare.
        TabStripView.mode = mode
    }
}
