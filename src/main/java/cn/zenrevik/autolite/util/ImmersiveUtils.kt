/*
 * Tracks the window's system-bar insets and sets the status and navigation bar look of the top
 * activity. setInsetsListener turns each inset dispatch on a view into an InsetsPair for an
 * InsetsListener. onInsetsChanged stores that pair's rects, which the inset getters, the guideline
 * math and runWhenInsetsReady then read. The bar look comes from a stack of weakly held per-owner
 * requests, falling back to the skin night mode, and updateAppearance reapplies it to whatever
 * activity AppActivityManager reports on top. All state lives in this singleton with no
 * synchronization.
 */
package cn.zenrevik.autolite.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.display.ScreenConfig
import app.display2.DensityUtil
import display.InsetsListener
import app.display2.ScreenResolution
import app.display2.WindowInsetsHelper
import app.config2.AppConfigHolder
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.base.util.AppActivityManager
import model.InsetsPair
import logging.Logger2
import java.lang.ref.WeakReference
import java.util.ArrayDeque

object ImmersiveUtils {
    /**
     * Null until onInsetsChanged stores a system-bar rect; getTargetRect and getSystemBarInsets
     * hand out this same Rect instance, so editing a returned rect edits the stored value.
     */
    var systemBarInsetsRect: Rect? = null
        private set

    /**
     * Filled from InsetsPair.navigationBarRect in onInsetsChanged, and used by getTargetRect in
     * place of systemBarInsetsRect whenever the status bar preference is off.
     */
    private var customSysBarRect: Rect? = null
    /**
     * Single slot: a later runWhenInsetsReady call made before insets arrive replaces an earlier
     * waiting action.
     */
    private var pendingAction: (() -> Unit)? = null

    /**
     * Last activity and flag given to applyDecorFit, so repeated calls with the same pair skip the
     * window call.
     */
    private var decorFitState: CachedState<Boolean>? = null

