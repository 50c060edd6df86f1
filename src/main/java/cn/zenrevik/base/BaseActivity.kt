/*
 * Tracks the usable content size of an activity (its content view minus system bar insets) and
 * publishes it through a view model; when that size shifts the screen's resolution type, it
 * updates shared screen settings and may rescale resources and recreate the activity. Layout
 * changes on the decor view run refreshViewport directly, while the global-layout path throttles
 * and debounces through scheduleLayoutRefresh. Resources are replaced by one ScaleResources
 * instance that is shared through DisplayAdapter and DensityUtil, and it is cleared when the last
 * live non-welcome activity is destroyed. Activity and permission results are also passed on to
 * FragmentCallbackDispatcher.
 */
package cn.zenrevik.base

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.SkinAppCompatDelegateImpl
import androidx.core.view.ViewCompat
import androidx.navigation.fragment.NavHostFragment
import permission.FragmentCallbackDispatcher
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.WelcomeActivity
import cn.zenrevik.autolite.util.ImmersiveUtils
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.base.util.CallRateLimiter
import cn.zenrevik.base.util.ContextReleaser
import app.config2.AppConfigHolder
import app.display.DisplayAdapter
import app.display.DisplaySize
import app.display.ScaleResources
import app.display.ScreenConfig
import events.EventBus
import app.ui2.isFullScreen
import app.ui2.updateWindowFullFlag
import logging.Logger2
import app.display2.BackgroundHandler
import app.display2.DensityUtil
import app.display2.ScreenResolution
import app.display2.WindowInsetsHelper
import app.skin3.Skinnable
import app.state.ViewportViewModel

/**
 * Subclasses steer behaviour through the open hooks: onViewportSizeChanged receives each published
 * size, onResolutionChanged runs after a change of resolution type, shouldPadContent and
 * isResolutionAdapted control padding and scaling, and useSkinDelegate picks the AppCompat
 * delegate.
 */
abstract class BaseActivity : AppCompatActivity(), Skinnable {
    private var contentView: View? = null
    /**
     * Elapsed-realtime stamp of the last refreshViewport call, which scheduleLayoutRefresh
     * compares against its 500 ms window.
     */
    private var lastLayoutTime = 0L

    open fun onViewportSizeChanged(size: DisplaySize) {
    }

    private val viewportViewModel: ViewportViewModel by viewModels()

    open fun onResolutionChanged() {
    }

