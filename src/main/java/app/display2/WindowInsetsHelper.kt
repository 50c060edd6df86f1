/*
 * Answers inset, viewport and back-navigation questions, mostly by delegating to AppConfigHolder;
 * a few answers depend on the app's channel string.
 */
package app.display2

import android.graphics.Rect
import androidx.core.view.WindowInsetsCompat
import app.config2.AppConfigHolder
import app.display.DisplaySize
import cn.zenrevik.autolite.KwApp

/**
 * Window inset and viewport helpers, partly depending on the distribution channel.
 */
object WindowInsetsHelper {

    /**
     * Holds the last value from createLeapInsets, replaced on every call.
     */
    private var cachedInsets: Rect? = null
    private val channelSizes: Map<String, DisplaySize> = emptyMap()

    @JvmStatic
    fun createLeapInsets(): Rect? {
        // One exact channel value gets zero insets, and every other channel gets null.
        if (KwApp.getInstance().channel == "C_APK_LEAP_CD_lite") {
            cachedInsets = Rect(0, 0, 0, 0)
        } else {
            cachedInsets = null
        }
        return cachedInsets
    }

    /**
     * Requires an exact match on the channel string.
     */
    fun isGeelyChannel(): Boolean = KwApp.getInstance().channel == "C_APK_geely_E02_jijian_lite"

    fun createEmptyInsets(): Rect {
        KwApp.getInstance().channel

        return Rect(0, 0, 0, 0)
    }

    @JvmStatic
    fun getViewportSize(): DisplaySize? = AppConfigHolder.instance.getViewportSize()

    /**
     * compat is passed through unchanged, even when it is null.
     */
    @JvmStatic
    fun getSafeInsets(compat: WindowInsetsCompat?): Rect = AppConfigHolder.instance.getSafeInsets(compat)

    @JvmStatic
    fun getWindowInsets(): Rect = AppConfigHolder.instance.getWindowInsets()

    @JvmStatic
    fun isSupported(): Boolean = true

    @JvmStatic
    fun getCutoutHeight(): Int? = AppConfigHolder.instance.getCutoutHeight()

    /**
     * The answer comes entirely from AppConfigHolder.
     */
    fun shouldFinishOnBack(): Boolean = AppConfigHolder.instance.shouldFinishOnBack()

    /** Whether a page keeps itself across a configuration change; none does, so it finishes. */
    fun isConfigChangeHandled(): Boolean = false

    /**
     * Returns null whatever the channel.
     */
    fun getPlaceholderValue(): Int? {
        KwApp.getInstance().channel
        return null
    }

}