    @SuppressLint("ObsoleteSdkInt")
    private fun applyAppearance(activity: Activity, darkStatusBar: Boolean) {
        // While the status bar preference hides it, nothing is changed, so any earlier bar look
        // stays in place.
        if (!isStatusBarVisible()) {
            return
        }
        val window = activity.window
        val decorView = window.decorView as ViewGroup
        val windowInsetsController = WindowInsetsControllerCompat(window, decorView)
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= Build.VERSION_CODES.M) {
            Logger2.info(
                "ImmersionUtils",
                "[applyAppearance] above android M. darkStatusBar: $darkStatusBar, is above android O ${sdkInt >= Build.VERSION_CODES.O}",
            )
            // Status-bar icons are only switched when the config allows it, while on O and later
            // the navigation bar follows darkStatusBar regardless of that switch.
            if (AppConfigHolder.isLightStatusBarEnabled()) {
                windowInsetsController.isAppearanceLightStatusBars = !darkStatusBar
            }
            if (sdkInt >= Build.VERSION_CODES.O) {
                windowInsetsController.isAppearanceLightNavigationBars = !darkStatusBar
            }

            // Transparent bars let content drawn under them show through, with icon contrast
            // coming from the appearance flags set above.
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        } else {
            Logger2.info("ImmersionUtils", "[applyAppearance] above android LOLLIPOP, darkStatusBar: $darkStatusBar")
            // 移除旧的状态栏占位视图，浅色状态栏时重新添加半透明占位视图
            val oldStatusBarView: View? = decorView.findViewWithTag("fake_status_bar")
            if (oldStatusBarView != null) {
                decorView.removeView(oldStatusBarView)
            }

            // For a light bar below M, a tinted overlay view as tall as the status bar is added to
            // the decor view; its tag lets the next call find and remove it.
            if (!darkStatusBar) {
                val statusBarView = View(activity)
                statusBarView.tag = "fake_status_bar"
                statusBarView.setBackgroundColor(0x14000000)
                val statusHeight = ImmersiveUtils.getStatusBarHeight(activity, decorView)
                statusBarView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    statusHeight,
                )
                decorView.addView(statusBarView)
            }
        }
    }

    /**
     * The most recent request sits at the front, because push adds there and peek reads there, so
     * the last requester wins until it is released.
     */
    private val appearanceStack = ArrayDeque<TemporaryAppearance>()

    /**
     * Gives the share of the full screen taken by one inset edge. Example, width-based with left
     * 0, right 120 and 1800 px available: the total is 1800 + 0 + 120 = 1920, the right edge gives
     * 120 / 1920 = 0.0625, and reverseTarget picks left for 0. A non-positive total yields 0
     * instead of a division.
     */
    private fun calculateRatio(
        isWidthBase: Boolean,
        reverseTarget: Boolean,
    ): Float {
       val rect = this.rect
        val (targetValue, totalSize) = if (isWidthBase) {
            val targetValue = if (reverseTarget) {
                rect.left
            } else {
                rect.right
            }
            val totalSize = ScreenConfig.getAvailableWidth() + rect.left + rect.right
            targetValue to totalSize
        } else {
            val targetValue = if (reverseTarget) {
                rect.top
            } else {
                rect.bottom
            }
            val totalSize = ScreenConfig.getAvailableHeight() + rect.top + rect.bottom
            targetValue to totalSize
        }

        return if (totalSize > 0) {
            targetValue / totalSize.toFloat()
        } else {
            0f
        }
    }

    private fun getCurrentActivity(): Activity? =
        AppActivityManager.getInstance().getTopActivity(false)

    /**
     * Uses the system-bar rect while the status bar is shown and the navigation-bar rect
     * otherwise, with an all-zero rect when the chosen one is not stored yet.
     */
    private fun getTargetRect(): Rect {
        return if (isStatusBarVisible()) systemBarInsetsRect
            ?: Rect(0, 0, 0, 0) else customSysBarRect ?: Rect(0, 0, 0, 0)
    }

    @SuppressLint("InternalInsetResource")
    private fun getStatusBarHeight(context: Context, decorView: ViewGroup): Int {
        // An all-zero rect counts as unknown, so the lookup falls through to the platform
        // status_bar_height dimension, and to 0 if that resource is not found.
        val statusBarRect = getSystemBarInsets(ViewCompat.getRootWindowInsets(decorView))
            .takeIf { it != Rect(0, 0, 0, 0) }
        if (statusBarRect != null) {
            return statusBarRect.top
        }
        val resId =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")?.takeIf {
                it > 0
            }
                ?: return 0
        return context.resources.getDimensionPixelSize(resId)
    }

    private data class CachedState<T>(
        private val activityRef: WeakReference<Activity?>,
        private val value: T,
    ) {
        /**
         * Matches only for the same flag and the same still-live activity; once the weak reference
         * is cleared, any activity counts as new.
         */
        fun matches(
            activity: Activity,
            value: T,
        ) = this.value == value && activityRef.get() == activity
    }

    private fun isStatusBarVisible() = PreferenceUtil.isShowStatebar()

    /**
     * Zero when the status bar is hidden or no insets are stored, otherwise the stored top edge.
     */
    fun getVisibleTopInset() = systemBarInsetsRect?.top.takeIf { isStatusBarVisible() } ?: 0

    val rect: Rect
        get() = getTargetRect()

    fun getTopInset(): Int = getTargetRect().top

    fun getBottomInset(): Int = getTargetRect().bottom

    fun getLeftInset(): Int = getTargetRect().left

    fun getRightInset(): Int = getTargetRect().right

    /**
     * Tries in order: the stored rect, the helper's safe insets, the systemBars insets of the
     * given root insets, and finally an all-zero rect when rootWindowInsets is null.
     */
    fun getSystemBarInsets(rootWindowInsets: WindowInsetsCompat?): Rect {
        val rect = if (systemBarInsetsRect != null) {
            Logger2.info("ImmersionUtils", "[getSystemBarInsets] 用systemBarInsetsRect")
            systemBarInsetsRect!!
        } else if (WindowInsetsHelper.getSafeInsets(rootWindowInsets) != null) {
            Logger2.info("ImmersionUtils", "[getSystemBarInsets] 用getCustomSysBarSize")
            WindowInsetsHelper.getSafeInsets(rootWindowInsets)!!
        } else if (rootWindowInsets != null) {
            val systemBarInsets = rootWindowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            if (systemBarInsets != null) {
                Logger2.info("ImmersionUtils", "[getSystemBarInsets] 用systemBars")
                Rect(systemBarInsets.left, systemBarInsets.top, systemBarInsets.right, systemBarInsets.bottom)
            } else {
                Logger2.info("ImmersionUtils", "[getSystemBarInsets] 用systemBars Rect0000")
                Rect(0, 0, 0, 0)
            }
        } else {
            Logger2.info("ImmersionUtils", "[getSystemBarInsets] 用Rect0000")
            Rect(0, 0, 0, 0)
        }
        return rect
    }

    fun applyTopMargin(view: View?, insetMargin: Int, noInsetMargin: Int) {
        val params = view?.layoutParams
        (params as? ViewGroup.MarginLayoutParams)?.let {
            // The margin choice depends only on whether a visible top inset exists, not on its
            // size; a null view or non-margin layout params leave everything unchanged.
            val targetMargin = if (getVisibleTopInset() > 0) insetMargin else noInsetMargin
            it.topMargin = DensityUtil.getDimensionPixelSize(targetMargin)
            // Assigning the params back makes the view request a new layout with the changed
            // margin.
            view?.layoutParams = it
        }
    }

    fun updateAppearance() {
        // Without a top activity nothing is applied, but the stack keeps its entries and the next
        // update uses them.
        val activity = getCurrentActivity() ?: return
        // 寻找有效的外观配置：优先取栈顶临时配置，否则取全局夜间模式状态
        val finalIsDark = appearanceStack.peek()?.let {
            it.darkStatusBar
        } ?: {
            KwSkinManager.isNightMode()
        }()
        kotlin.run {
            Logger2.info(
                "ImmersionUtils",
                "updateAppearance activity $activity finalIsDark $finalIsDark isStatusBarVisible ${isStatusBarVisible()}",
            )
            applyAppearance(activity, finalIsDark)
        }
    }

    fun hasInsets():Boolean{
        Logger2.debug("ImmersionUtils","hasInsets:" + null)
        return systemBarInsetsRect != null
    }

    fun applyFitsSystemWindows(isFit: Boolean) {
        applyDecorFit(isFit)
        updateAppearance()
    }

    fun releaseAppearance(owner: Any) {
        // Refreshes only if an entry was removed; entries whose owner was collected stay until the
        // next requestAppearance.
        if (appearanceStack.removeAll { it.owner.get() == owner }) {
            updateAppearance()
        }
    }

    fun requestAppearance(owner: Any, darkStatusBar: Boolean) {
        // 清除被回收的记录及该 owner 的旧记录
        appearanceStack.removeAll { it.owner.get() == null || it.owner.get() == owner }
        // Because older entries for this owner were just removed, each owner has one entry and
        // this request ends up on top.
        appearanceStack.push(TemporaryAppearance(WeakReference(owner), darkStatusBar))
        updateAppearance()
    }

    fun updateGuideline(
        guideline: Guideline?,
        percent: Float,
        reverseTarget: Boolean,
        offset: Float) {
        val feedBackRatio = calculateRatio(ScreenResolution.isBaseOnWidthType(), reverseTarget)
        if (feedBackRatio != 0f) {
            // With a ratio of 0.0625, percent 1.0 and offset 0 give 0.9375 when not reversed, and
            // reversing adds the ratio instead. When the ratio is 0, the offset is ignored and
            // percent is used as is.
            val ratio = (if (reverseTarget) {
                 percent + feedBackRatio
            } else {
                percent - feedBackRatio
            }) + offset
            guideline?.setGuidelinePercent(ratio)
        } else {
            guideline?.setGuidelinePercent(percent)
        }
    }

    fun applyDecorFit(isFit: Boolean) {
        val activity = getCurrentActivity() ?: return
        if (decorFitState?.matches(activity, isFit) == true) return
        decorFitState = CachedState(activityRef = WeakReference(activity), value = isFit)
        WindowCompat.setDecorFitsSystemWindows(activity.window, isFit.not())
    }

    fun runWhenInsetsReady(listener: (() -> Unit)) {
        // Runs at once when a system-bar rect is stored; otherwise the action waits for the next
        // onInsetsChanged call.
        if (hasInsets()) {
            listener()
            pendingAction = null
        } else {
            pendingAction = listener
        }
    }

    fun setInsetsListener(view: View, listener: InsetsListener) {
        Logger2.debug("ImmersionUtils","setOnWindowInsetsListener ${listener::class}")
        // The compat listener replaces any earlier one on this view; this object's state is not
        // touched here and changes only when onInsetsChanged receives a pair.
        ViewCompat.setOnApplyWindowInsetsListener(
            view
        ) { innerView, insets ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            var tempSystemBarInsetsRect: Rect? =
                Rect(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom)
            // Before it reaches the listener, the system-bar rect may be replaced by the helper's
            // safe insets or widened by its default rect.
            tempSystemBarInsetsRect = resolveSystemBarRect(tempSystemBarInsetsRect, insets)
            val navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            Logger2.info(
                "ImmersionUtils",
                "systemInsets $systemInsets tempSystemBarInsetsRect $tempSystemBarInsetsRect navigationBarInsets $navigationBarInsets ${listener::class}",
            )
            listener.onApplyInsets(
                view = innerView,
                insets = InsetsPair(
                    systemBarRect = tempSystemBarInsetsRect,
                    navigationBarRect = Rect(
                        navigationBarInsets.left,
                        navigationBarInsets.top,
                        navigationBarInsets.right,
                        navigationBarInsets.bottom
                    )
                )
            )
            // The insets are returned unconsumed, so dispatch carries on to child views.
            insets
        }
    }

    fun onInsetsChanged(insets: InsetsPair) {
        systemBarInsetsRect = insets.systemBarRect
        customSysBarRect = insets.navigationBarRect
        // The waiting action runs even when the new system-bar rect is null, and it runs at most
        // once.
        pendingAction?.invoke()
        pendingAction = null
    }

    fun isInsetsChanged(insets: InsetsPair): Boolean {
        // A missing stored or incoming rect always counts as a change; otherwise, for example,
        // stored (0, 96, 0, 48) against incoming (0, 96, 0, 0) differs in bottom and returns true.
        val current = systemBarInsetsRect ?: return true
        val target = insets.systemBarRect ?: return true
        return !(current.left == target.left &&
                current.top == target.top &&
                current.right == target.right &&
                current.bottom == target.bottom)
    }

    // 优先使用自定义系统栏尺寸，否则在原始值上叠加默认系统栏尺寸
    private fun resolveSystemBarRect(rect: Rect?, rootWindowInsets: WindowInsetsCompat): Rect? {
        val customSysBar = WindowInsetsHelper.getSafeInsets(rootWindowInsets)
        Logger2.info("ImmersionUtils", "origin sysBarValue is $rect customSysBar $customSysBar")
        if (customSysBar != null) {
            return customSysBar
        }
        val defaultSysBarRect =
             WindowInsetsHelper.createEmptyInsets()
        // Edits the freshly built rect in place, adding the helper's default rect edge by edge; a
        // null rect stays null.
        return rect?.apply {
            left += defaultSysBarRect.left
            top += defaultSysBarRect.top
            right += defaultSysBarRect.right
            bottom += defaultSysBarRect.bottom
        }
    }

    /**
     * Holds the requester weakly, so a missing release does not keep it alive; such dead entries
     * are dropped by requestAppearance.
     */
    private data class TemporaryAppearance(
        val owner: WeakReference<Any>,
        val darkStatusBar: Boolean,
    )
}
