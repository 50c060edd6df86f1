/*
 * A fragment that shows the user's collected songs and collected song lists as two swipeable tabs
 * under a top bar. onCreate reads the deep-link "index" parameter into schemeTabIndex.
 * onCreateView then inflates a layout chosen by screen resolution. If the login check fails, it
 * leaves the page; otherwise it syncs, builds the views and notifies a cache. initView fills
 * titles before it creates the tab strip and the child pages, because both read titles by index.
 */
package cn.zenrevik.autolite.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.annotation.KwDeepLink
import cn.zenrevik.autolite.ui.view.KwTopView
import cn.zenrevik.autolite.uilib.indicator.KwIndicator
import cn.zenrevik.base.util.DimensionUtils
import cn.zenrevik.statistics.SourceType
import app.deeplink3.DeepLinkHelper
import app.display2.MusicListUtils
import app.display2.ScreenResolution
import app.display2.ToastUtils
import app.ui.list.TabPagerAdapter
import logging.Logger2
import app.manager.ReleaseRegistry
import app.navigation.NavControllerProxy
import skin2.ResourceHelper
import app.tabs.BasePagerTitleView
import app.tabs.StyledTextView
import app.tabs.TabIndicator
import app.tabs.TextTabStrip
import app.user.UserInfoHelper

/**
 * Container for user collection types (songs and song lists).
 *
 * Hosts two tabs: collected music list and collected song list.
 */
@KwDeepLink
class MyCollectionFragment : BaseFragment() {

    lateinit var mTop: KwTopView
    lateinit var mViewPager: ViewPager
    lateinit var mIndicator: KwIndicator

    /**
     * This is null until initView fills it; getFragments and TabIndicatorAdapter.getTitle
     * force-unwrap it, so calling them earlier throws.
     */
    var titles: MutableList<String>? = null
    val TAG: String = "MyCollectionFragment"
    /**
     * This stays -1 until loadInitParams sets it to the parsed deep-link index, or to 0 when the
     * parameter is absent.
     */
    var schemeTabIndex = -1

    /**
     * Builds the pages in tab order: 0 is collected songs and 1 is collected song lists, which
     * must match the order of titles.
     */
    private fun getFragments(): List<BaseFragment> {
        val sourceType = SourceType.makeSourceTypeWithRoot(pagePath)
        val fragments = ArrayList<BaseFragment>()

        val collectMusicFragment = CollectMusicFragment()
        val musicArgs = Bundle()
        musicArgs.putString("keyPageId", "UserFavorite")
        val deepLinkHelper = DeepLinkHelper.instance
        // autoPlay is forwarded only when the deep link targets tab "0"; a missing autoPlay
        // becomes "false".
        if (deepLinkHelper.getFragmentParam("index", this) == "0") {
            musicArgs.putString("autoPlay", deepLinkHelper.getFragmentParam("autoPlay", this) ?: "false")
        }
        musicArgs.putSerializable("keyPagePath", sourceType.appendChild("歌曲"))
        collectMusicFragment.arguments = musicArgs
        fragments.add(collectMusicFragment)

        val songListSourceType = SourceType.makeSourceTypeWithRoot(pagePath)
        val collectSongListFragment = CollectSongListFragment()
        val songListArgs = Bundle()
        songListArgs.putString("keyPageId", "UserFavorite")
        songListArgs.putSerializable("keyPagePath", songListSourceType.appendChild("歌单"))
        collectSongListFragment.arguments = songListArgs
        fragments.add(collectSongListFragment)

        val fragList = fragments
        val size = fragList.size
        for (i in 0 until size) {
            val fragment = fragList[i]
            // For a page that is a LazyLoadFragment, the bundle built above is replaced entirely.
            // The new bundle carries the title, a path ending in that title, and
            // key_musiclist_type 16, so keyPageId and autoPlay are not kept for it.
            if (fragment is LazyLoadFragment) {
                // Index i is valid because titles and fragments both hold two entries.
                val title = titles!![i]
                val tabSourceType = SourceType.makeSourceTypeWithRoot(pagePath)
                val bundle = makePageArgs(title, tabSourceType.appendChild(title))
                bundle.putInt("key_musiclist_type", 16)
                fragment.arguments = bundle
            }
        }
        return fragments
    }

    /** The arguments of a tab page: its title and its page path. */
    private fun makePageArgs(title: String, pagePath: SourceType): Bundle = Bundle().apply {
        putString("title", title)
        putSerializable("keyPagePath", pagePath)
    }

