/*
 * Decodes Base64 images and estimates a bitmap's dominant colour as an HSV triple. getDominantHsv
 * converts each sampled pixel to HSV and lets HsvUtils pick its hue bucket and a wrap-corrected
 * hue. It sums hue, saturation and value per bucket, then averages the most and second most
 * frequent buckets. Colours judged too grey or too dark are rejected, and every failure is
 * reported as an empty array.
 */
package bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Base64
import logging.Logger2
import kotlin.math.min

/**
 * Bitmap 工具
 */
object BitmapUtils {

    fun base64ToBitmap(base64: String): Bitmap? {
        return try {
            // A malformed Base64 string throws IllegalArgumentException, which is caught below;
            // bytes that are not an image make decodeByteArray return null without throwing.
            val decode: ByteArray = Base64.decode(base64, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(decode, 0, decode.size)
        } catch (e: Exception) {
            Logger2.error("BitmapUtils", "Base64ToBitmap error")
            null
        }
    }

    /**
     * 计算位图的主色
     *
     * @param bitmap  位图
     * @param sizeMax 尺寸最大值
     * @return 十三色环主色的 HSV
     */
    fun getDominantHsv(bitmap: Bitmap?, sizeMax: Int): FloatArray {
        var hsv: FloatArray

        // 验证 bitmap 是否为空
        if (bitmap == null) {
            hsv = FloatArray(0)
            Logger2.error("BitmapUtils", "bitmap == null")
            return hsv
        }

        hsv = FloatArray(3)

        // 计算出 13 个色环 HSV 之和，和对应的出现次数
        val sumH: FloatArray = FloatArray(13) //色相
        val sumS: FloatArray = FloatArray(13) //饱和度
        val sumV: FloatArray = FloatArray(13) // 明度
        val counts: IntArray = IntArray(13)

        // Only the top-left minW by minH region is sampled, without scaling. A sizeMax of 0 or
        // less samples nothing and ends in the empty array below.
        val minW: Int = min(sizeMax, bitmap.width)
        val minH: Int = min(sizeMax, bitmap.height)

        val hsb = Vector3()
        for (x in 0 until minW) {
            for (y in 0 until minH) {
                val color = bitmap.getPixel(x, y)

                hsv = FloatArray(3)

                Color.colorToHSV(color, hsv)

                hsb.setOffsets(hsv[0], hsv[1], hsv[2])

                // 返回色环序号
                val index2 = HsvUtils.getHueBucket(hsb)

                // Summing the wrap-corrected hue lets reds on both sides of 0 average correctly:
                // hues 350 and 10 add as 350 and 370 and average 360, which the % 360 below turns
                // into 0.
                sumH[index2] += HsvUtils.getSortableHue(hsb)
                sumS[index2] += hsb.getOffsetY()
                sumV[index2] += hsb.getOffsetZ()
                counts[index2] += 1 //记录出现次数
            }
        }

        // 次数多的
        var countMost = 0
        // 次数少的
        var countLess = 0

        var maxIndex = 0
        var lessIndex = 0

        // Finds the top two counts in one pass; a tie does not replace the earlier bucket. For
        // counts 10, 30 and 20 in buckets 5, 8 and 10, it ends with max 8 and less 10.
        for (index in 0..12) {
            if (countMost < counts[index]) {
                lessIndex = maxIndex
                countLess = countMost // 最大值提到次大值
                maxIndex = index
                countMost = counts[index] // 直接提最大值
            } else {
                if (countLess < counts[index]) {
                    lessIndex = index
                    countLess = counts[index]
                }
            }
        }

        //任何颜色均未出现，返回空数组
        if (countMost == 0 && countLess == 0) {
            hsv = FloatArray(0)
            Logger2.error("BitmapUtils", "count == 0")
            return hsv
        }

        // 只有一个颜色
        if (countLess == 0) {
            // 饱和度在 0.3(30) 及以下则忽略
            hsv[0] = sumH[maxIndex] / countMost % 360
            hsv[1] = sumS[maxIndex] / countMost
            hsv[2] = sumV[maxIndex] / countMost
            // This single-bucket path checks saturation only, so a dark but saturated colour is
            // still returned.
            return if (hsv[1] * 100 <= 30) {
                FloatArray(0)
            } else hsv
        }

        // 至少有两个颜色 ：[1]计算均值
        val averHs = sumH[maxIndex] / countMost % 360
        val averSs = sumH[lessIndex] / countLess % 360

        val averSa1 = sumS[maxIndex] / countMost
        val averSa2 = sumS[lessIndex] / countLess

        val averSv1 = sumV[maxIndex] / countMost
        val averSv2 = sumV[lessIndex] / countLess

        // 最多次数的颜色是黑白色
        val isIgnoreMax: Boolean = isUnsuitableColor(averSa1, averSv1)

        //次多次数颜色是黑白
        val isIgnoreLess: Boolean = isUnsuitableColor(averSa2, averSv2)

        //两个都是黑白，返回空数组
        if (isIgnoreMax && isIgnoreLess) {
            hsv = FloatArray(0)
            return hsv
        }
        // 多的颜色不是无色
        if (!isIgnoreMax) {
            hsv[0] = averHs
            hsv[1] = averSa1
            hsv[2] = averSv1
        } else {
            hsv[0] = averSs
            hsv[1] = averSa2
            hsv[2] = averSv2
        }

        return hsv // 返回命中的颜色值
    }

    /**
     * 是否属于无法使用的颜色
     *
     * @param saturation 饱和度
     * @param brightness 明度
     * @return true 表示此色属于不能使用的色彩
     */
    private fun isUnsuitableColor(saturation: Float, brightness: Float): Boolean {
        // For example, saturation 0.25 with value 0.5 is usable. Saturation 0.2 with value 0.25 is
        // rejected by the last clause, and any value below 0.12 is rejected outright.
        return saturation * 100 < 8 || brightness * 100 < 12 || (saturation * 100 < 30 && brightness * 100 < 30)
    }
}
