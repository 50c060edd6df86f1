/*
 * Caches the physical screen size once and forwards layout toggles to the MainActivity singleton.
 * init reads the window bounds on API 30 and later and the real display metrics before that, and
 * it returns early once both sizes are nonzero. The two layout presets set the three immersive
 * flags together, refresh the content bottom when the resolution type is width-based, and then set
 * the main tabs last. Each forwarder does nothing when MainActivity has no instance.
 */
package app.display2

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.ui.MainActivity
import logging.Logger2

object ScreenUtil {

    private var screenWidth = 0
    private var screenHeight = 0

    fun init() {
        // Both sizes must be nonzero to skip. If the window manager lookup fails, the sizes stay 0
        // and the next call tries again.
        if (screenWidth != 0 && screenHeight != 0) {
            Logger2.verbose("ScreenUtil", "[init] already done")
            return
        }
        val wm = KwApp.getInstance().getSystemService(Context.WINDOW_SERVICE) as? WindowManager ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bounds = wm.currentWindowMetrics.bounds
            screenWidth = bounds.width()
            screenHeight = bounds.height()
        } else {
            val metrics = DisplayMetrics()
            // getRealMetrics reports the full display, including system decoration areas.
            wm.defaultDisplay.getRealMetrics(metrics)
            screenWidth = metrics.widthPixels
            screenHeight = metrics.heightPixels
        }
        Logger2.warn("ScreenUtil", "[init] success w: $screenWidth, h:$screenHeight")
    }

    /**
     * Passes false to the three immersive setters and true to setMainTabsVisible.
     * applyFullscreenLayout does the reverse, in the same order.
     */
    fun applyDefaultLayout() {
        setTitleBarVisible(false)
        setBottomBarVisible(false)
        setNavigationVisible(false)
        refreshIfRequired()
        setMainTabsVisible(true)
    }

    fun applyFullscreenLayout() {
        setTitleBarVisible(true)
        setBottomBarVisible(true)
        setNavigationVisible(true)
        refreshIfRequired()
        setMainTabsVisible(false)
    }

    private fun setMainTabsVisible(visible: Boolean) {
        // The flag is passed unchanged, so visible set to true calls setBottomBarHidden(true).
        MainActivity.getInstance()?.setBottomBarHidden(visible)
    }

    fun isPlayerVisibleState(): Boolean {
        val state = ScreenResolution.getResolutionType()
        // True for resolution types 4 through 7. isIdleState covers types 1 and 2.
        return state == 7 || state == 5 || state == 6 || state == 4
    }

    fun isIdleState(): Boolean {
        val state = ScreenResolution.getResolutionType()
        return state == 2 || state == 1
    }

    fun setNavigationVisible(visible: Boolean) {
        MainActivity.getInstance()?.setBottomImmersive(visible)
    }

    fun refreshIfRequired() {
        // The content bottom is refreshed only for width-based types. refreshMainUi refreshes it
        // without this check.
        if (ScreenResolution.isBaseOnWidthType()) {
            MainActivity.getInstance()?.updateContentBottom()
        }
    }

    fun refreshMainUi() {
        MainActivity.getInstance()?.updateContentBottom()
    }

    fun setActivityPage(height: Int) {
        MainActivity.getInstance()?.setTabReverseGap(height)
    }

    fun setBottomBarVisible(visible: Boolean) {
        MainActivity.getInstance()?.setTopImmersive(visible)
    }

    fun setTabIndex(gap: Int) {
        MainActivity.getInstance()?.setTabSideGap(gap)
    }

    fun setTitleBarVisible(visible: Boolean) {
        MainActivity.getInstance()?.setSideImmersive(visible)
    }
}
