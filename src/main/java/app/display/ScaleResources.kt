/*
 * Serves resource lookups with a display density computed from the available screen size and an
 * optional UI scale factor, in place of the device's own density. Dimension and display-metrics
 * calls first go through adjustMetrics. When the stored density is still zero, or the available
 * size in ScreenConfig has changed, it refreshes ScreenConfig and recomputes density, densityDpi
 * and scaledDensity. It then writes those values into both this instance's metrics and the system
 * metrics. Lookups that throw are logged and answered with a fallback value instead of
 * propagating.
 */
package app.display

import android.content.res.AssetManager
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import app.config2.AppConfigHolder
import app.display2.ScreenResolution
import logging.Logger2 as SimpleLog

/**
 * The asset manager, metrics and configuration go straight to Resources; enabled is only stored in
 * customScaleEnabled.
 */
class ScaleResources(
    manager: AssetManager?,
    metrics: DisplayMetrics?,
    configuration: Configuration?,
    enabled: Boolean,
) : Resources(manager, metrics, configuration) {
    companion object {
        private const val TAG = "ScaleResources"
    }

    /**
     * Zero means no target density has been computed yet, and needsScaling treats that as stale.
     */
    private var density: Float = 0.0f

    private var densityDpi: Int = 0

    private var scaledDensity: Float = 0.0f

    private var customScaleEnabled: Boolean

    /**
     * Holds the available width and height from the last successful computeTargetScale, so
     * needsScaling can detect a size change.
     */
    private var screenSize: Pair<Int, Int> = 0 to 0

    init {
        customScaleEnabled = enabled
    }

    /**
     * Updates the three density fields only when a positive target comes back, so a failed attempt
     * leaves density at zero and the next lookup retries.
     */
    private fun applyDensity(
        metrics: DisplayMetrics?,
        configuration: Configuration?,
    ) {
        ScreenConfig.updateScreenMetrics(false, metrics, configuration)
        val targetDensity = computeTargetScale()

        if (targetDensity > 0.0f) {
            density = targetDensity
            // DENSITY_DEFAULT is 160, so a target of 2.0 gives a densityDpi of 320, truncated
            // toward zero.
            densityDpi = (DisplayMetrics.DENSITY_DEFAULT * targetDensity).toInt()
            // keep the original ratio between scaledDensity and density
            scaledDensity = targetDensity * ScreenConfig.getScaledDensity() * 1.0f / ScreenConfig.getDensity()
            ScreenConfig.setFontScale(density)

            SimpleLog.info(
                TAG, "showWH=(${screenSize.first}, ${screenSize.second}), targetDensity = $density"
                        + ", targetDensityDpi = $densityDpi, targetScaledDensity = $scaledDensity"
                        + " oldDen = " + ScreenConfig.getDensity() + " configWDp = "
                        + this.configuration.screenWidthDp + ", configHDp = "
                        + this.configuration.screenHeightDp
            )
        } else {
            SimpleLog.info(TAG, "findTargetDensity err init not over")
        }
    }

    /**
     * Computes the target density from the available screen size and the ui scale factor.
     * Returns -1 while the screen size is not known yet.
     */
    private fun computeTargetScale(): Float {
        val w = ScreenConfig.getAvailableWidth()
        val h = ScreenConfig.getAvailableHeight()

        if (w > 0 && h > 0) {
            screenSize = w to h
            // Each axis is divided by its reference length and the two ratios are added. A
            // width-based 1080x1920 screen gives 1.0 + 1.0 = 2.0, and a 720x1280 screen gives
            // about 1.333.
            val baseScale = if (ScreenResolution.isBaseOnWidthType()) {
                w * 1.0f / 1080 + h * 1.0f / 1920
            } else {
                w * 1.0f / 1920 + h * 1.0f / 1080
            }

            // A null factor leaves baseScale unchanged; otherwise it multiplies it, so 2.0 with
            // 0.9 becomes 1.8.
            return AppConfigHolder.instance.uiScaleFactor()?.let { uiScaleFactor ->
                (baseScale * uiScaleFactor).also { finalScale ->
                    SimpleLog.info(
                        TAG, "getTargetDensity: baseScale=$baseScale, uiScaleFactor=$uiScaleFactor"
                                + ", finalScale=$finalScale"
                    )
                }
            } ?: baseScale
        } else {
            // A negative value tells applyDensity that the screen size is not known yet.
            return -1.0f
        }
    }

    /**
     * The metrics and configuration are passed only to ScreenConfig.updateScreenMetrics, and only
     * when a recompute is due.
     */
    private fun adjustMetrics(
        metrics: DisplayMetrics? = null,
        configuration: Configuration? = null,
    ): DisplayMetrics {
        /**
         * Resource.getDisplayMetrics()被调用时，
         * 通过此方法获取DisplayMetrics
         */

        val metricsRet: DisplayMetrics

        if (needsScaling()) {
            applyDensity(metrics = metrics, configuration = configuration)
        }

        // Still true after applyDensity means the size was unknown, so the inherited metrics are
        // returned unmodified rather than overwritten with zeros.
        if (needsScaling()) {
            metricsRet = super.getDisplayMetrics()
        } else {
            // Writing into the system metrics makes Resources.getSystem() report the same scaled
            // density as this instance.
            val sysMetric = Resources.getSystem().displayMetrics
            sysMetric.density = density
            sysMetric.densityDpi = densityDpi
            sysMetric.scaledDensity = scaledDensity

            metricsRet = super.getDisplayMetrics()
            metricsRet.density = density
            metricsRet.densityDpi = densityDpi
            metricsRet.scaledDensity = scaledDensity
        }

        return metricsRet
    }

    /**
     * Clearing density forces needsScaling to be true, so the call right below recomputes from the
     * current metrics and configuration.
     */
    fun setCustomScaleEnabled(enabled: Boolean) {
        customScaleEnabled = enabled
        density = 0.0f
        adjustMetrics(super.getDisplayMetrics(), super.getConfiguration())
    }

    override fun getDimension(id: Int): Float {
        adjustMetrics()

        return try {
            super.getDimension(id)
        } catch (e: Throwable) {
            SimpleLog.error(TAG, "getDimension error", e)
            // Any failure, including a missing id, yields 1.0f instead of an exception.
            1.0f
        }
    }

    /**
     * int R.dimen.xxx
     * @see [Resources.getDimensionPixelOffset]
     */
    override fun getDimensionPixelOffset(id: Int): Int {
        adjustMetrics()

        try {
            return super.getDimensionPixelOffset(id)
        } catch (e: Throwable) {
            SimpleLog.error(TAG, "getDimensionPixelOffset error", e)
        }
        // Reached only when the lookup threw; the caller gets 1 pixel.
        return 1
    }

    override fun getDimensionPixelSize(id: Int): Int {
        adjustMetrics()

        try {
            return super.getDimensionPixelSize(id)
        } catch (e: Throwable) {
            SimpleLog.error(TAG, "getDimensionPixelSize error", e)
        }
        return 1
    }

    /**
     * Resource.getDisplayMetrics()被调用时，
     * 通过此方法获取DisplayMetrics
     */
    override fun getDisplayMetrics(): DisplayMetrics {
        // Fresh inherited metrics and configuration are passed only when a recompute is about to
        // happen.
        return if (needsScaling()) {
            adjustMetrics(super.getDisplayMetrics(), super.getConfiguration())
        } else {
            adjustMetrics()
        }
    }

    override fun getFloat(id: Int): Float {
        // Unlike the dimension lookups, this does not refresh the density first, and it falls back
        // to 1.0f on failure.
        return try {
            super.getFloat(id)
        } catch (e: Throwable) {
            SimpleLog.error(TAG, "getFloat error", e)
            1.0f
        }
    }

    override fun getValue(
        id: Int,
        outValue: TypedValue?,
        resolveRefs: Boolean,
    ) {
        try {
            super.getValue(id, outValue, resolveRefs)
        } catch (e: Throwable) {
            // On failure outValue keeps whatever the failed call left in it.
            SimpleLog.error(TAG, "getValue error", e)
        }
    }

    override fun getValueForDensity(
        id: Int,
        density: Int,
        outValue: TypedValue?,
        resolveRefs: Boolean,
    ) {
        // The density refresh runs before the per-density lookup, the same as for the dimension
        // getters.
        adjustMetrics()

        try {
            super.getValueForDensity(id, density, outValue, resolveRefs)
        } catch (e: Throwable) {
            SimpleLog.error(TAG, "getValueForDensity error", e)
        }
    }

    override fun getValue(
        name: String?,
        outValue: TypedValue?,
        resolveRefs: Boolean,
    ) {
        try {
            super.getValue(name, outValue, resolveRefs)
        } catch (e: Throwable) {
            SimpleLog.error(TAG, "getValue error with name", e)
        }
    }

    private fun needsScaling(): Boolean {
        // The size comparison is against the current ScreenConfig values, so a rotation or resize
        // makes every next lookup recompute.
        return density == 0.0f || screenSize != (ScreenConfig.getAvailableWidth() to ScreenConfig.getAvailableHeight())
    }

}
