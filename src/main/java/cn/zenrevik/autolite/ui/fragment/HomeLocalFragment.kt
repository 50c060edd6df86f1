/*
 * Shows a paged set of music lists (local scan results, finished downloads, and downloads in
 * progress) under a top bar whose lyric, scan and batch buttons change with the visible page. Two
 * config flags decide which pages exist. When the local page is hidden, every pager position is
 * shifted up by one, so the rest of the code keeps using logical tab numbers: 0 is local, 1 is
 * downloaded and 2 is downloading. onCreate reads the deep link index and autoPlay values first,
 * so that onViewCreated can build the pager, hand autoPlay to the requested page and pick the
 * starting page in selectTab.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.config2.AppConfigHolder
import app.deeplink3.DeepLinkHelper
import app.navigation.NavControllerProxy
import app.ui.list.BaseFragmentStatePagerAdapter
import viewmodel.ClickPlayAllViewModel
import permission.FragmentCallbackDispatcher
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.annotation.KwDeepLink
import cn.zenrevik.autolite.ui.view.KwTopView
import cn.zenrevik.autolite.util.LocalMusicScanUtils
import cn.zenrevik.autolite.viewmodel.local.HomeLocalViewModel
import cn.zenrevik.statistics.SourceType
import player.PlayerManager
import logging.Logger

@KwDeepLink
class HomeLocalFragment : KwIndicatorTabFragment() {
    /**
     * Created in onViewCreated before initView runs, so the lyric button's click handler finds it
     * set.
     */
    private var homeLocalViewModel: HomeLocalViewModel? = null
    private var localLyrics: View? = null
    private var localScan: View? = null
    private var batch: View? = null
    private var viewPager: ViewPager? = null
    private var topView: KwTopView? = null
    /**
     * Holds the logical tab number, not the pager position, so it stays correct when the local
     * page is hidden and positions are shifted.
     */
    private var currentTab = 0

    // 通过参数 index 指定初始显示的tab，-1 表示未指定
    private var initTab = -1

    /**
     * Kept as the raw string from the deep link and copied unchanged into the arguments of the
     * page that was asked for.
     */
    private var autoPlay: String = "false"

    private val clickPlayAllViewMode by activityViewModels<ClickPlayAllViewModel>()

    /**
     * Tag tied to this instance; its dispatcher entry is removed in onDestroyView.
     */
    private val permissionRequestCancelTag = hashCode().toString()

    private fun initView(view: View) {
        // initView does nothing once the fragment is detached, because getString and
        // childFragmentManager below need an attached fragment.
        if (!isAdded) {
            return
        }
        topView = view.findViewById(R.id.top_title)
        topView?.showBackLine()
        topView?.setBackListener(TopViewBackListener()) // 设置自身的监听事件
        localLyrics = topView?.findViewById(R.id.lyrics)
        localScan = topView?.findViewById(R.id.scan)
        batch = topView?.findViewById(R.id.batch)
        localLyrics?.setOnClickListener { homeLocalViewModel?.downloadLyricImages() }
        localScan?.setOnClickListener { doLocalScan() }
        // The batch button is hidden on the downloading page, so it only ever opens with the local
        // list or the finished-download list.
        batch?.setOnClickListener { BatchOperationFragment.open(if (currentTab == TAB_LOCAL) "local.all" else "download.finish") }
        if (topView != null) {
            val title =
                if (AppConfigHolder.impl.showLocalTab()) getString(R.string.lib_music) else getString(
                    R.string.music
                )
            topView!!.setTitle(title)
        }
        val tabDownloading = getString(R.string.downloading)
        val tabDowndloaded = getString(R.string.downloaded)
        val tabLocalMusic = getString(R.string.local)
        tabs = listOf(tabLocalMusic)

        // Three cases: download tabs off gives one title; download tabs on with the local tab
        // gives three titles; download tabs on without it gives the two download titles.
        tabs = (if (!AppConfigHolder.impl.showDownloadTabs())
            listOf(tabLocalMusic)
        else (if (AppConfigHolder.impl.showLocalTab())
            listOf(tabLocalMusic, tabDowndloaded, tabDownloading) else
            listOf(tabDowndloaded, tabDownloading)))

        viewPager = view.findViewById(R.id.viewpager)
        viewPager?.apply {
            // Keeping every page alive means a tab switch never recreates a child fragment, which
            // would drop its state.
            offscreenPageLimit = tabs.size

            val showLocalTab = AppConfigHolder.impl.showLocalTab()

            viewPager!!.adapter = object : BaseFragmentStatePagerAdapter(childFragmentManager) {
                override fun createFragment(index: Int): Fragment {
                    // Converts a pager position to a logical tab. For example, with the local page
                    // hidden, position 0 becomes 1 (downloaded) and position 1 becomes 2
                    // (downloading).
                    val finalIndex = if (showLocalTab) {
                        index
                    } else {
                        index + 1
                    }

                    return when (finalIndex) {
                        0 -> {
                            LocalMusicFragment().also {
                                it.arguments = Bundle().apply {
                                    this.putString("list", "local.all")
                                    this.putString("keyPageId", "LocalMusic")
                                    // autoPlay reaches only the page whose logical number equals
                                    // the requested index, so the other lists never start playback
                                    // by themselves.
                                    if (initTab == 0) {
                                        this.putString("autoPlay", this@HomeLocalFragment.autoPlay)
                                    }
                                    this.putSerializable(
                                        "keyPagePath",
                                        newSubPagePath("本地")
                                    )
                                }
                            }
                        }
                        1 -> {
                            UserMusicListFragment().also {
                                it.arguments = Bundle().apply {
                                    this.putString("list", "download.finish")
                                    this.putString("keyPageId", "LocalMusic")
                                    if (initTab == 1) {
                                        this.putString("autoPlay", this@HomeLocalFragment.autoPlay)
                                    }
                                    this.putSerializable(
                                        "keyPagePath",
                                        newSubPagePath("已下载")
                                    )
                                }
                            }
                        }
                        2 -> {
                            DownloadingMusicListFragment().also {
                                it.arguments = Bundle().apply {
                                    this.putString("keyPageId", "LocalMusic")
                                    this.putSerializable(
                                        "keyPagePath",
                                        newSubPagePath("下载中")
                                    )
                                }
                            }
                        }
                        else -> {
                            // Logical numbers above 2 cannot come from the shift above with at
                            // most three titles; a blank fragment covers them anyway.
                            return Fragment()
                        }
                    }

                }

                override fun getCount(): Int {
                    // The page count follows the title list, so the adapter and the indicator
                    // always agree on the number of pages.
                    return tabs.size
                }
            }

            viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(index: Int) {
                    val finalIndex = if (showLocalTab) {
                        index
                    } else {
                        index + 1
                    }

                    // Lyric and scan actions apply only to the local page. Batch is hidden only on
                    // the downloading page. INVISIBLE keeps each button's space in the layout.
                    showLocalTitle(finalIndex == 0)
                    showBatchTitle(finalIndex != 2)
                    currentTab = finalIndex
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
            // The tab titles must be final before this call, because the same list also sets the
            // adapter's count.
            initTabs(tabs, this)

            if (!AppConfigHolder.impl.showDownloadTabs()) {
                topView?.hideIndicator()
            }

            Logger.debug(TAG, "isFirstOpen: $isFirstOpen")
            // isFirstOpen lives in the companion object, so the automatic scan request happens
            // only on the first view creation in the process, not on every visit.
            if (!isFirstOpen) {
                isFirstOpen = true
                LocalMusicScanUtils.requestScan(requireActivity(), false)
            }
        }
        // Runs after the adapter is attached, so that setCurrentItem has pages to choose from.
        selectTab()
    }

    private fun loadInitParams() {
        // A non-numeric "index" value throws during toInt. The exception is swallowed and initTab
        // stays -1, which selectTab treats as "not given".
        val orientation = DeepLinkHelper.getFragmentParam("index", this)
        try {
            initTab = orientation?.toInt() ?: -1
        } catch (e: Exception) {
        }
        try {
            // A missing value falls back to "false", so page arguments always carry a string.
            autoPlay = DeepLinkHelper.getFragmentParam("autoPlay", this) ?: "false"
        } catch (e: Exception) {
        }
    }

    /**
     * 根据情况，选择默认选择的列表
     * 1.若当前页面跳转时有指定index,则使用该值
     * 2.否则若(不显示本地tab或本地列表为空)且下载完成列表不为空，打开下载完成列表
     * 3.若以上都不满足，打开第一个列表
     */
    private fun selectTab() {
        val showLocalTab = AppConfigHolder.impl.showLocalTab()
        val firstTabId = if (showLocalTab) TAB_LOCAL else TAB_DOWNLOADED
        // Valid logical numbers start at the first shown tab. For example, with the local tab
        // hidden and two titles, only 1 and 2 are accepted; 0 or 3 fall through to the automatic
        // choice.
        if (initTab < firstTabId || initTab >= tabs.size + firstTabId) {
            var selectedTab = firstTabId
            // (不显示本地tab 或 本地列表为空) 且 (下载完成列表不为空)
            if (!showLocalTab || LocalMusicScanUtils.getScanMusicList().isEmpty()) {
                val doneList =
                    PlayerManager.getListMgr().getMusicListByName("download.finish")
                if (doneList != null && !doneList.isEmpty()) {
                    // Prefer the finished-download list when local results are hidden or empty and
                    // that list has songs.
                    selectedTab = 1
                }
            } else {
                selectedTab = 0
            }
            currentTab = selectedTab

            // Turns the logical number into a pager position. For example, logical 1 with the
            // local tab hidden becomes position 0.
            if (!showLocalTab && selectedTab > 0) {
                selectedTab--
            }

            // Jumps without animation so the first frame already shows the chosen page.
            viewPager?.setCurrentItem(selectedTab, false)
        } else {
            currentTab = initTab

            var currentIndex = currentTab

            if (!showLocalTab && currentIndex > 0) {
                currentIndex--
            }

            viewPager?.setCurrentItem(currentIndex, false)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the title layout does not shift
     * between pages.
     */
    fun showBatchTitle(show: Boolean) {
        if (show) {
            batch?.visibility = View.VISIBLE
        } else {
            batch?.visibility = View.INVISIBLE
        }
    }

    fun showLocalTitle(show: Boolean) {
        if (show) {
            localLyrics?.visibility = View.VISIBLE
            localScan?.visibility = View.VISIBLE
        } else {
            localLyrics?.visibility = View.INVISIBLE
            localScan?.visibility = View.INVISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Deep link values are read here, before any view or page fragment exists, because
        // createFragment and selectTab both depend on them.
        loadInitParams()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes this instance's dispatcher entry when its view goes away.
        FragmentCallbackDispatcher.remove(permissionRequestCancelTag)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so it lives as long as this screen and is not shared with the
        // activity.
        homeLocalViewModel = ViewModelProvider(this).get(HomeLocalViewModel::class.java)
        initView(view)
    }

    private class TopViewBackListener : KwTopView.OnBackClickListener {
        override fun onBackClick() {
            NavControllerProxy.navigateUp()//返回
        }
    }

    private fun doLocalScan() {
        LocalMusicScanUtils.toggleScan()
    }

    companion object {
        /**
         * Kept for the whole process, shared by every instance of this fragment.
         */
        private var isFirstOpen = false
        private const val TAG = "HomeLocalFragment"
        private const val TAB_LOCAL = 0
        private const val TAB_DOWNLOADED = 1
        private const val TAB_DOWNLOADING = 2

        /**
         * Opens this fragment through the navigation proxy with the given arguments.
         */
        fun start(args: Bundle) {
            NavControllerProxy.navigateTo(HomeLocalFragment::class.java, args)
        }
    }

    /**
     * Each page's path is this fragment's own pagePath with one child segment appended, so the
     * source of each list records which tab it came from.
     */
    private fun newSubPagePath(subPath: String): SourceType {
        return SourceType.makeSourceTypeWithRoot(pagePath)
            .appendChild(subPath)
    }
}