    companion object {
        private const val LAYOUT_REFRESH_THROTTLE_MS = 500L

        /**
         * Shared by all subclasses because it lives in the companion object; onCreate increments
         * it and onDestroy decrements it.
         */
        private var liveActivityCount = 0

        private fun handleLayoutChange(
            activity: BaseActivity,
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Input is ignored only when the activity is paused and neither adaptation nor forced
            // refresh is on; otherwise a refresh runs only if the bounds differ from the stored
            // ones, so a repeated 0,0,1080,1920 does nothing.
            if (!activity.isActActive && !DisplayAdapter.isEnabled() && !AppConfigHolder.impl.isForceLayoutRefresh()) {
                Logger2.info("BaseActivity", "OnLayoutChangeListener isActActive is " + activity.isActActive)
            } else if ((top != activity.lastTop || left != activity.lastLeft) || (right != activity.lastRight || bottom != activity.lastBottom)
            ) {
                Logger2.debug("BaseActivity", "onLayoutChange,onChange")
                activity.lastTop = top
                activity.lastLeft = left
                activity.lastRight = right
                activity.lastBottom = bottom
                activity.refreshLayout()
            }
        }

        private fun handleGlobalLayout(activity: BaseActivity) {
            // Uses the same gate as handleLayoutChange, but the refresh passes through the
            // throttle instead of running at once.
            if (!activity.isActActive && !DisplayAdapter.isEnabled() && !AppConfigHolder.impl.isForceLayoutRefresh()) {
                Logger2.info("BaseActivity", "OnGlobalLayoutListener isActActive is " + activity.isActActive)
                return
            }
            activity.scheduleLayoutRefresh()
        }

        private fun refreshViewport(activity: BaseActivity) {
            // The timestamp is set before any early return, so even an aborted refresh restarts
            // the throttle window.
            activity.lastLayoutTime = SystemClock.elapsedRealtime()
            val view = activity.getContentView() ?: return
            activity.applyContentPadding()
            val isWindowFullFlag = activity.isFullScreen()
            val insets = ViewCompat.getRootWindowInsets(view)
            val systemBarInsets = ImmersiveUtils.getSystemBarInsets(insets)
            if (CallRateLimiter.tryAcquire("log_can_excute_BaseActivity")) {
                Logger2.info("BaseActivity", "systemBarInsets: $systemBarInsets")
            }
            // Usable size is the view size minus the insets; for example, a 1080x2400 view with a
            // top inset of 80 and a bottom inset of 120 gives 1080x2200. A result of zero means
            // the view has no usable size yet.
            val width = view.width - systemBarInsets.left - systemBarInsets.right
            val height = view.height - systemBarInsets.top - systemBarInsets.bottom
            if (width == 0 || height == 0) {
                return
            }
            // Stops when the size matches the one already published, so observers and the
            // resolution logic run once per real size change.
            if (activity.viewportViewModel.viewportSize.value?.width == width &&
                activity.viewportViewModel.viewportSize.value?.height == height
            ) {
                return
            }
            Logger2.info(
                "BaseActivity",
                "activity: ${activity::class.java.name}, isWindowFullFlag: $isWindowFullFlag"
            )
            Logger2.debug("BaseActivity", "refresh view ($width, $height)")
            Logger2.debug("BaseActivity", "orignal window (${ScreenConfig.getScreenWidth()}, ${ScreenConfig.getScreenHeight()})")
            Logger2.debug("BaseActivity", "orignal view (${view.width}, ${view.height})")
            // The old size (which may be null) is read before setViewportSize overwrites it, so
            // these two steps must stay in this order.
            val isChanged = ScreenResolution.canChangeViewport(
                activity.viewportViewModel.viewportSize.value,
                DisplaySize(width, height)
            )
            // Published even when isChanged is false, so observers see every new size.
            activity.viewportViewModel.setViewportSize(DisplaySize(width, height))
            if (!isChanged) {
                Logger2.debug("BaseActivity", "no need handle resolution")
                return
            }
            val originalResolution = activity.mLastResolutionType
            val showHeight = view.height - systemBarInsets.top - systemBarInsets.bottom
            ScreenConfig.setAvailableWidth(width)
            ScreenConfig.setAvailableHeight(showHeight)
            // The type is derived after ScreenConfig holds the new available size, so
            // getResolutionType works from current values; the adapt mode then follows that type.
            activity.mLastResolutionType = ScreenResolution.getResolutionType()
            DisplayAdapter.setAdaptMode(activity.mLastResolutionType)
            Logger2.debug(
                "BaseActivity",
                "lastResolutionType = " + originalResolution + ", mLastResolutionType=" + activity.mLastResolutionType
            )
            Logger2.debug(
                "BaseActivity",
                "setShowWidth: $width, setShowHeight: $showHeight, activity: ${activity::class.java.simpleName}"
            )
            Log.d(
                "ScreenAdapter",
                "window size: ($width, $height), show size: ($width, $showHeight)"
            )
            // Configuration decides whether to rescale and recreate, but onResolutionChanged runs
            // in either case once the type differs.
            if (originalResolution != activity.mLastResolutionType) {
                if (AppConfigHolder.impl.shouldRecreateOnResolutionChange(originalResolution, activity.mLastResolutionType)) {
                    // Activity and application scaling are both updated before recreateActivity is
                    // called.
                    val isFontAdapt = activity.isResolutionAdapted()
                    (activity.resources as? ScaleResources)?.setCustomScaleEnabled(isFontAdapt)
                    activity.updateAppDisplayMetrics(isFontAdapt)
                    activity.recreateActivity()
                }
                activity.onResolutionChanged()
            }
        }

        private fun postLayout(activity: BaseActivity) {
            // runOnUiThread runs the refresh at once on the UI thread, or queues it there when
            // called from another thread.
            activity.runOnUiThread { refreshOnUi(activity) }
        }

        private fun refreshOnUi(activity: BaseActivity) {
            activity.refreshLayout()
        }
    }

