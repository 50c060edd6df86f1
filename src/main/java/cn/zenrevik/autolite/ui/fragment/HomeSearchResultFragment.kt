/*
 * Shows search results for one keyword in three swipeable tabs: songs, playlists and artists.
 * onViewCreated reads the keyword, starting tab, search source and auto-play flag from the
 * arguments. It then attaches a state pager adapter that builds each tab's fragment on demand with
 * its own argument bundle. A text tab strip on the indicator is bound to the same ViewPager, so
 * tapping a tab and swiping stay in step. Page selections are reported through sendTabSelectLog,
 * and the listener is attached before the starting tab is selected so that selection is reported
 * too.
 */
package cn.zenrevik.autolite.ui.fragment

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.stats3.StatReporter
import app.tabs.BasePagerTitleView
import app.tabs.EmptyTabIndicator
import app.tabs.TabIndicator
import app.tabs.TabPageListener
import app.tabs.TextTabStrip
import app.ui.list.BaseFragmentStatePagerAdapter
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.view.ThemedTextView
import cn.zenrevik.autolite.uilib.indicator.KwIndicator
import cn.zenrevik.base.log.SearchFrom
import cn.zenrevik.base.util.DimensionUtils
import cn.zenrevik.statistics.SourceType
import logging.Logger2

class HomeSearchResultFragment : BaseFragment(2131427450) {
    private var keyword = ""
    private var searchFrom: SearchFrom? = null

    // 是否自动播放
    private var autoPlay = false
    /**
     * Kept within 0..2; it is the pager position first shown.
     */
    private var tabIndex = 0

    /**
     * The order here fixes the pager positions used by createFragment, and the titles are also
     * sent as tab_type in the statistics.
     */
    private val tabTitles = listOf("歌曲", "歌单", "歌手")

    private var indicator: KwIndicator? = null
    private var viewPager: ViewPager? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument leaves the keyword empty rather than null.
        keyword = arguments?.getString("key") ?: ""
        tabIndex = arguments?.getInt("key_tab", 0) ?: 0
        // Any index outside the three tabs, for example -1 or 5, falls back to the first tab.
        if (tabIndex < 0 || tabIndex >= 3) {
            tabIndex = 0
        }
        val from = arguments?.getSerializable("key_from")
        autoPlay = arguments?.getBoolean("autoPlay") ?: false
        // A missing value, or any value that is not a SearchFrom, is treated as SearchFrom.active.
        searchFrom = if (from is SearchFrom) from else SearchFrom.active

        indicator = view.findViewById(R.id.search_tab_indicator)
        viewPager = view.findViewById(R.id.vp_search_list)

        // Keeps one neighbouring page on each side alive while it is off screen.
        viewPager?.offscreenPageLimit = 1
        val mdFragmentStatePagerAdapter = object:BaseFragmentStatePagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                return tabTitles.size
            }

            // Position 0 gives the music results, 1 the playlists, and any other position the
            // artists. All three receive the keyword, source and a page path under this fragment's
            // path. Only the music tab also gets the auto-play flag.
            override fun createFragment(position: Int): BaseFragment {
                return if (position == 0) {
                    SearchResultMusicFragment().apply {
                        arguments = Bundle().apply {
                            putString("key", keyword)
                            putString("keyPageId", "SearchResultMusic")
                            putBoolean("autoPlay", autoPlay)
                            putSerializable("keyPagePath", newPagePath().appendChild("歌曲"))
                            putSerializable("key_from", searchFrom)
                        }
                    }
                } else if (position == 1) {
                    SearchResultSongListFragment().apply {
                        arguments = Bundle().apply {
                            putString("key", keyword)
                            putString("keyPageId", "SearchResultList")
                            putSerializable("keyPagePath", newPagePath().appendChild("歌单"))
                            putSerializable("key_from", searchFrom)
                        }
                    }
                } else {
                    SearchResultArtistFragment().apply {
                        arguments = Bundle().apply {
                            putString("key", keyword)
                            putString("keyPageId", "SearchResultAuthor")
                            putSerializable("keyPagePath", newPagePath().appendChild("歌手"))
                            putSerializable("key_from", searchFrom)
                        }
                    }
                }
            }
        }
        viewPager?.adapter = mdFragmentStatePagerAdapter
        // Builds the tab strip and sets its end margin from a dimension resource, with 10 as the
        // fallback.
        val tabAdapter =
            requireContext().let { SearchTabAdapter(it) }.apply {
                setMode(0)
                setPaddingMode(1)
                setStretchToFill(false)
                setTabMarginEnd(
                    DimensionUtils.getDimensionPixels(context, 2131100835, 10))
            }
        // The strip is only shown and bound when the layout has the indicator; without it, the
        // pager still works but has no tabs.
        indicator?.let { mSearchTopView ->
            mSearchTopView.visibility = View.VISIBLE
            mSearchTopView.setNavigator(tabAdapter)
            viewPager?.let {
                mSearchTopView.bindViewPager(it)
            }
        }
        // 设置tab统计
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                sendTabSelectLog(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Selecting the item that is already current (tab 0) triggers no onPageSelected, so the
        // starting tab is logged explicitly in that case.
        viewPager?.setCurrentItem(tabIndex)
        if (tabIndex == 0) {
            sendTabSelectLog(tabIndex)
        }
    }

    /**
     * Positions outside the title list are only logged. Valid positions send a click_tab event
     * whose tab_type is that tab's title, under this fragment's page path.
     */
    private fun sendTabSelectLog(position: Int) {
        //点击tab统计
        if (position < 0 || position >= tabTitles.size) {
            Logger2.info("HomeSearchResultFragment", "sendTabSelectLog err pos:$position")
        } else {
            val pagePath = pagePath
            val map = mutableMapOf<String, String>()
            map["page_id"] = "SearchResultMusic"
            map["elem_id"] = "click_tab"
            map["tab_type"] = tabTitles[position]
            StatReporter.sendLog(pagePath.generatePath(), null, map)
        }
    }

    /**
     * Inner class, so it reads the fragment's tabTitles. It throws at construction if the context
     * is null.
     */
    private inner class SearchTabAdapter(
            context: Context?
    ): TextTabStrip(context!!) {
        override fun createTitleView(context: Context?): BasePagerTitleView = ThemedTextView(context)
        override fun createIndicator(context: Context?): TabPageListener {
            return EmptyTabIndicator(context)
        }
        override fun getTitle(position: Int) = tabTitles[position]
        override fun createTabView(context: Context?, position: Int): TabIndicator {
            // The cast relies on the base strip building the view through createTitleView, which
            // here returns a ThemedTextView.
            val view = super.createTabView(context, position) as BasePagerTitleView
            val padH = DimensionUtils.getDimensionPixels(context, 2131100832, 22)
            val padV = DimensionUtils.getDimensionPixels(context, 2131100833, 11)
            view.setPadding(padH, padV, padH, padV)
            // 文字尺寸
            view.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                DimensionUtils.getDimensionFloat(context, R.dimen.title_size, 14f),
            )
            return view
        }
    }

    /**
     * Each child tab appends its own title to a fresh copy rooted at this fragment's page path, so
     * the children's paths stay separate.
     */
    private fun newPagePath(): SourceType {
        return SourceType.makeSourceTypeWithRoot(pagePath)
    }

    companion object {

    }
}