    private fun initView(view: View) {
        titles = ArrayList()
        titles!!.add(getString(R.string.collected_music_list))
        titles?.add(getString(R.string.collected_song_list))
        mTop = view.findViewById<View>(R.id.kw_top_view) as KwTopView
        mTop.setTitle(KwApp.getInstance().getString(R.string.title_collection))
        mTop.setBackListener(TopBarClickListener())
        mIndicator = mTop.topKwIndicator
        mViewPager = view.findViewById<View>(ScreenResolution.getResourceForType(R.id.pager_my_collection)) as ViewPager

        val adapter = TabIndicatorAdapter(requireContext())

        adapter.setMode(1)
        adapter.setPaddingMode(0)
        adapter.setStretchToFill(false)
        // Padding comes from a dimension resource; the force-unwrap throws if the strip has no
        // context.
        adapter.setTabPadding(adapter.context?.resources!!.getDimensionPixelOffset(R.dimen.indicator_padding_m))

        mIndicator.setNavigator(adapter)
        mIndicator.setVisibility(View.VISIBLE)

        val stateAdapter = TabPagerAdapter(childFragmentManager, getFragments())
        mViewPager.setAdapter(stateAdapter)
        // The offscreen limit equals the page count, 2, so the page not shown is kept alive rather
        // than rebuilt on swipe.
        mViewPager.setOffscreenPageLimit(stateAdapter.getCount())
        // ViewPager clamps the index to the page range: the initial -1 becomes 0, and 5 becomes 1.
        mViewPager.setCurrentItem(schemeTabIndex)
        // The indicator is bound last, after the pager has its adapter and starting page.
        mIndicator.bindViewPager(mViewPager)
    }

    class TopBarClickListener : KwTopView.OnBackClickListener {
        override fun onBackClick() {
            NavControllerProxy.popBackStack()
        }
    }

    private fun loadInitParams() {
        val index = DeepLinkHelper.instance.getFragmentParam("index", this)
        try {
            // "1" gives 1 and null gives 0; "abc" throws NumberFormatException, which is caught
            // and leaves the earlier value, -1 on first creation.
            schemeTabIndex = if (index != null) Integer.parseInt(index) else 0
        } catch (e: Exception) {
            // a malformed index keeps the current tab index
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadInitParams()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(ScreenResolution.selectResolution(
            R.layout.fragment_my_collect,
            R.layout.fragment_my_collect_wt,
            R.layout.fragment_my_collect_wt,
            R.layout.fragment_my_collect_hd
        ), null)
        // When isLoginPending returns false, the view is returned without initView, so the
        // lateinit view fields stay unset.
        if (!UserInfoHelper.isLoginPending()) {
            // Not logged in: exit
            NavControllerProxy.popBackStack()
            ToastUtils.postShow("登录查看收藏歌曲")
            Logger2.log(TAG, "未登录从自建歌单页面直接退出")
            return view
        }
        MusicListUtils.syncCloudIfDue()
        initView(view)
        ReleaseRegistry.getPrimaryCache().notifyPageOpened()
        return view
    }

    private inner class TabIndicatorAdapter(context: Context) : TextTabStrip(context) {
        override fun getTitle(index: Int): CharSequence {
            return titles!![index]
        }

        override fun createTitleView(context: Context?): BasePagerTitleView {
            return TabTitleView(context!!)
        }

        override fun createTabView(context: Context?, index: Int): TabIndicator {
            // The cast fails if the superclass returns a view that is not a BasePagerTitleView.
            val indicatorView = super.createTabView(context, index) as BasePagerTitleView
            // The colors are set on the strip for each tab created, then copied onto that tab's
            // view.
            setTextColor(R.color.white)
            setSelectedTextColor(R.color.white_80)
            indicatorView.setSelectedColor(getSelectedTextColor())
            indicatorView.setNormalColor(getTextColor())
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX; 14f is passed as the fallback size.
            indicatorView.setTextSize(0, DimensionUtils.getDimensionFloat(context, R.dimen.common_text_title_size, 14f))
            return indicatorView
        }

        private inner class TabTitleView(context: Context) : StyledTextView(context) {
            init {
                // A new tab starts with the static circle background until its first selection
                // callback replaces it.
                setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.indicator_selected_circle_static))
            }

            /**
             * Deselecting removes the background and switches to the normal color.
             */
            override fun onDeselected(index: Int, totalCount: Int) {
                setBackgroundDrawable(null)
                setTextColor(ResourceHelper.getColor(getNormalColor()))
            }

            override fun onSelected(index: Int, totalCount: Int) {
                setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.icon_selcted))
                setTextColor(ResourceHelper.getColor(getSelectedColor()))
            }
        }
    }

    companion object {
        /**
         * Opens this fragment through the navigation proxy; any "index" deep-link parameter is
         * read later in onCreate.
         */
        fun start(args: Bundle) {
            NavControllerProxy.navigateTo(MyCollectionFragment::class.java, args)
        }
    }
}
