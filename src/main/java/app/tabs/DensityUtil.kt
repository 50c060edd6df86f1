/*
 * Converts a dp value to whole pixels by multiplying by the device density and rounding half up.
 */
package app.tabs

import cn.zenrevik.base.util.DeviceUtils

internal class DensityUtil {
    companion object {
        fun dpToPx(dpValue: Double): Int {
            val density = DeviceUtils.density
            return (dpValue.let { density.times(it) }.plus(0.5)).toInt()
        }
    }
}
