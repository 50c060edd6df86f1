/*
 * Splits hue into buckets 5 to 12, with bucket 5 covering the red ends on both sides of 0; null
 * input is reported as 4.
 */
package bitmap

import logging.Logger2

/**
 * HSV 工具
 */
internal object HsvUtils {
    @JvmStatic
    fun getSortableHue(hsb: Vector3): Float {
        var h = hsb.getOffsetX()
        val index: Int = getHueBucket(hsb)
        // Only bucket-5 hues at or below 20 are lifted, so a hue of 10 becomes 370 while 340
        // stays, keeping both red ends in one continuous range.
        if (index == 5 && h <= 20) {
            h = (h + 360).toFloat()
        }
        return h
    }

    /**
     * 返回色环序号（用于统计时对色相进行片段化）
     *
     * @param hsb 数据源 需要转化成[0,360]
     * @return 色环序号
     */
    @JvmStatic
    fun getHueBucket(hsb: Vector3?): Int {
        if (hsb == null) {
            Logger2.error("HsvUtils", "hsb == null")
            return 4
        }

        val h = hsb.getOffsetX() // 色相

        if (h <= 20) {
            return 5
        }
        if (h <= 40) {
            return 6
        }
        if (h <= 75) {
            return 7
        }
        if (h <= 155) {
            return 8
        }
        if (h <= 190) {
            return 9
        }
        if (h <= 256) {
            return 10
        }
        if (h <= 295) {
            return 11
        }
        if (h <= 329) {
            return 12
        }

        return 5
    }
}