    /**
     * Kept in a field so onDestroy can remove this same instance.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        handleLayoutChange(this, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
    }

    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { handleGlobalLayout(this) }

    private fun scheduleLayoutRefresh() {
        // If more than 500 ms have passed since the last refresh, the refresh is posted on the
        // content view; otherwise any pending delayed call is dropped and reposted 100 ms out. For
        // example, calls at 20, 60 and 90 ms after a refresh collapse into one run 100 ms after
        // the last call.
        if (SystemClock.elapsedRealtime() - lastLayoutTime > LAYOUT_REFRESH_THROTTLE_MS) {
            getContentView()?.post(refreshRunnable) ?: return
            return
        }
        BackgroundHandler.removeCallbacks(postLayoutRunnable)
        BackgroundHandler.postDelayed(postLayoutRunnable, 100)
    }

    private val refreshRunnable = Runnable { refreshViewport(this) }

    private val postLayoutRunnable = Runnable { postLayout(this) }
    private fun getContentView(): View? {
        // A null lookup is stored as null, so the next call searches again.
        return contentView ?: findViewById<View>(android.R.id.content).also { contentView = it }
    }
    /**
     * Starts from the instance shared through DisplayAdapter, so createResources runs only when
     * nothing has been published.
     */
    private var resources: Resources? = DisplayAdapter.getResources()

    open fun isResolutionAdapted(): Boolean = ScreenResolution.isScreenBaseOnWidth()

    open fun shouldPadContent(): Boolean = true

    protected fun findNavHostFragment(): NavHostFragment? {
        return supportFragmentManager.findFragmentById(R.id.ntb_nav_host_fragment) as? NavHostFragment
    }

    private fun applyContentPadding() {
        if (!shouldPadContent()) {
            return
        }
        val contentView = getContentView() ?: return
        // Returns when the helper gives no insets; the equality check below skips setPadding, and
        // the relayout it requests, when the padding already matches.
        val insets = WindowInsetsHelper.getSafeInsets(ViewCompat.getRootWindowInsets(contentView)) ?: return
        if (contentView.paddingLeft == insets.left &&
            contentView.paddingTop == insets.top &&
            contentView.paddingRight == insets.right &&
            contentView.paddingBottom == insets.bottom
        ) {
            return
        }
        contentView.setPadding(insets.left, insets.top, insets.right, insets.bottom)
    }

    private fun observeViewportSize() {
        // Null sizes are skipped; the hook gets every non-null size the view model emits.
        viewportViewModel.viewportSize.observe(this) { size ->
            size?.let { onViewportSizeChanged(it) }
        }
    }

    open fun recreateActivity() {
        Logger2.debug("BaseActivity", "begin recreate")
        // The flag is set before the canRecreate check, so it stays set even when recreation is
        // refused; onPostCreate clears it.
        DisplayAdapter.setFontAdapted(true)
        Log.e("BaseActivity", "begin recreate")
        if (!AppConfigHolder.impl.canRecreate(this)) {
            return
        }
        val placeholder = WindowInsetsHelper.getPlaceholderValue()
        // With a placeholder value, recreation waits until EventBus delivers the event with that
        // code; without one, it happens at once.
        if (placeholder != null) {
            EventBus.getInstance().subscribeWithCode(placeholder.toInt(), object : EventBus.Callback() {
                override fun onEvent() {
                    recreate()
                }
            })
        } else {
            recreate()
        }
    }

    fun createResources(): Resources {
        // super.getResources bypasses the override below, so the wrapper is built from the
        // framework resources rather than from itself.
        val rawResources: Resources = super.getResources()
        Logger2.info("BaseActivity", "createResource--mLastResolutionType:" + mLastResolutionType + ",width:" + ScreenConfig.getAvailableWidth())
        val res = ScaleResources(
            rawResources.assets,
            rawResources.displayMetrics,
            rawResources.configuration,
            isResolutionAdapted()
        )
        // Stored and published so later activities and density calculations reuse this one
        // instance.
        resources = res
        DisplayAdapter.setResources(res)
        DensityUtil.setResources(res)
        return res
    }

    private var isActActive: Boolean = true
    /**
     * Captured at construction; refreshViewport compares new types against it to detect a change.
     */
    private var mLastResolutionType = DisplayAdapter.getAdaptMode()
    /**
     * Last decor bounds seen by handleLayoutChange; they start at zero, so the first real layout
     * triggers a refresh.
     */
    private var lastLeft = 0
    private var lastTop = 0
    private var lastRight = 0
    private var lastBottom = 0
    open fun useSkinDelegate(): Boolean {
        return true
    }

