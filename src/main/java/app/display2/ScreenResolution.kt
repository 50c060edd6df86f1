/*
 * Sorts the viewport into one of seven numbered types by its width-to-height ratio, unless a
 * configured override is set, and uses that type to choose a layout resource. Every query reads
 * ScreenConfig's available width and height again, and nothing here caches the type.
 * resolveDimension picks from IDs the caller passes in. getResourceForType instead looks up a
 * named variant of one default resource through getTargetResId. Type 5 is the default both for
 * unusable sizes and for failed lookups.
 */
package app.display2

import androidx.annotation.LayoutRes
import app.config2.AppConfigHolder
import app.display.DisplaySize
import app.display.ScreenConfig
import app.ui.util.RangeUtil
import app.ui2.getTargetResId
import cn.zenrevik.autolite.KwApp
import logging.Logger2

/**
 * Screen resolution type detector and dimension resolver.
 * Classifies display into 7 types based on viewport aspect ratio:
 * 1 portrait, 2 grand portrait, 3 square, 4 narrow landscape,
 * 5 landscape (default), 6 medium landscape, 7 grand landscape.
 */
object ScreenResolution {

    /**
     * Holds the full set of type numbers, used as the fallback set in sumSquaredDistance.
     * getAllTypes returns this same array instance.
     */
    private val resolutionTypes: Array<Int> = arrayOf(
        1,
        2,
        3,
        4,
        5,
        6,
        7
    )

    /**
     * Gives the name used as the variant qualifier in getResourceForType. Type 5 is never looked
     * up, because that method returns the default first.
     */
    private val typeNames: Map<Int, String> = mapOf(
        5 to "landscape",
        1 to "portrait",
        3 to "square",
        4 to "narrowland",
        7 to "grandland",
        2 to "grandportrait",
        6 to "mediumland"
    )

    /**
     * Optional veto on viewport changes; while it is null, canChangeViewport allows every change.
     */
    private var viewportListener: AppInfo? = null

    /**
     * Select the layout resource ID matching the current resolution type.
     */
    @JvmStatic
    @LayoutRes
    fun resolveDimension(
        @LayoutRes landscape: Int,
        @LayoutRes portrait: Int = 0,
        @LayoutRes grandportrait: Int = 0,
        @LayoutRes square: Int = 0,
        @LayoutRes narrowland: Int = 0,
        @LayoutRes mediumland: Int = 0,
        @LayoutRes grandland: Int = 0
    ): Int {
        // Example: a 1000x1000 viewport gives a ratio of 1.0, which is type 3, so the square ID is
        // chosen.
        val target = when (getResolutionType()) {
            1 -> portrait
            3 -> square
            2 -> grandportrait
            4 -> narrowland
            6 -> mediumland
            7 -> grandland
            else -> landscape
        }
        // A slot left at its default of 0 falls back to the landscape ID, so landscape is the only
        // argument that must be set.
        return if (target != 0) target else landscape
    }

    @JvmStatic
    fun selectResolution(
        landscape: Int,
        portrait: Int = 0,
        grandportrait: Int = 0,
        square: Int = 0,
        narrowland: Int = 0,
        mediumland: Int = 0,
        grandland: Int = 0
    ): Int = resolveDimension(landscape, portrait, grandportrait, square, narrowland, mediumland, grandland)

    @JvmStatic
    fun getResolutionType(): Int = computeResolutionType(ScreenConfig.getAvailableWidth(), ScreenConfig.getAvailableHeight())

    /**
     * Resolve the layout resource for the current resolution type.
     */
    @JvmStatic
    @LayoutRes
    fun getResourceForType(@LayoutRes defaultResId: Int): Int {
        val type = getResolutionType()
        // Landscape is the base layout, so no variant lookup is made for it.
        if (type == 5) return defaultResId

        val resName = typeNames[type]
        val resolved = if (resName != null) {
            val ctx = KwApp.getAppContext()
            if (ctx != null) {
                // Grand portrait tries its own variant first and falls back to the plain portrait
                // variant when getTargetResId returns 0.
                if (type == 2) {
                    ctx.getTargetResId(defaultResId, resName).takeIf { it != 0 }
                        ?: ctx.getTargetResId(defaultResId, "portrait")
                } else {
                    ctx.getTargetResId(defaultResId, resName)
                }
            } else {
                defaultResId
            }
        } else {
            defaultResId
        }
        // A result of 0 from a missing variant means the default ID is used.
        return if (resolved != 0) resolved else defaultResId
    }

