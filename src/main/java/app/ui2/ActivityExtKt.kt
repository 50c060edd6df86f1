/*
 * Extension helpers for activity window setup: resource lookup by name suffix, an immersive
 * status-bar layout, intent copying and full-screen switching. updateWindowFullFlag is the main
 * entry point. It skips some devices and any case the AppConfigHolder hook handles, then sets or
 * clears FLAG_FULLSCREEN and applies the matching layout flags. Finally it sets fitsSystemWindows
 * through ImmersiveUtils for the listed activity classes, or directly on the first child of the
 * content view for all others.
 */
package app.ui2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.config2.AppConfigHolder
import logging.ErrorLogger
import logging.Logger2
import cn.zenrevik.autolite.util.ImmersiveUtils
import cn.zenrevik.base.BaseActivity
import cn.zenrevik.pay.ui.KwWebPayActivity
import cn.zenrevik.pay.ui.TranslucentWebPayActivity

/**
 * 获取目标 resId，
 * 即 原资源名_suffix 在同一资源类型下的 resId，找不到或出错时为 0
 * @param originResId 原资源 id
 * @param suffix 名字后缀
 */
fun Context.getTargetResId(originResId: Int, suffix: String): Int {
    var result = 0
    try {
        // Example: for a drawable entry named bg and the suffix dark, this looks up bg_dark among
        // drawables in this package. getIdentifier returns 0 when no such entry exists, and an
        // invalid originResId throws and is caught.
        val targetName = "${resources.getResourceEntryName(originResId)}_$suffix"
        result = resources.getIdentifier(
            targetName,
            resources.getResourceTypeName(originResId),
            this.packageName
        )
    } catch (e: Exception) {
        ErrorLogger.logError("ActivityExt", "getTargetResId error e = ${e.message}")
    }
    return result
}

/**
 * set fitsSystemWindow TRUE on the first child of the activity content view
 */
private fun setFitsSystemWindow(activity: Activity) {
    // A missing content view, or a first child that is null or not a ViewGroup, throws inside the
    // try; the error is logged and the method returns without changing anything.
    val mainContent = try {
        val contentView = activity.findViewById<ViewGroup>(android.R.id.content)
        contentView.getChildAt(0) as ViewGroup
    } catch (e: Exception) {
        Logger2.error("ActivityExt", "setFitsSystemWindow content error:${e.message}")
        null
    } ?: return

    try {
        if (!mainContent.fitsSystemWindows) {
            mainContent.fitsSystemWindows = true
        }
    } catch (e: Exception) {
        Logger2.error("ActivityExt", "setFitsSystemWindow error: ${e.message}")
    }
}

fun Activity.enableImmersiveMode() {
    val decorView = window.decorView
    // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets the content lay out behind the status
    // bar; the transparent status bar itself is set up just below.
    decorView.systemUiVisibility =
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

    // A failure in the status-bar setup is only logged, so the layout flags above stay applied.
    try {
        setTransparentStatusBar()
    } catch (e: Exception) {
        Logger2.printException("ActivityExt", e)
    }
}

fun Activity.copyIntentData(intent: Intent) {
    // Copies data, action and extras from this activity's own intent into the given one; if this
    // activity has no intent, nothing changes. putExtras merges the extras into any the target
    // already has.
    this@copyIntentData.intent?.apply {
        //copy data and action
        intent.data = this.data
        intent.action = this.action
        this.extras?.apply {
            //copy bundle entry
            intent.putExtras(this)
        }
    }
}

fun Activity.setTransparentStatusBar(url: String? = null) {
    // Strictly above LOLLIPOP, that is from API 22, the window draws its own system bar
    // backgrounds; otherwise the status bar is made translucent. The rest of the setup is
    // delegated to AppConfigHolder with the given url.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
        @Suppress("DEPRECATION")
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    } else {
        @Suppress("DEPRECATION")
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
    AppConfigHolder.impl.updateStatusBar(url, window)
}

fun Activity.updateWindowFullFlag(showStatusBar: Boolean) {
    // Models whose name contains Midrive return at once, as does any call for which the
    // AppConfigHolder hook returns true.
    if (Build.MODEL.contains("Midrive")) {
        Logger2.error("ActivityExt", "no status bar, return.")
        return
    }
    Logger2.info("ActivityExt", "updateWindowFullFlag showStatusBar: $showStatusBar, Activity is ${this.javaClass.name}")
    if (AppConfigHolder.impl.updateWindowFullFlagForThird(showStatusBar, this)) {
        Logger2.error("ActivityExt", "update window full flag for third.")
        return
    }
    if (showStatusBar) {
        with(window) {
            // attributes is assigned back after the edit so that the window applies the changed
            // flags. Clearing FLAG_FULLSCREEN here shows the status bar.
            attributes = attributes.apply {
                flags = flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            }
        }
        this.enableImmersiveMode()
    } else {
        with(window) {
            attributes = attributes.apply {
                flags = flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            }
        }
        // Hiding the status bar sets only the layout flags, without the transparent status-bar
        // setup that enableImmersiveMode performs.
        this.applyImmersiveFlags()
    }
    // These activity types go through ImmersiveUtils with showStatusBar. Every other activity has
    // fitsSystemWindows forced to true, whatever showStatusBar is.
    if (this is BaseActivity || this is KwWebPayActivity || this is TranslucentWebPayActivity) {
        //需要特殊设置的
        Logger2.info("ActivityExt", "[updateWindowFullFlag] immersiveActivity ${this.javaClass.name}, $this")
        ImmersiveUtils.applyFitsSystemWindows(showStatusBar)
    } else {
        //default
        Logger2.info("ActivityExt", "[updateWindowFullFlag] setFitsSystemWindow ${this.javaClass.name}, $this")
        setFitsSystemWindow(this)
    }
}

fun Activity.applyImmersiveFlags() {
    val decorView = window.decorView
    decorView.systemUiVisibility =
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
}

fun Activity.isFullScreen(): Boolean {
    // True only when the FLAG_FULLSCREEN bit is set in the current window attributes, as
    // updateWindowFullFlag(false) leaves it.
    return (window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager
        .LayoutParams.FLAG_FULLSCREEN
}