    override fun applySkin() {
        // Skin updates before the first onStart are ignored; mStarted is only set in onStart.
        if (!mStarted) {
            return
        }
        ImmersiveUtils.updateAppearance()
    }

    override fun getDelegate(): AppCompatDelegate {
        // Evaluated on every call, so useSkinDelegate should return the same value for the
        // activity's whole life.
        return if (useSkinDelegate()) SkinAppCompatDelegateImpl.get(this, this)
        else super.getDelegate()
    }

    override fun getResources(): Resources {
        // Creates and publishes the scaled resources on first use when none are shared.
        return resources ?: createResources()
    }

    fun getAdaptedResources(): Resources? {
        return resources
    }

    protected fun updateAppDisplayMetrics(fontAdapted: Boolean) {
        val sysRes = KwApp.getInstance().resources
        // Changes nothing unless the application's resources are a ScaleResources.
        if (sysRes is ScaleResources) {
            Logger2.debug("BaseActivity", "updateDisplayMetrics")
            sysRes.setCustomScaleEnabled(fontAdapted)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        FragmentCallbackDispatcher.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppConfigHolder.impl.onConfigurationChanged(this, newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so it returns early when the content view or insets are not
        // yet available.
        applyContentPadding()
        super.onCreate(savedInstanceState)
        observeViewportSize()
        // onDestroy uses this count to decide when to clear the shared resources and adapt mode.
        liveActivityCount++
        Logger2.info("BaseActivity", "[onCreate]--" + javaClass.name + "--this" + this)
    }

    override fun onDestroy() {
        // 卸载布局变化监听器
        try {
            // Any exception during removal is swallowed, so the cleanup below still runs.
            window.decorView.removeOnLayoutChangeListener(layoutChangeListener)
        } catch (e: Exception) {
        }
        // Pending refreshes are cancelled so none run against the destroyed activity.
        getContentView()?.removeCallbacks(refreshRunnable)
        BackgroundHandler.removeCallbacks(postLayoutRunnable)
        FragmentCallbackDispatcher.release(this)
        ContextReleaser.release(this)

        // WelcomeActivity keeps the shared resources and adapt mode when destroyed; any other
        // activity resets them, with -1 as the adapt mode, once no other activity is alive.
        liveActivityCount--
        if (this !is WelcomeActivity && liveActivityCount <= 0) {
            DisplayAdapter.setResources(null)
            DisplayAdapter.setAdaptMode(-1)
        }
        super.onDestroy()
        Logger2.info("BaseActivity", "[onDestroy]--" + javaClass.name + "--this" + this)
    }

    override fun onPause() {
        super.onPause()
        // While false, the layout handlers drop events unless adaptation or forced refresh is
        // enabled.
        isActActive = false
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Clears the flag set by recreateActivity once this instance has finished creation.
        DisplayAdapter.setFontAdapted(false)
        // 安装布局变化监听器
        window.decorView.addOnLayoutChangeListener(layoutChangeListener)
        Logger2.info("BaseActivity", "[onPostCreate]--" + javaClass.name)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        FragmentCallbackDispatcher.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onResume() {
        isActActive = true
        super.onResume()

        // Reapplied on every resume, so a status bar preference changed elsewhere takes effect on
        // return.
        applyStatusBarSetting()
        Logger2.info("BaseActivity", "[onResume]--" + javaClass.name + "--this" + this)
    }

    private var mStarted: Boolean = false

    override fun onStart() {
        super.onStart()
        mStarted = true
        Logger2.info("BaseActivity", "[onStart]--" + javaClass.name + "--this" + this)
    }

    override fun startActivity(intent: Intent?, options: Bundle?) {
        super.startActivity(intent, options)
        Logger2.debug("BaseActivity", "startActivity")
    }

    protected fun refreshLayout() {
        // Runs refreshViewport synchronously on the calling thread and skips the throttle.
        refreshRunnable.run()
    }

    open fun applyStatusBarSetting() {
        updateWindowFullFlag(PreferenceUtil.isShowStatebar())
    }
}
