/*
 * MainActivity is the single host screen of the app: it inflates the main layout, drives the nav
 * host through NavControllerProxy, and keeps the home tab bar, play bar and skin background in
 * step with navigation and player-style state. Layout follows window insets. An insets listener
 * stores new system-bar insets in ImmersiveUtils, and applyImmersiveLayout then repositions a set
 * of Guidelines from the stored immersive flags and the guideline percentages. Tab selection goes
 * through selectPage, which either emits a SearchTab to an application-scoped view model or
 * replaces fragments, depending on NavRuntimeConf.isVpMainTab. Lifecycle callbacks register and
 * release auto-play interceptors, event-bus callbacks, scan receivers and the play bar, and
 * pending intents are routed to deep-link and car-play handlers.
 */
package cn.zenrevik.autolite.ui

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import app.autoplay.StartupAutoPlayInterceptor
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.common.navigation.AppNavigator
import cn.zenrevik.autolite.common.navigation.KwNavHostFragment
import cn.zenrevik.autolite.media.KwCarPlay
import cn.zenrevik.autolite.mode.playerstyle.setPlayerStyleImage
import cn.zenrevik.autolite.operation.OperationStageManager
import cn.zenrevik.autolite.playcontrol.AutoPlayMgr
import cn.zenrevik.autolite.playcontrol.PlayBarController
import cn.zenrevik.autolite.ui.fragment.BaseFragment
import cn.zenrevik.autolite.ui.fragment.HomeMineFragment
import cn.zenrevik.autolite.ui.fragment.HomeRecommendFragment
import cn.zenrevik.autolite.ui.fragment.HomeSearchFragment
import cn.zenrevik.autolite.ui.fragment.MainFragment
import cn.zenrevik.autolite.ui.fragment.NowPlayingFragment
import cn.zenrevik.autolite.ui.home.HomeTabBase
import cn.zenrevik.autolite.ui.home.HomeTabView
import cn.zenrevik.autolite.util.ImmersiveUtils
import cn.zenrevik.autolite.util.LocalMusicScanUtils
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.autolite.viewmodel.clearcache.ClearCacheViewMode
import cn.zenrevik.base.BaseActivity
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.AppActivityManager
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.base.util.KeyboardUtils
import cn.zenrevik.base.util.StringUtils
import cn.zenrevik.kwmusiccar.ui.nav.NavRuntimeConf
import cn.zenrevik.service.MainService
import app.config2.AppConfigHolder
import app.deeplink3.DeepLinkHelper
import app.display2.DensityUtil
import display.InsetsListener
import app.display2.ScreenResolution
import app.display2.TransactionSizeFixer
import app.display2.WindowInsetsHelper
import events.EventBus
import events.EventKind
import app.state.InsetsViewModel
import app.listener2.NoOpPlayerListener
import logging.Logger2
import app.main.MainViewModel
import main.PlayerStyleViewModel
import app.navigation.NavControllerProxy
import app.operation.AppOperationGlobal
import app.operation.FragmentLifecycleDispatcher
import app.playback2.ForegroundCheck as AutoPlayInterceptor
import app.playback2.PlayBarView
import app.playback2.PlayStateManager
import player.PlayerManager
import listener.ProgressListener
import x5.X5Logger
import skin2.ResourceHelper
import app.stats3.AppLaunchSpeedReporter
import app.stats3.StatReporter
import playerstyle.PlayerStyleViewData
import search2.SearchTab
import search2.SearchViewModel2
import x.ThemeColors
import cn.zenrevik.autolite.upgrade.AsyncUpgradeChecker
import model.InsetsPair as SystemInsets
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MainActivity : BaseActivity() {

    /**
     * Guidelines from the current layout; each is nullable and every setter skips its work while
     * its guide is missing, so they can be rebound when initView inflates the layout again.
     */
    private var tabBarGuide: Guideline? = null
    private var tabReverseGuide: Guideline? = null
    private var tabBarSideGuide: Guideline? = null
    private var bottomImmersiveGuide: Guideline? = null
    private var contentBottomGuide: Guideline? = null
    private var rootContainer: ViewGroup? = null
    private var topInsetGuide: Guideline? = null
    private var rightInsetGuide: Guideline? = null
    private var bottomInsetGuide: Guideline? = null
    private var leftInsetGuide: Guideline? = null
    private var backgroundView: ImageView? = null
    /**
     * Holds the latest intent until DeepLinkHelper or KwCarPlay accepts it; set in onCreate and
     * onNewIntent and cleared only on a successful handoff.
     */
    private var pendingIntent: Intent? = null
    private var backgroundImage: ImageView? = null
    private var homeTabView: HomeTabView? = null
    /**
     * False until the first insets pass has run applyImmersiveLayout, which forces that first pass
     * through even if ImmersiveUtils reports no change.
     */
    private var immersiveInitialized = false
    /**
     * When true, updateContentBottom pins the content bottom guide to 100% and ignores the screen
     * type.
     */
    private var bottomBarHidden = false
    private var navHostFragment: KwNavHostFragment? = null
    private lateinit var homeViewModel: MainViewModel
    private var playBarController: PlayBarController? = null
    /**
     * Built only when the launch intent has extras, so it can be null; onDestroy removes it from
     * AutoPlayMgr only if it exists.
     */
    private var startupInterceptor: StartupAutoPlayInterceptor? = null
    /**
     * Job of the tab-bar and style collectors; kept so observeLeftTabBar can cancel the old
     * collectors when initView runs again.
     */
    private var tabBarJob: Job? = null

    /**
     * Reused by hideKeyboardOnTouch for the focused view's on-screen bounds, so touch handling
     * needs no new Rect on each event.
     */
    private val visibleRect = Rect()
    /**
     * The three immersive flags record the last requested state, so applyImmersiveLayout can apply
     * them again after every insets change or relayout; all start as true.
     */
    private var topImmersive = true
    private var sideImmersive = true
    private var bottomImmersive = true
    /**
     * Read once when the activity is constructed; its percentages position the immersive and
     * content guides.
     */
    private val immersiveConfig = AppConfigHolder.impl.getGuideLinePercent()

    private val playerViewModel by viewModels<PlayerStyleViewModel>()
    /**
     * Obtained from a ViewModelProvider keyed on the application instance, so every MainActivity
     * instance in the process shares one SearchViewModel2 and its events flow.
     */
    private val tabViewModel by lazy {
        ViewModelProvider(KwApp.getInstance()).get(SearchViewModel2::class.java)
    }
    private val immersionViewModel by lazy {
        ViewModelProvider(this).get(InsetsViewModel::class.java)
    }

    /**
     * Only stored and read through setTabSwitchEnabled and isTabSwitchEnabled.
     */
    private var tabSwitchEnabled = true
    /**
     * Index of the selected home tab (0 search, 1 recommend, 2 mine, 4 now playing);
     * initAfterCreate sets it to -1 on a fresh launch or to the saved "cur_tab" value on restore.
     */
    private var curTab = 1

    /**
     * Stores the flag first, so a call made before the guide is found still takes effect when
     * applyImmersiveLayout runs later; immersive mode sets the guide from glContentStart with a
     * -0.03 adjustment, and non-immersive mode sets it to 0%.
     */
    fun setBottomImmersive(isImmersive: Boolean) {
        bottomImmersive = isImmersive
        bottomImmersiveGuide?.let { guide ->
            if (isImmersive) {
                ImmersiveUtils.updateGuideline(
                    guide, immersiveConfig.glContentStart, true, -0.03f
                )
            } else {
                guide.setGuidelinePercent(0f)
            }
        }
    }

    /**
     * A hidden bottom bar wins over the screen type; otherwise width-based screens stop content at
     * 94% with a 0.03 adjustment, and other screens use 100% with none.
     */
    fun updateContentBottom() {
        contentBottomGuide?.let { guide ->
            if (bottomBarHidden) {
                guide.setGuidelinePercent(1f)
                return@let
            }
            if (ScreenResolution.isBaseOnWidthType()) {
                ImmersiveUtils.updateGuideline(
                    guide, 0.94f, false, 0.03f
                )
            } else {
                ImmersiveUtils.updateGuideline(
                    guide, 1f, false, 0f
                )
            }
        }
    }


    /**
     * Updates both the stored index and the tab view's highlight; it does not navigate, which is
     * selectPage's job.
     */
    fun setCurrentTab(tab: Int) {
        curTab = tab
        homeTabView?.selectTab(tab)
    }

    /**
     * Skipped while NowPlayingFragment is on top. If a player style is set, it is reset to null,
     * and the style collector in observeLeftTabBar clears the background on a null value; with no
     * style set, the default background is applied directly.
     */
    override fun applySkin() {
        super.applySkin()
        if (NavControllerProxy.getTopFragment() !is NowPlayingFragment) {
            val style = playerViewModel.getPlayerStyle().value
            if (style != null) {
                playerViewModel.setPlayerStyle(null)
            } else {
                clearSkinBackground()
            }
        }
    }


    /**
     * Registered for EventKind.APP in initAfterCreate; an onStop from that channel finishes this
     * activity, and onDestroy detaches it.
     */
    private val finishCallback = object : NoOpPlayerListener() {
        override fun onStop() {
            finish()
        }
    }

    /**
     * Every event first goes through hideKeyboardOnTouch. On ACTION_DOWN the event is dispatched
     * to the views first, then an expanded play bar is collapsed, and the dispatch result is
     * returned unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        hideKeyboardOnTouch(ev)
        return if (ev?.action == MotionEvent.ACTION_DOWN) {
            val r = super.dispatchTouchEvent(ev)
            playBarController?.let {
                if (it.isPlayBarVisible()) {
                    it.collapse(false, "dispatchTouchEvent")
                }
            }
            r
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    /**
     * Re-runs updateContentBottom at once, so the content guide follows the flag without waiting
     * for an insets pass.
     */
    fun setBottomBarHidden(isHidden: Boolean) {
        bottomBarHidden = isHidden
        updateContentBottom()
    }

    fun showTabBar() {
        homeTabView?.visibility = View.VISIBLE
        backgroundImage?.visibility = View.VISIBLE
    }

    /**
     * Public entry point for switching tabs; popIfNotCurrent asks selectPage to pop back to the
     * tab's fragment when another page is on top.
     */
    fun showTab(tab: Int, args: Bundle?, popIfNotCurrent: Boolean) {
        Logger2.debug("MainActivity", "[showTab] tab:$tab args:$args")
        selectPage(tab, args, popIfNotCurrent)
    }

    /**
     * Positions the reverse-side tab guide. A nonzero base is shifted by the system-bar inset
     * minus a base dimension, so the gap grows only by the part of the inset beyond that baseline.
     * Example: base 40, top inset 60 and tab_bar_reverse_base_h 24 give 40 + 60 - 24 = 76 px from
     * the top. A zero base, or no inset, uses base unchanged.
     */
    fun setTabReverseGap(base: Int) {
        tabReverseGuide?.let {
            val isHeightType = ScreenResolution.isBaseOnWidthType()
            val systemBarSize: Pair<Int, Int> = if (base != 0) {
                if (isHeightType) {
                    ImmersiveUtils.getTopInset() to DensityUtil.getDimensionPixelSize(R.dimen.tab_bar_reverse_base_h)
                } else {
                    ImmersiveUtils.getRightInset() to DensityUtil.getDimensionPixelSize(R.dimen.tab_bar_reverse_base_w)
                }
            } else {
                0 to 0
            }
            val systemBarInset = systemBarSize.first
            val baseInset = systemBarSize.second
            val realSize = if (systemBarInset > 0) {
                base + systemBarInset - baseInset
            } else {
                base
            }
            Logger2.info(
                "MainActivity",
                "tabBarReverseSideGap ${if (isHeightType) "top" else "right"} systemBarSize:$systemBarInset base:$base realSize:$realSize"
            )
            // When isBaseOnWidthType is true the gap is measured from the top with
            // setGuidelineBegin; otherwise it is measured from the right edge with
            // setGuidelineEnd.
            if (isHeightType) {
                it.setGuidelineBegin(realSize)
            } else {
                it.setGuidelineEnd(realSize)
            }
        }
    }

    /**
     * Handles tabs 0, 1, 2 and 4. In ViewPager mode it only emits the matching SearchTab, with
     * args attached, to the shared view model. In fragment mode it replaces the fragment, pops
     * back to it when asked and when it is not current, then merges args into the fragment once it
     * exists. Any other index skips navigation but still updates the tab state and reports
     * "Unknown".
     */
    private fun selectPage(
        pageSelect: Int,
        args: Bundle?,
        popIfNotCurrent: Boolean,
    ) {
        val navRuntimeConf = NavRuntimeConf
        Logger2.info(
            "MainActivity",
            "[onPageSelected] pageSelect is $pageSelect NavRuntimeConf.isVpMainTab:${navRuntimeConf.isVpMainTab}"
        )
        when (pageSelect) {
            0 -> {
                if (navRuntimeConf.isVpMainTab) {
                    SearchTab.KeywordTab("").apply {
                        this.args = args
                    }.also {
                        notifyMainTab(it)
                    }
                } else {
                    NavControllerProxy.navigateReplace(
                        HomeSearchFragment::class.java, false, true, args
                    )
                    // navigateReplace alone may leave other pages above the tab, so the optional
                    // pop brings the search fragment to the top.
                    if (popIfNotCurrent
                        && !NavControllerProxy.isCurrentPage(
                            HomeSearchFragment::class.java
                        )
                    ) {
                        NavControllerProxy.popBackStack(HomeSearchFragment::class.java, false)
                    }
                    // Fragment lookup is asynchronous because the replace above may not have
                    // produced the fragment yet.
                    NavControllerProxy.findFragmentAsync(HomeSearchFragment::class.java) {
                        mergeArguments(args, it)
                    }
                }
            }

            1 -> {
                if (navRuntimeConf.isVpMainTab) {
                    SearchTab.SongTab.also {
                        it.args = args
                        notifyMainTab(it)
                    }
                } else {
                    NavControllerProxy.navigateReplace(
                        HomeRecommendFragment::class.java, false, true, args
                    )
                    if (popIfNotCurrent
                        && !NavControllerProxy.isCurrentPage(
                            HomeRecommendFragment::class.java
                        )
                    ) {
                        NavControllerProxy.popBackStack(
                            HomeRecommendFragment::class.java, false
                        )
                    }
                    NavControllerProxy.findFragmentAsync(HomeRecommendFragment::class.java) {
                        mergeArguments(args, it)
                    }
                }
            }

            2 -> {
                if (navRuntimeConf.isVpMainTab) {
                    SearchTab.AlbumTab.also {
                        it.args = args
                        notifyMainTab(it)
                    }
                } else {
                    NavControllerProxy.navigateReplace(
                        HomeMineFragment::class.java, false, true, args
                    )
                    if (popIfNotCurrent
                        && !NavControllerProxy.isCurrentPage(
                            HomeMineFragment::class.java
                        )
                    ) {
                        NavControllerProxy.popBackStack(HomeMineFragment::class.java, false)
                    }
                    NavControllerProxy.findFragmentAsync(HomeMineFragment::class.java) {
                        mergeArguments(args, it)
                    }
                }
            }

            // Now playing has no pop or argument merge in fragment mode, and its navigateReplace
            // flags differ from those of the three home tabs.
            4 -> {
                if (navRuntimeConf.isVpMainTab) {
                    SearchTab.ArtistTab.also {
                        it.args = args
                        notifyMainTab(it)
                    }
                } else {
                    NavControllerProxy.navigateReplace(
                        NowPlayingFragment::class.java, true, false, args
                    )
                }
            }
        }
        // Runs for any index, after navigation, so the highlight and the tab report match the
        // request even when nothing was navigated.
        onTabSelected(pageSelect)
        setCurrentTab(pageSelect)
        reportTabChange(pageSelect)
    }

    /**
     * Called from onCreate after super.onCreate. initView must run first because later steps use
     * the nav host and views. Both auto-play interceptors are added before autoPlay() is called in
     * this method, and curTab is restored before setupNavigation reads it.
     */
    private fun initAfterCreate(savedInstanceState: Bundle?) {
        initView()
        val autoPlayMgr = AutoPlayMgr
        autoPlayMgr.recordStartTime()
        val appCfg = AppConfigHolder.impl
        appCfg.getStartupTask().run()
        EventBus.getInstance()
            .attach(EventKind.APP, finishCallback)

        // The keyboard starts hidden and never resizes or pans the layout, which keeps the
        // inset-driven guides unchanged.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        FragmentLifecycleDispatcher.register(this)
        LocalMusicScanUtils.registerScanReceiver(this)
        // cacheInitialized lives in the companion object, so the cache view model and the upgrade
        // check run once per process, not once per activity instance; the check is skipped when
        // the intent is a check-update deep link.
        if (!cacheInitialized) {
            ViewModelProvider(KwApp.getInstance()).get(ClearCacheViewMode::class.java)
            if (!DeepLinkHelper.isCheckUpdateDeepLink(this)) {
                AsyncUpgradeChecker().checkUpgrade()
            }
            cacheInitialized = true
        }
        autoPlayMgr.addInterceptor(deepLinkInterceptor)
        intent?.extras?.let {
            startupInterceptor = StartupAutoPlayInterceptor(it).also { interceptor ->
                autoPlayMgr.addInterceptor(interceptor)
            }
        }
        // Auto-play starts only when the config allows it and the player is not already in an
        // active state, so a recreated activity does not restart playback.
        if (appCfg.isAutoPlayEnabled()) {
            val status = PlayerManager.getPlayProxy().getStatus()
            if (!PlayStateManager.isActiveStatus(status)) autoPlayMgr.autoPlay()
        }

        OperationStageManager.restoreStages(savedInstanceState)
        // 非恢复场景下为 -1
        curTab = savedInstanceState?.getInt("cur_tab", curTab) ?: -1
        setupNavigation()
        // Raises the download-while-playing quality to at least HIGHQUALITY by ordinal; higher
        // stored values are left as they are.
        if (PlayerManager.getSettingsStore().getDownloadWhenPlayQuality() < MusicQuality.HIGHQUALITY.ordinal) {
            PlayerManager.getSettingsStore().setDownloadWhenPlayQuality(MusicQuality.HIGHQUALITY.ordinal)
        }

        appCfg.onActivityCreated(this)
    }

    /**
     * Also called again by recreateActivity to rebuild in place. It sets a fresh content view,
     * rebinds every view field, replaces the PlayBarController after releasing the old one, and
     * points NavControllerProxy at the new nav host before installing the insets listener and the
     * collectors.
     */
    private fun initView() {
        // The width-based layout is used only for the first dimension case; the other three
        // resolve to the height layout.
        setContentView(
            ScreenResolution.resolveDimension(
                R.layout.activity_main,
                R.layout.activity_main_height,
                R.layout.activity_main_height,
                R.layout.activity_main_height,
            )
        )
        backgroundView = findViewById(R.id.root_container)
        backgroundImage = findViewById(R.id.root_container)
        homeViewModel = ViewModelProvider(this)[MainViewModel::class.java]
        tabBarGuide = findViewById(R.id.tab_bar_guide)
        tabReverseGuide = findViewById(R.id.tab_bar_reverse_guide)
        tabBarSideGuide = findViewById(R.id.tab_bar_side_guide)
        bottomImmersiveGuide = findViewById(R.id.bottom_immersive_guide)
        contentBottomGuide = findViewById(R.id.content_bottom_guide)
        rootContainer = findViewById(R.id.main_container)
        topInsetGuide = findViewById(R.id.immersive_top_gl)
        rightInsetGuide = findViewById(R.id.immersive_right_gl)
        bottomInsetGuide = findViewById(R.id.immersive_bottom_gl)
        leftInsetGuide = findViewById(R.id.immersive_left_gl)
        homeTabView = findViewById<HomeTabView>(R.id.home_tab_view)
        homeTabView?.setOnTabSelectedListener(object : HomeTabBase.OnTabSelectedListener {
            override fun onTabSelected(position: Int) {
                selectPage(position, null, false)
            }
        })
        val landscapePlayBarView: PlayBarView = findViewById(R.id.location_play_bar)
        val hostView: View? = if (ScreenResolution.isBaseOnWidthType()) {
            findViewById(R.id.bottom_play_bar)
        } else {
            null
        }
        playBarController?.release()
        playBarController = PlayBarController(this, landscapePlayBarView, hostView)
        // NavControllerProxy is initialised with whatever fragment was found, while
        // navHostFragment is kept only when it is a KwNavHostFragment.
        findNavHostFragment().also {
            if (it is KwNavHostFragment) {
                navHostFragment = it
            }
        }.also {
            NavControllerProxy.init(it)
        }
        updateContentBottom()

        installInsetsListener()
        observeLeftTabBar()
    }

    /**
     * The listener returns the insets unchanged, so children still receive them. Work runs on the
     * first pass and then only when ImmersiveUtils reports changed insets: it stores them,
     * re-applies the layout and emits them to the insets view model. requestApplyInsets starts a
     * pass right away.
     */
    private fun installInsetsListener() {
        val rootView = window.decorView
        ImmersiveUtils.setInsetsListener(rootView, object : InsetsListener {
            override fun onApplyInsets(view: View, insets: SystemInsets): SystemInsets {
                Logger2.debug("MainActivity", "WindowInsets-insets $insets time = ${System.currentTimeMillis()}")
                if (immersiveInitialized.not() || ImmersiveUtils.isInsetsChanged(insets)) {
                    ImmersiveUtils.onInsetsChanged(insets)
                    ImmersiveUtils.systemBarInsetsRect?.let {
                        Logger2.debug("MainActivity", "new sysBarInsets is $it , isImmersSystemBarInit is $immersiveInitialized")
                    }
                    applyImmersiveLayout()
                    immersionViewModel.emitInsets(insets)
                }
                return insets
            }
        })
        rootView.requestApplyInsets()
    }

    /**
     * Tab 4 is not highlighted here because onDestinationChanged sets it when NowPlayingFragment
     * appears. A destination listener is added on each call.
     */
    private fun setupNavigation() {
        Logger2.debug("MainActivity", "onViewCreated curTab:$curTab")
        if (curTab == 4) {
            Logger2.debug("MainActivity", "curTab is NowPlayingFragment, do nothing")
        } else {
            setCurrentTab(curTab)
        }
        NavControllerProxy
            .addDestinationListener { controller, destination, bundle ->
                onDestinationChanged(this, controller, destination, bundle)
            }
    }

    /**
     * Marks immersive layout as initialised, then re-applies the stored top, side and bottom flags
     * and positions the four inset guides from the configured percentages (start offsets -0.03,
     * end offsets 0.03).
     */
    private fun applyImmersiveLayout() {
        immersiveInitialized = true
        setTopImmersive(topImmersive)
        setSideImmersive(sideImmersive)
        setBottomImmersive(bottomImmersive)
        updateContentBottom()
        ImmersiveUtils.updateGuideline(
            topInsetGuide, immersiveConfig.glStartOuter, true, -0.03f
        )
        ImmersiveUtils.updateGuideline(
            rightInsetGuide, immersiveConfig.glEndOuter, false, 0.03f
        )
        ImmersiveUtils.updateGuideline(
            bottomInsetGuide, immersiveConfig.glStartInner, true, -0.03f
        )
        ImmersiveUtils.updateGuideline(
            leftInsetGuide, immersiveConfig.glEndInner, false, 0.03f
        )
        // The main tab guide is offset by the bottom inset on width-based screens and by the left
        // inset otherwise, using the same excess-over-default rule. Example: tab_bar_margin_bottom
        // 30, default 10 and bottom inset 48 give 30 - 10 + 48 = 68 px from the bottom; with no
        // inset it stays 30.
        if (ScreenResolution.isBaseOnWidthType()) {
            val bottomInset = ImmersiveUtils.getBottomInset()
            tabBarGuide?.setGuidelineEnd(
                if (bottomInset > 0) {
                    DensityUtil.getDimensionPixelSize(R.dimen.tab_bar_margin_bottom) -
                            DensityUtil.getDimensionPixelSize(R.dimen.tab_bar_margin_bottom_default) +
                            bottomInset
                } else {
                    DensityUtil.getDimensionPixelSize(R.dimen.tab_bar_margin_bottom)
                }
            )
        } else {
            val leftInset = ImmersiveUtils.getLeftInset()
            tabBarGuide?.setGuidelineBegin(
                if (leftInset > 0) {
                    DensityUtil.getDimensionPixelSize(R.dimen.tab_bar_margin_left) -
                            DensityUtil.getDimensionPixelSize(R.dimen.tab_bar_margin_left_default) +
                            leftInset
                } else {
                    DensityUtil.getDimensionPixelSize(R.dimen.tab_bar_margin_left)
                }
            )
        }
    }

    /**
     * Detaches and reattaches the nav host so its fragments rebuild their views inside the newly
     * inflated layout. After state is saved, transactions are not allowed, so it retries on the
     * next decor-view post; pending transactions are flushed first so the nav host's isAdded state
     * is current.
     */
    private fun reattachFragments() {
        val fm = supportFragmentManager
        if (fm.isStateSaved) {
            Logger2.debug("MainActivity", "reattachFragments: onSavedInstanceState")
            window.decorView.post {
                reattachFragments()
            }
            return
        }
        fm.executePendingTransactions()
        val navHost = navHostFragment
        if (navHost == null || !navHost.isAdded) {
            Logger2.warn("MainActivity", "reattachFragments: navHostFragment not ready")
            return
        }
        // Two separate immediate commits are used so the detach completes before the attach
        // starts.
        fm.beginTransaction().setReorderingAllowed(true).detach(navHost).commitNowAllowingStateLoss()
        fm.beginTransaction().setReorderingAllowed(true).attach(navHost).commitNowAllowingStateLoss()
    }

    /**
     * Builds a copy of args and then overlays the fragment's existing arguments, so keys already
     * on the fragment win. Example: args {a=1, b=2} with existing {b=5} give {a=1, b=5}. Null args
     * or a null fragment leave the fragment untouched.
     */
    private fun mergeArguments(args: Bundle?, fragment: Fragment?) {
        args ?: return
        fragment ?: return
        val newArgs = Bundle(args)
        fragment.arguments?.let { newArgs.putAll(it) }
        fragment.arguments = newArgs
    }

    /**
     * Returns whether DeepLinkHelper took the intent; only then is pendingIntent cleared, so an
     * unhandled intent is offered again in onResume.
     */
    private fun consumePendingIntent(): Boolean {
        val consumed = DeepLinkHelper.handleActivityIntent(pendingIntent)
        if (consumed) {
            pendingIntent = null
        }
        return consumed
    }

    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        pendingIntent = intent
        consumePendingIntent()
    }

    /**
     * Reconnects the remote service if it is not connected. Then it offers pendingIntent to
     * deep-link handling first and to car play only if that declined; each handler clears it on
     * success.
     */
    override fun onResume() {
        super.onResume()
        AppConfigHolder.impl.onActivityResumed(this)
        if (!MainService.isRemoteConnected()) {
            Logger2.debug("MainActivity"," isRemoteServiceConnected:${MainService.isRemoteConnected()}")
            MainService.startConnect()
        }
        if (consumePendingIntent()) {
            return
        }
        if (KwCarPlay.handleCarPlay(pendingIntent)) {
            pendingIntent = null
        }
    }

    /**
     * cur_tab is written before super so it is in the bundle the framework saves;
     * TransactionSizeFixer runs after super so it sees the complete bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        AppOperationGlobal.saveState(outState)
        outState.putInt("cur_tab", curTab)
        super.onSaveInstanceState(outState)
        TransactionSizeFixer.onSaveState(this, outState)
    }

    /**
     * The top margin dimension is chosen by screen type; false passes 0, which setTabReverseGap
     * treats as no gap and no inset adjustment.
     */
    fun setTopImmersive(istop: Boolean) {
        topImmersive = istop
        if (istop) {
            setTabReverseGap(DensityUtil.getDimensionPixelSize(ScreenResolution.resolveDimension(
                    R.dimen.tab_bar_reverse_left_margin,
                    R.dimen.tab_bar_reverse_top_margin,
                    R.dimen.tab_bar_reverse_top_margin,
                    R.dimen.tab_bar_reverse_top_margin,
            )))
        } else {
            setTabReverseGap(0)
        }
    }

    private fun onTabSelected(tab: Int) {

    }

    /**
     * NowPlayingFragment highlights tab 4 and, in ViewPager mode, emits ArtistTab. Reaching now
     * playing, recommend or mine also clears the results held by the search fragment; other
     * destination types are ignored.
     */
    private fun onDestinationChanged(
        act: MainActivity,
        controller: NavController,
        destination: NavDestination,
        args: Bundle?,
    ) {
        if (destination is AppNavigator.AppDestination) {
            if (destination.className == NowPlayingFragment::class.java.name) {
                Logger2.debug("lifecycle", "NowPlayingFragment")
                if (NavRuntimeConf.isVpMainTab) {
                    act.notifyMainTab(SearchTab.ArtistTab)
                }
                act.setCurrentTab(4)
            }
            if (destination.className == NowPlayingFragment::class.java.name
                || destination.className == HomeRecommendFragment::class.java.name
                || destination.className == HomeMineFragment::class.java.name
            ) {
                act.clearSearchResult()
            }
        }
    }

    /**
     * Does nothing when no HomeSearchFragment is in the navigation state.
     */
    private fun clearSearchResult() {
        NavControllerProxy.findFragment(HomeSearchFragment::class.java)
            ?.destroySearchResult()
    }

    /**
     * Added to AutoPlayMgr in initAfterCreate and removed in onDestroy; its isForeground result is
     * whether the activity's intent is an auto-play deep link.
     */
    private val deepLinkInterceptor = object : AutoPlayInterceptor {
        override fun isForeground(): Boolean {
            val isAutoPlayDeepLink = DeepLinkHelper.isAutoPlayDeepLink(this@MainActivity)
            Logger2.debug("MainActivity","AutoPlayMgr-deeplink-intercept:$isAutoPlayDeepLink")
            return isAutoPlayDeepLink
        }
    }

    /**
     * Acts only on ACTION_DOWN while an EditText has focus. A touch whose raw screen coordinates
     * fall outside the field's global visible bounds passes the field to
     * KeyboardUtils.registerEditText, and any exception is logged, not thrown.
     */
    private fun hideKeyboardOnTouch(event: MotionEvent?) {
        event ?: return
        val focusView = currentFocus ?: return
        if (event.action == MotionEvent.ACTION_DOWN && focusView is EditText) {
            try {
                focusView.getGlobalVisibleRect(visibleRect)
                if (!visibleRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    KeyboardUtils.registerEditText(focusView)
                }
            } catch (e: Exception) {
                Logger2.error("kuwolog", "interceptEditText error ${e.message}")
            }
        }
    }

    /**
     * When transitions are enabled, TransitionActivity is started before the framework recreates
     * this activity.
     */
    override fun recreate() {
        if (AppConfigHolder.impl.isTransitionEnabled()) {
            Logger2.debug("MainActivity", "start TransitionActivity When MainActivity reCreate")
            TransitionActivity.start(this)
        }
        super.recreate()
    }

    /**
     * 导航栏自适应相关
     */
    override fun recreateActivity() {
        // With the recreate preference off, the screen is rebuilt in place: the layout is inflated
        // again, the nav host is reattached into it, dialogs are dismissed, and the layout and
        // navigation are re-applied. Any exception falls back to the base recreateActivity, and
        // the elapsed time is logged in both cases.
        val begin = SystemClock.elapsedRealtime()
        val useRecreate = PreferenceUtil.isUseRecreateOn()
        if (!useRecreate) {
            try {
                initView()
                reattachFragments()
                DialogUtils.dismissShowDialog()
                applyImmersiveLayout()
                setupNavigation()
            } catch (e: Exception) {
                Logger2.info("MainActivity", "autoFitViewport reLayout error ${e.message}")
                super.recreateActivity()
            }
        } else {
            super.recreateActivity()
        }
        val end = SystemClock.elapsedRealtime()
        Logger2.info("MainActivity", "autoFitViewport useRecreate: $useRecreate, cost ${end - begin}ms")
    }


    /**
     * The topmost child of the nav host gets the key first when it is a BaseFragment. The config
     * hook is told whether it consumed the key, and the activity's default handling runs only when
     * it did not.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var ret = false
        navHostFragment?.also { fragment ->
            fragment.childFragmentManager.fragments.lastOrNull()?.let {
                (it as? BaseFragment)?.apply {
                    ret = onKeyDown(keyCode, event)
                    Logger2.debug("MainActivity", "topFragment:$it, ret:$ret")
                }
            }
        }
        AppConfigHolder.impl.dispatchKeyDown(this, keyCode, event, ret)
        return if (!ret) super.onKeyDown(keyCode, event) else true
    }

    /**
     * Foreground state in the app config follows onStart and onStop, so it is true only while the
     * activity is started.
     */
    override fun onStart() {
        super.onStart()
        AppConfigHolder.impl.setForeground(true)
    }

    override fun onStop() {
        super.onStop()
        AppConfigHolder.impl.setForeground(false)
    }

    /**
     * Restores the default drawable and refreshes the tab view; it is used when no player style is
     * set.
     */
    private fun clearSkinBackground() {
        backgroundImage?.let {
            it.setImageDrawable(
                ResourceHelper.getDrawable(R.drawable.ic_main_bg_default)
            )
        }
        homeTabView?.refresh()
    }

    /**
     * When transitions are enabled, TransitionActivity is started before the multi-window change
     * is passed to super.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        if (AppConfigHolder.impl.isTransitionEnabled()) {
            Logger2.debug("MainActivity", "start TransitionActivity When MainActivity MultiWindow")
            TransitionActivity.start(this@MainActivity)
        }
        Logger2.debug("MainActivity", "resize onMultiWindowModeChanged this = $this")
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
    }

    /**
     * Applies the style's page background image and hands the whole style to the tab view.
     */
    private fun applySkinBackground(style: PlayerStyleViewData) {
        backgroundImage?.let { bg ->
            bg.setPlayerStyleImage(style.images.pageBackground)
        }
        homeTabView?.applyPlayerStyle(style)
    }

    /**
     * TransactionSizeFixer.onPreCreate must run before super.onCreate, which restores fragments
     * from the bundle. A fresh launch refreshes local music and queues one idle task, because an
     * IdleHandler that returns false is removed after it runs. A restore instead replaces the
     * stack with MainFragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Logger2.info(
            "MainActivity",
            "MainActivity onCreate launch this = $this"
        )
        AppLaunchSpeedReporter.recordStageEnd("mainActivityInit")
        TransactionSizeFixer.onPreCreate(this, savedInstanceState)
        super.onCreate(savedInstanceState)
        pendingIntent = intent
        if (savedInstanceState == null) {
            Logger2.error("MainActivity", "MainActivity onCreate launch savedInstanceState is null")
            LocalMusicScanUtils.refreshAll()
            Looper.myQueue().addIdleHandler{ doIdleWork(); false }
        } else {
            Logger2.debug("MainActivity", "MainActivity onCreate launch savedInstanceState is not null")
            NavControllerProxy.navigateReplace(MainFragment::class.java)
        }
        Logger2.debug("MainActivity","当前是${if (NavRuntimeConf.isVpMainTab) " ViewPager " else " Fragment "}方式切换主Tab")
        initAfterCreate(savedInstanceState)
        AppLaunchSpeedReporter.recordStageEnd("mainActivityInitEnd")
    }

    /**
     * Releases in roughly the reverse order of setup: play bar, tab view, navigation proxy,
     * receiver, event callback, dialogs and both interceptors, before the config hook and super.
     */
    override fun onDestroy() {
        Logger2.info("MainActivity", "MainActivity onDestroy launch")
        OperationStageManager.release()
        FragmentLifecycleDispatcher.unregister(this)

        playBarController?.release()
        playBarController = null

        homeTabView?.release()
        NavControllerProxy.reset()
        LocalMusicScanUtils.unregisterScanReceiver(this)
        EventBus.getInstance().detach(EventKind.APP, finishCallback)
        DialogUtils.dismissShowDialog()
        AutoPlayMgr.removeInterceptor(deepLinkInterceptor)
        startupInterceptor?.let { AutoPlayMgr.removeInterceptor(it) }
        startupInterceptor = null
        AppConfigHolder.impl.onActivityDestroyed(this)
        super.onDestroy()
    }

    /**
     * Side counterpart of setTopImmersive: a margin dimension chosen by screen type, or 0 for no
     * gap.
     */
    fun setSideImmersive(isSide: Boolean) {
        sideImmersive = isSide
        if (isSide) {
            setTabSideGap(DensityUtil.getDimensionPixelSize(ScreenResolution.resolveDimension(
                R.dimen.tab_bar_side_margin_left,
                R.dimen.tab_bar_side_margin_bottom,
                R.dimen.tab_bar_side_margin_bottom,
                R.dimen.tab_bar_side_margin_bottom,
            )))
        } else {
            setTabSideGap(0)
        }
    }

    /**
     * Same excess-inset rule as setTabReverseGap, but on the opposite edge: from the bottom on
     * width-based screens and from the left otherwise. It then subscribes a callback that reports
     * realSize to a ProgressListener target on the EventBus token from ThemeColors.
     */
    fun setTabSideGap(base: Int) {
        tabBarSideGuide?.let {
            val isHeightType = ScreenResolution.isBaseOnWidthType()
            val systemBarSize: Pair<Int, Int> = if (base != 0) {
                if (isHeightType) {
                    ImmersiveUtils.getBottomInset() to DensityUtil.getDimensionPixelSize(R.dimen.tab_bar_margin_bottom_default)
                } else {
                    ImmersiveUtils.getLeftInset() to DensityUtil.getDimensionPixelSize(R.dimen.tab_bar_reverse_base_w)
                }
            } else {
                0 to 0
            }
            val systemBarInset = systemBarSize.first
            val baseInset = systemBarSize.second
            val realSize = if (systemBarInset > 0) {
                base + systemBarInset - baseInset
            } else {
                base
            }
            Logger2.info(
                "MainActivity",
                "tabBarSideGap ${if (isHeightType) "bottom" else "left"} systemBarSize:$systemBarInset base:$base realSize:$realSize"
            )
            if (isHeightType) {
                it.setGuidelineEnd(realSize)
            } else {
                it.setGuidelineBegin(realSize)
            }
            EventBus.getInstance().subscribe(ThemeColors.instance.getToken7(), object : EventBus.TypedCallback<ProgressListener?>() {
                override fun call() {
                    target?.onProgress(realSize)
                }
            })
        }
    }

    /**
     * An open dialog consumes back first. On destinations listed by the config, back either
     * finishes the activity or moves the task to the background, as WindowInsetsHelper decides; on
     * any other page it navigates up.
     */
    override fun onBackPressed() {
        Logger2.debug(
            "MainActivity",
            "[onBackPressed] isTopDes is ${NavControllerProxy.currentPage?.className}"
        )
        if (DialogUtils.getCurrentDialog() != null) {
            DialogUtils.dismissShowDialog()
            return
        }
        val isTopDes = NavControllerProxy.currentPage?.className
        val backEnableDes = AppConfigHolder.impl.getBackEnableDestinations()
        if (backEnableDes.contains(isTopDes)) {
            if (WindowInsetsHelper.shouldFinishOnBack()) {
                finish()
            } else {
                moveTaskToBack(false)
            }
        } else {
            NavControllerProxy.navigateUp()
        }
    }

    fun setTabSwitchEnabled(enabled: Boolean) {
        this.tabSwitchEnabled = enabled
    }

    fun isTabSwitchEnabled(): Boolean {
        return tabSwitchEnabled
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    fun hideTabBar() {
        homeTabView?.visibility = View.GONE
        backgroundImage?.visibility = View.GONE
    }

    /**
     * The emit suspends, so it runs in lifecycleScope; the tab flow lives in the
     * application-scoped view model.
     */
    private fun notifyMainTab(tab: SearchTab) {
        lifecycleScope.launch {
            tabViewModel.events.emit(tab)
        }
    }

    /**
     * Cancels earlier collectors before starting new ones, so calling initView again does not
     * leave duplicate observers. Both collectors are paused while the activity is below STARTED,
     * and their view updates are posted to the tab view so they run after any pending layout.
     */
    private fun observeLeftTabBar() {
        tabBarJob?.cancel()
        tabBarJob = lifecycleScope.launchWhenStarted {
            launch {
                playerViewModel.getTabBarVisible().collectLatest {
                    homeTabView?.post {
                        if (it) showTabBar() else hideTabBar()
                    }
                }
            }
            launch {
                playerViewModel.getPlayerStyle().collectLatest {
                    homeTabView?.post {
                        if (it == null) clearSkinBackground() else applySkinBackground(it)
                    }
                }
            }
        }
    }

    /**
     * 根据页面选择索引获取Tab名称
     */
    private fun getTabName(pageSelect: Int): String {
        return when (pageSelect) {
            0 -> "Search"
            1 -> "HomeTab"
            2 -> "UserCenterTab"
            4 -> "MusicPlaying"
            else -> "Unknown"
        }
    }

    /**
     * 根据页面选择索引获取Tab标题
     */
    private fun getTabTitle(pageSelect: Int): String {
        return when (pageSelect) {
            0 -> "搜索页"
            1 -> "推荐页"
            2 -> "个人中心"
            4 -> "歌曲播放页"
            else -> "Unknown"
        }
    }

    /**
     * Reports the English tab name and the Chinese title together; unmapped indexes report
     * "Unknown" for both.
     */
    private fun reportTabChange(pageSelect: Int) {
        val tabName = getTabName(pageSelect)
        val tabTitle = getTabTitle(pageSelect)
        StatReporter.logTabClick(tabName, tabTitle)
    }

    /**
     * Runs once from the idle handler queued in onCreate, after the startup work has drained from
     * the main queue.
     */
    private fun doIdleWork() {
        Logger2.debug("MainActivity", "doSomethingInIdleQueue")
        X5Logger.reportStart()
    }

    /**
     * Runs initAfterCreate with no saved state when called, which follows the fresh-launch path.
     */
    private val startTaskCallback = object : EventBus.Callback() {
        override fun call() {
            Logger2.debug("MainActivity", "execute startOnCreateTAsk")
            initAfterCreate(null)
        }
    }


    companion object {
        /**
         * Process-wide flag shared by all instances; it lets initAfterCreate do cache setup and
         * the upgrade check only once.
         */
        private var cacheInitialized = false

        /**
         * Returns the main activity tracked by AppActivityManager, or null when none is tracked or
         * it is finishing or destroyed, so callers must handle null.
         */
        @JvmStatic
        fun getInstance(): MainActivity? {
                val mainActivity = AppActivityManager.getInstance().findMainActivity()
                if (mainActivity == null) {
                    Logger2.error("MainActivity", "mainActivity holder is null")
                    return null
                }
                if (mainActivity.isFinishing || mainActivity.isDestroyed) {
                    Logger2.error(
                        "MainActivity",
                        StringUtils.formatString(
                            "mainActivity is %s,%s", mainActivity.isFinishing,
                            mainActivity.isDestroyed
                        )
                    )
                    return null
                }
                return mainActivity
            }
    }

}
