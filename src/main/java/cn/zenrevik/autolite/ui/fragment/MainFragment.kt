/*
 * Hosts the home screen's three vertical pages and switches between them in response to deep
 * links, search-tab events from a shared view model and the saved tab after recreation. When pager
 * mode is on, `setupPager` builds the adapter and `observePageChange` collects tab events.
 * Otherwise pages are opened through `NavControllerProxy`. `curTab` holds the selected index,
 * where 0 to 2 are pager pages and 4 means the now-playing screen, which is navigated to rather
 * than paged. `deepLinkBundle` carries pending deep-link arguments from `processDeepLinkIfNeeded`
 * into the next fragment that the adapter creates.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import config.AppConfig
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.ui.MainActivity
import cn.zenrevik.base.log.SearchFrom
import cn.zenrevik.kwmusiccar.ui.nav.NavRuntimeConf
import app.deeplink3.DeepLinkHelper
import app.display2.ScreenResolution
import app.display2.SearchKeywordUtil
import app.display2.WindowInsetsHelper
import app.navigation.NavControllerProxy
import search2.SearchTab
import search2.SearchViewModel2
import logging.Logger2
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

// 2131427423 is the main fragment layout, resolved for the current screen resolution
class MainFragment : BaseFragment(ScreenResolution.getResourceForType(2131427423)) {

    /**
     * Obtained with the application as the store owner, so this instance outlives the fragment and
     * its events can arrive while any page is showing.
     */
    private val searchViewModel: SearchViewModel2 =
        ViewModelProvider(KwApp.getInstance()).get(SearchViewModel2::class.java)

    private var viewPager: ViewPager2? = null
    private lateinit var pageAdapter: FragmentStateAdapter
    /**
     * Set by `selectPage` so that a programmatic page change skips the focus-restoring logic in
     * `onPageSelected`.
     */
    private var suppressPageCallback = false
    private var homeSearchFragment: HomeSearchFragment? = null
    /**
     * Pending deep-link arguments, consumed and cleared by the first `createFragment` call after
     * they are set.
     */
    private var deepLinkBundle: Bundle? = null
    /**
     * Holds -1 until a tab is chosen. Values 0 to 2 are pager positions, and 4 stands for the
     * now-playing screen.
     */
    var curTab = -1

    private fun setupPager() {
        pageAdapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = 3

            // The item ID equals the position, so `FragmentStateAdapter` tags each page "f0", "f1"
            // or "f2". The `findFragmentByTag` lookups below depend on this.
            override fun getItemId(position: Int): Long = position.toLong()

            // Each branch copies the pending deep link into the new fragment only when the
            // bundle's "t" value equals that page's ID from `DeepLinkHelper`. The search and mine
            // pages always receive a `Bundle`, possibly empty. The recommend page receives
            // arguments only on a match.
            override fun createFragment(position: Int): Fragment {
                try {
                    return when (position) {
                        0 -> HomeSearchFragment().also {
                            val args = Bundle()
                            deepLinkBundle?.let { bundle ->
                                if (DeepLinkHelper.getPageIdByClass(HomeSearchFragment::class.java) == DeepLinkHelper.getBundleValue(
                                        "t",
                                        bundle
                                    )
                                ) {
                                    args.putAll(bundle)
                                }
                            }
                            it.arguments = args
                            homeSearchFragment = it
                        }

                        1 -> HomeRecommendFragment().also {
                            deepLinkBundle?.let { bundle ->
                                val tabText = DeepLinkHelper.getBundleValue(
                                    "t",
                                    bundle
                                )
                                if (DeepLinkHelper.getPageIdByClass(
                                        HomeRecommendFragment::class.java
                                    ) == tabText
                                ) {
                                    it.arguments = Bundle(bundle)
                                }
                            }
                        }

                        2 -> HomeMineFragment().also { fragment ->
                            val args = Bundle()
                            deepLinkBundle?.let { bundle ->
                                if (DeepLinkHelper.getBundleValue(
                                        "t",
                                        bundle
                                    ) == DeepLinkHelper.getPageIdByClass(
                                        HomeMineFragment::class.java
                                    )
                                ) {
                                    args.putAll(bundle)
                                }
                            }
                            fragment.arguments = args
                        }

                        else -> HomeRecommendFragment().also {
                            deepLinkBundle?.let { bundle ->
                                val tabText = DeepLinkHelper.getBundleValue(
                                    "t",
                                    bundle
                                )
                                val pageId = DeepLinkHelper.getPageIdByClass(
                                    HomeRecommendFragment::class.java
                                )
                                if (pageId != null && pageId == tabText) {
                                    it.arguments = Bundle(bundle)
                                }
                            }
                        }
                    }
                } finally {
                    // Runs for every created page, matched or not, so a deep link is offered only
                    // to the first page built after it was stored.
                    deepLinkBundle = null
                }

            }
        }

        viewPager?.apply {
            orientation = ViewPager2.ORIENTATION_VERTICAL
            // Swipes are disabled, so pages change only through `setCurrentItem` calls in this
            // class.
            isUserInputEnabled = false
            adapter = pageAdapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    if (suppressPageCallback) {
                        suppressPageCallback = false
                        return
                    }
                    // When a user-visible page change reaches this point, focus is restored in the
                    // search page's edit field.
                    val fragment = childFragmentManager.findFragmentByTag("f$position")
                    if (fragment is HomeSearchFragment) {
                        fragment.restoreSearchEditFocusIfNeeded()
                    }
                }
            })
        }
    }

    /**
     * An index of 4 opens the now-playing screen in both modes. Without pager mode, any other
     * index replaces the content with the recommend page rather than using the index.
     */
    private fun loadInitPage(initIndex: Int) {
        val isVpMainTab = NavRuntimeConf.isVpMainTab
        Logger2.info(TAG, "[loadInitPage] vpMainTab $isVpMainTab index $initIndex")
        if (isVpMainTab) {
            if (initIndex == 4) {
                NavControllerProxy.navigateTo(NowPlayingFragment::class.java)
            } else {
                viewPager?.setCurrentItem(initIndex, false)
            }
        } else {
            if (initIndex == 4) {
                NavControllerProxy.navigateReplace(NowPlayingFragment::class.java, true, false)
            } else {
                NavControllerProxy.navigateReplace(HomeRecommendFragment::class.java)
            }
        }
    }

    private fun selectPage(pageSelect: Int) {
        Logger2.debug(TAG, "[onPageSelected] pageSelect is $pageSelect")
        // The flag is raised before `setCurrentItem` and lowered right after it. A synchronous
        // `onPageSelected` for this change is skipped, and the flag does not remain set if no
        // callback fires.
        suppressPageCallback = true
        viewPager?.let {
            // Both callers assign `curTab = pageSelect` before calling here, so in practice this
            // is the newly selected page and its deep link is checked.
            val lastPos = curTab
            it.setCurrentItem(pageSelect, false)
            suppressPageCallback = false
            clearSearchResults(pageSelect)
            // If another screen has been pushed over this fragment, the back stack is popped back
            // to it so the selected page becomes visible.
            if (!NavControllerProxy.isCurrentPage(MainFragment::class.java)) {
                NavControllerProxy.popBackStack(MainFragment::class.java, false)
            }
            val fragment =
                childFragmentManager.findFragmentByTag("f$lastPos") as? BaseFragment
            fragment?.let { DeepLinkHelper.checkFragmentDeepLink(it, true) }
        }
    }

    /**
     * Uses the event's arguments when a tab event is given. Otherwise it uses this fragment's
     * arguments, falling back to the activity's deep-link bundle. It returns true whenever the "t"
     * value is one of the four home-tab codes, including in non-pager mode where nothing else is
     * done here.
     */
    private fun processDeepLinkIfNeeded(searchTab: SearchTab? = null): Boolean {
        val deepLinkArgs = Bundle()
        if (searchTab == null) {
            val bundle =
                arguments ?: DeepLinkHelper.getDeepLinkBundle(MainActivity.getInstance())
            deepLinkArgs.putAll(bundle!!)
        } else {
            searchTab.args?.let { deepLinkArgs.putAll(it) }
        }
        val tabText = DeepLinkHelper.getBundleValue("t", deepLinkArgs)
        val isDeepLinkOpenHomeTab =
            tabText == "1001" || "1005" == tabText || "3017" == tabText
                    || "3015" == tabText
        Logger2.info(
            TAG,
            "[processDeepLinkIfNeeded] isDeepLinkOpenHomeTab:$isDeepLinkOpenHomeTab deepLinkArgs:$deepLinkArgs"
        )
        if (isDeepLinkOpenHomeTab) {
            if (NavRuntimeConf.isVpMainTab) {
                deepLinkBundle = deepLinkArgs
                // The codes map to tabs as follows: "3015" to 0, "1005" to 2, "3017" to 4, and the
                // remaining accepted code "1001" to 1. For example, "1005" gives `curTab` = 2, so
                // `selectPage(2)` shows the third page.
                curTab = when (DeepLinkHelper.getBundleValue(
                    "t",
                    deepLinkArgs
                )) {
                    "3015" -> 0
                    "1005" -> 2
                    "3017" -> 4
                    else -> 1
                }
                // Tab 4 has no pager page, so only the search results are cleared.
                if (curTab == 4) {
                    clearSearchResults(4)
                } else {
                    selectPage(curTab)
                }
                // A page that already exists is not recreated and never sees `deepLinkBundle`. Its
                // current arguments are merged with the deep link instead, and the deep-link
                // values win on duplicate keys because they are put last.
                val fragment = childFragmentManager.findFragmentByTag("f${curTab}")
                if (fragment != null) {
                    Logger2.info(TAG, "[processDeepLinkIfNeeded] fragment is found")
                    val extras = fragment.arguments
                    val bundle = Bundle()
                    extras?.let { bundle.putAll(it) }
                    bundle.putAll(deepLinkArgs)
                    fragment.arguments = bundle
                }
            } else {
                Logger2.info(TAG, "[processDeepLinkIfNeeded] new nav")
            }
            return true
        }
        return false
    }
    private fun clearSearchResults(pageSelect: Int) {
        // On the channel that `WindowInsetsHelper` reports, moving to the now-playing tab keeps
        // the search results.
        if (WindowInsetsHelper.isGeelyChannel() && pageSelect == 4) {
            return
        }
        // Results are cleared whenever the target is not page 0, the search page itself.
        if (childFragmentManager.fragments.size > 0 && pageSelect != 0) {
            childFragmentManager.fragments.forEach { fragment ->
                if (fragment is HomeSearchFragment) {
                    fragment.clearSearchResult()
                }
            }
        }
    }

    private fun notifyActivityTab(tab: Int) {
        val host = activity as? MainActivity ?: return
        host.setCurrentTab(tab)
    }

    override fun pausePage() {}

    override fun showPage() {}

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        Logger2.info(TAG, "mainFragment onKeyDown")
        val fragments = this.childFragmentManager.fragments
        var handled = false
        // Every `BaseFragment` child gets the key, even after one has handled it. The event counts
        // as handled if any child returned true.
        for (fragment in fragments) {
            Logger2.info(TAG, "onKeyDown fragment-> $fragment")
            if (fragment is BaseFragment) {
                if (fragment.onKeyDown(keyCode, event)) {
                    handled = true
                }
            }
        }
        if (handled) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("cur_tab", this.curTab)
        Logger2.info(TAG, "onSaveInstanceState curTab:$curTab")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger2.info(TAG, "onViewCreated currentResolutionType:" + ScreenResolution.getResolutionType() + " savedInstanceState " + savedInstanceState)
        if (NavRuntimeConf.isVpMainTab) {
            // 2131231834 is the main tab ViewPager2
            viewPager = view.findViewById(2131231834)
            setupPager()
            observePageChange()
        }
        // A fresh start gives priority to a deep link, then to a `curTab` already set, then to the
        // configured start page. Any start page other than the now-playing URI, including the
        // empty value used for a special deep link, resolves to tab 1.
        if (savedInstanceState == null) {
            val deepLinkHandled = processDeepLinkIfNeeded()
            if (!deepLinkHandled) {
                val initIndex = if (curTab != -1) {
                    curTab
                } else {
                    AppConfig.getStartPageUri().let {
                        if (DeepLinkHelper.isSpecialDeepLink(
                                MainActivity.getInstance()
                            )
                        ) ""
                        else it
                    }.let { tab ->
                        if ("content://cn.zenrevik.autolite.nowPlayingFrg" != tab) {
                            notifyActivityTab(1)
                            curTab = 1
                            1
                        } else {
                            curTab = 4
                            4
                        }
                    }
                }
                loadInitPage(initIndex)
            }
        } else {
            // After recreation, the tab saved in `onSaveInstanceState` is restored. Tab 4 is left
            // alone, since the now-playing screen is restored by navigation rather than by the
            // pager.
            if (NavRuntimeConf.isVpMainTab) {
                curTab = savedInstanceState.getInt("cur_tab", curTab)
                Logger2.info(TAG, "onViewCreated curTab:$curTab")
                if (curTab == 4) {
                    Logger2.info(TAG, "curTab is NowPlayingFragment, do nothing")
                } else {
                    viewPager?.setCurrentItem(this.curTab, false)
                }
            }
        }
    }

    private fun observePageChange() {
        viewLifecycleScope?.launch {
            // `collectLatest` cancels handling of an earlier event when a newer one arrives.
            // Deep-link events are handled first and end processing of that event.
            searchViewModel.sharedEvents.collectLatest { searchTab ->
                if (processDeepLinkIfNeeded(searchTab)) {
                    return@collectLatest
                }
                val pageSelect = searchTab.tabId
                // Tab 4 is not a pager page, so only search results are cleared. `curTab` and the
                // activity tab are left unchanged.
                if (pageSelect == 4) {
                    clearSearchResults(pageSelect)
                    return@collectLatest
                }
                curTab = pageSelect
                selectPage(curTab)
                (activity as? MainActivity)?.setCurrentTab(curTab)
                if (searchTab is SearchTab.KeywordTab) {
                    // A keyword in the event's arguments under "keyWord" takes precedence over the
                    // event's own `keyword` field. The chosen value is formatted before it fills
                    // the search box and starts a search.
                    var keyword: String? = searchTab.args?.getString("keyWord")
                    if (keyword == null) {
                        keyword = searchTab.keyword
                    }
                    keyword = SearchKeywordUtil.formatKeyword(keyword)
                    // The search runs only if the search page has already been created by the
                    // adapter, since that is the only place `homeSearchFragment` is set.
                    homeSearchFragment?.let { fragment ->
                        fragment.updateEditText(keyword)
                        fragment.doSearch(
                            keyword,
                            SearchFrom.active,
                            searchTab.tabPosition
                        )
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private val TAG = "MainFragment"
    }
}