    /**
     * Determine whether the layout axis is width-based (portrait, grand portrait, square).
     */
    @JvmStatic
    fun isBaseOnWidth(width: Int, height: Int): Boolean {
        val type = computeResolutionType(width, height)
        Logger2.debug("UIResolutionHandle", "isBaseOnWidth --- width = $width, height = $height, type = $type")
        // Types 1, 2 and 3 are the ones with a ratio below the 1.2 boundary, the same set
        // isWidthBasedType accepts.
        return when (type) {
            1, 2, 3 -> true
            else -> false
        }
    }

    @JvmStatic
    fun sumSquaredDistance(target: Int, types: IntArray?): Int {
        // If types is null, empty or lacks target, all seven types are used. Example: target 3
        // with null gives 4+1+0+1+4+9+16 = 35.
        val allTypes = if (types == null || types.isEmpty() || target !in types) {
            resolutionTypes
        } else {
            types.toTypedArray()
        }
        return allTypes.sumOf { UIResolutionType ->
            val diff = UIResolutionType - target
            diff * diff
        }
    }

    /**
     * Compute resolution type based on viewport aspect ratio, unless a configured override exists.
     */
    private fun computeResolutionType(w: Int, h: Int): Int {
        // A configured override beats the measured size, even when the size is zero.
        val override = AppConfigHolder.instance.getResolutionOverride()
        if (override != null) return override

        // A zero or negative width or height counts as landscape.
        return if (w <= 0 || h <= 0) {
            5
        } else {
            // Example: 1920x1080 gives about 1.78, type 5, and 1080x1920 gives 0.5625, type 1. The
            // ranges are tested in order, so a ratio on a shared boundary such as 0.65 takes the
            // first range that contains it.
            val ratio = 1.0f * w / h
            when {
                RangeUtil.range(0f, 0.65f).contains(ratio) -> 1
                RangeUtil.range(0.65f, 0.9f).contains(ratio) -> 2
                RangeUtil.range(0.9f, 1.2f).contains(ratio) -> 3
                RangeUtil.range(1.2f, 1.6f).contains(ratio) -> 4
                RangeUtil.range(1.6f, 2.0f).contains(ratio) -> 5
                RangeUtil.range(2.0f, 2.38f).contains(ratio) -> 6
                RangeUtil.range(2.38f, Float.MAX_VALUE).contains(ratio) -> 7
                else -> 5
            }
        }
    }

    @JvmStatic
    fun getResolvedDimension(resourceId: Int): Int = getResourceForType(resourceId)

    @JvmStatic
    fun isScreenBaseOnWidth(): Boolean = isBaseOnWidth(ScreenConfig.getAvailableWidth(), ScreenConfig.getAvailableHeight())

    @JvmStatic
    fun isGrandland(): Boolean = getResolutionType() == 7

    @JvmStatic
    fun isGrandlandScreen(): Boolean = getResolutionType() == 7

    @JvmStatic
    fun isGrandportrait(): Boolean = getResolutionType() == 2

    @JvmStatic
    fun isMediumland(): Boolean = getResolutionType() == 6

    @JvmStatic
    fun isNarrowland(): Boolean = getResolutionType() == 4

    /**
     * Counts both portrait and grand portrait, while isPortrait matches type 1 only.
     */
    @JvmStatic
    fun isPortraitType(): Boolean {
        val t = getResolutionType()
        return t == 1 || t == 2
    }

    @JvmStatic
    fun isBaseOnWidthType(): Boolean = isWidthBasedType(getResolutionType())

    @JvmStatic
    fun isWidthBasedType(type: Int): Boolean = when (type) {
        1, 2, 3 -> true
        else -> false
    }

    @JvmStatic
    fun isPortrait(): Boolean = getResolutionType() == 1

    @JvmStatic
    fun isSquare(): Boolean = isSquareType(getResolutionType())

    @JvmStatic
    fun isSquareType(type: Int): Boolean = type == 3

    /**
     * An empty supported list means every type is allowed.
     */
    @JvmStatic
    fun isSupportedType(type: Int, supportResolutionTypes: IntArray): Boolean =
        supportResolutionTypes.isEmpty() || type in supportResolutionTypes

    fun getAllTypes(): Array<Int> = resolutionTypes

    /**
     * Returns true unless a listener is set and it returns false.
     */
    fun canChangeViewport(oldViewportSize: DisplaySize?, newViewportSize: DisplaySize): Boolean =
        viewportListener?.canChangeViewport(oldViewportSize, newViewportSize) != false
}
