/*
 * Maps a hue in degrees to one of nine color families (gray or brown fallback, red, orange,
 * yellow, green, cyan or teal, blue, purple, pink) and turns that family into colors, drawables,
 * plain gradients and stroked gradients. Every lookup repeats the same ordered boundary chain, so
 * changing one boundary means changing it in each function to keep the families consistent across
 * text, icons, badges, borders and backgrounds. The bitmap path asks BitmapUtils for a dominant
 * HSV and passes its first value as the hue through buildVisionResult into getGradientColors. It
 * then packs the hue and the two gradient colors into a Slot, and getBitmapAccentColor reads the
 * hue back out of that Slot. The order of gradient colors depends on
 * ScreenUtil.isPlayerVisibleState(), which is read at each call.
 */
package cn.zenrevik.autolite.util.vision

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import logging.Logger2
import app.display2.DensityUtil
import app.display2.ScreenUtil
import app.ui.util.DrawableUtils
import bitmap.BitmapUtils
import bitmap.Slot
import bitmap.Vector3
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.util.PreferenceUtil
import kotlin.math.abs
import skin2.ResourceHelper

/**
 * Holds no mutable state; its only field is the read-only hueColorMap, so its functions need no
 * call order. Colors are looked up through ResourceHelper or ContextCompat inside each call rather
 * than stored.
 */
object VisionUtil {

    /**
     * 判断浮点数是否接近零
     */
    fun isNearZero(value: Float): Boolean {
        // The limit of 1E-9 is far below any meaningful hue step, so only 0 and values such as
        // 1e-10 or -1e-10 count. NaN fails the test because abs(NaN) is NaN. The hue lookups
        // combine this with their sign checks, so 0 and tiny negatives land in the gray or brown
        // branch.
        return abs(value) < 1E-9
    }

    /**
     * Chooses which half of a hueColorMap entry is used and which resolver reads it; see
     * resolveColorPair for the mapping.
     */
    enum class ColorMode {
        DARK, LIGHT, FOLLOW_SKIN
    }

    /**
     * 根据颜色模式从颜色对中获取对应的颜色
     * @param context 上下文
     * @param colors 颜色对
     * @param mode 颜色模式
     * @return 颜色数组
     */
    private fun resolveColorPair(
        context: Context,
        colors: Pair<Pair<Int, Int>, Pair<Int, Int>>,
        mode: ColorMode
    ): IntArray =
        when (mode) {
            // Skin mode reads the light pair's resource IDs through ResourceHelper, so the active
            // skin can supply the values. The dark IDs are never consulted in this mode.
            ColorMode.FOLLOW_SKIN -> intArrayOf(
                ResourceHelper.getColor(colors.first.first),
                ResourceHelper.getColor(colors.first.second)
            )

            // DARK resolves the second pair of each entry through ContextCompat and the given
            // context, bypassing ResourceHelper.
            ColorMode.DARK -> intArrayOf(
                ContextCompat.getColor(context, colors.second.first),
                ContextCompat.getColor(context, colors.second.second)
            )

            // LIGHT uses the same resource IDs as FOLLOW_SKIN but resolves them from the context's
            // own resources instead of through ResourceHelper.
            ColorMode.LIGHT -> intArrayOf(
                ContextCompat.getColor(context, colors.first.first),
                ContextCompat.getColor(context, colors.first.second)
            )
        }

    /**
     * 创建颜色渐变
     * @param context 上下文
     * @param hue 色相值
     * @param colorMode 颜色模式
     * @return 渐变Drawable
     */
    fun createColorGradient(
        context: Context,
        hue: Float,
        colorMode: ColorMode,
    ): GradientDrawable =
        GradientDrawable()
            .apply {
                // The orientation is left at the GradientDrawable default. Only the reversal
                // inside getGradientColors, driven by the player-visible state, decides which
                // family color is drawn first.
                val colors = getGradientColors(context, hue, colorMode)
                setColors(colors)
            }

    /**
     * 创建色相渐变
     * @param context 上下文
     * @param hue 色相值
     * @return 渐变Drawable
     */
    fun createHueGradient(
        context: Context,
        hue: Float,
    ): GradientDrawable =
        GradientDrawable().apply {
            // The color order here and the orientation below both follow the player-visible state.
            // When the player is visible, colors stay [start, end] and BOTTOM_TOP puts start at
            // the bottom. When it is not visible, colors arrive as [end, start] under the default
            // top-to-bottom orientation, which again puts start at the bottom. Either way the
            // family start color ends up at the bottom.
            val colors = getHueColors(context, hue)
            setColors(colors)
            // The state is read a second time, after getHueColors read it. Both reads must agree
            // for the bottom placement of the start color to hold.
            if (ScreenUtil.isPlayerVisibleState()) {
                orientation = GradientDrawable.Orientation.BOTTOM_TOP
            }
        }

    /**
     * 创建带透明度的颜色
     * @param color 原始颜色
     * @param alpha 透明度 (0.0-1.0)
     * @return 带透明度的颜色
     */
    fun withAlpha(color: Int, alpha: Float): Int {
        // Keeps the red, green and blue of color and replaces its alpha with alpha * 255,
        // truncated by toInt. For example, 0.3 gives 76.5, stored as 76. The input color's own
        // alpha is discarded. Alpha is expected in 0.0 to 1.0.
        return Color.argb(
            (alpha * 255).toInt(),
            Color.red(color),
            Color.green(color),
            Color.blue(color)
        )
    }

    /**
     * 根据色相值获取颜色数组用于渐变效果
     * @param context 上下文
     * @param hue 色相值
     * @return 颜色数组
     */
    fun getHueColors(context: Context, hue: Float): IntArray {
        // Index 0 receives the family start color and index 1 its end color; the swap at the end
        // may exchange them.
        val colors = IntArray(2)
        when {
            // Must be tested first. Otherwise a hue of 400 would match hue > 329 and become red,
            // and -5 would match hue <= 20. Zero and tiny values reach this branch through
            // isNearZero, and 360 itself reaches it through hue >= 360f.
            isNearZero(hue) || hue <= 0f || hue >= 360f -> {
                colors[0] = ResourceHelper.getColor(R.color.gradient_brown)
                colors[1] = ResourceHelper.getColor(R.color.gradient_brown_end)
            }

            // Red wraps around 0: it covers (329, 360) and (0, 20]. For example, 340 and 20 are
            // red, while 20.5 falls through to orange. Each later branch bounds only from above,
            // so it relies on red and the out-of-range cases having been removed first.
            hue > 329 || hue <= 20 -> {//红色
                colors[0] = ResourceHelper.getColor(R.color.gradient_red)
                colors[1] = ResourceHelper.getColor(R.color.gradient_red_end)
            }

            hue <= 40 -> {//橙色
                colors[0] = ResourceHelper.getColor(R.color.gradient_orange)
                colors[1] = ResourceHelper.getColor(R.color.gradient_orange_end)
            }

            hue <= 75 -> {//黄色
                colors[0] = ResourceHelper.getColor(R.color.gradient_yellow)
                colors[1] = ResourceHelper.getColor(R.color.gradient_yellow_end)
            }

            hue <= 155 -> {//绿色
                colors[0] = ResourceHelper.getColor(R.color.gradient_green)
                colors[1] = ResourceHelper.getColor(R.color.gradient_green_end)
            }

            hue <= 190 -> {//青色
                colors[0] = ResourceHelper.getColor(R.color.gradient_teal)
                colors[1] = ResourceHelper.getColor(R.color.gradient_teal_end)
            }

            hue <= 256 -> {//蓝色
                colors[0] = ResourceHelper.getColor(R.color.gradient_blue)
                colors[1] = ResourceHelper.getColor(R.color.gradient_blue_end)
            }

            hue <= 295 -> {//紫色
                colors[0] = ResourceHelper.getColor(R.color.gradient_purple)
                colors[1] = ResourceHelper.getColor(R.color.gradient_purple_end)
            }

            // This strict < and the strict > in the red test leave exactly 329 to neither family.
            // A hue of exactly 329, or NaN, therefore reaches the else branch.
            hue < 329 -> {//粉色
                colors[0] = ResourceHelper.getColor(R.color.gradient_pink)
                colors[1] = ResourceHelper.getColor(R.color.gradient_pink_end)
            }

            else -> {
                // Logs the offending hue and falls back to the brown pair, the same result as the
                // out-of-range branch.
                Logger2.info("VisionUtil", "getColorFromH error h = $hue")
                colors[0] = ResourceHelper.getColor(R.color.gradient_brown)
                colors[1] = ResourceHelper.getColor(R.color.gradient_brown_end)
            }
        }

        // Swaps to [end, start] when the player is not visible. createHueGradient pairs this swap
        // with its orientation change.
        if (!ScreenUtil.isPlayerVisibleState()) {
            val temp = colors[0]
            colors[0] = colors[1]
            colors[1] = temp
        }
        return colors
    }

    // 定义颜色映射表
    private val hueColorMap = mapOf(
        "red" to (Pair(R.color.gradient_red, R.color.gradient_red) to
                Pair(R.color.gradient_red_dark, R.color.gradient_red_dark)),
        "orange" to (Pair(R.color.gradient_orange, R.color.gradient_orange_end) to
                Pair(R.color.gradient_orange_dark, R.color.gradient_orange_end_dark)),
        "yellow" to (Pair(R.color.gradient_yellow, R.color.gradient_yellow_end) to
                Pair(R.color.gradient_yellow_dark, R.color.gradient_yellow_end_dark)),
        "green" to (Pair(R.color.gradient_green, R.color.gradient_green_end) to
                Pair(R.color.gradient_green_dark, R.color.gradient_green_end_dark)),
        "teal" to (Pair(R.color.gradient_teal, R.color.gradient_teal_end) to
                Pair(R.color.gradient_teal_dark, R.color.gradient_teal_end_dark)),
        "blue" to (Pair(R.color.gradient_blue, R.color.gradient_blue_end) to
                Pair(R.color.gradient_blue_dark, R.color.gradient_blue_end_dark)),
        "purple" to (Pair(R.color.gradient_purple, R.color.gradient_purple_end) to
                Pair(R.color.gradient_purple_dark, R.color.gradient_purple_end_dark)),
        "pink" to (Pair(R.color.gradient_pink, R.color.gradient_pink_end) to
                Pair(R.color.gradient_pink_dark, R.color.gradient_pink_end_dark)),
        "brown" to (Pair(R.color.gradient_brown, R.color.gradient_brown_end) to
                Pair(R.color.gradient_brown_dark, R.color.gradient_brown_end_dark))
    )

    /**
     * 根据色相值获取渐变颜色数组
     * @param context 上下文
     * @param hue 色相值
     * @param colorMode 颜色模式
     * @return 渐变颜色数组
     */
    fun getGradientColors(
        context: Context,
        hue: Float,
        colorMode: ColorMode,
    ): IntArray {
        // Uses the same boundaries and order as getHueColors, but picks an entry of light and dark
        // resource pairs from hueColorMap. Every key used here is defined in that map. The red
        // entry repeats one resource ID within each pair, so its gradient is a single flat color.
        val colorPair = when {
            isNearZero(hue) || hue <= 0f || hue >= 360f -> hueColorMap["brown"]!!
            // Example: 350 and 10 both select red. A hue of 25 skips red and matches the orange
            // test.
            hue > 329 || hue <= 20 -> hueColorMap["red"]!!
            hue <= 40 -> hueColorMap["orange"]!!
            hue <= 75 -> hueColorMap["yellow"]!!
            hue <= 155 -> hueColorMap["green"]!!
            hue <= 190 -> hueColorMap["teal"]!!
            hue <= 256 -> hueColorMap["blue"]!!
            hue <= 295 -> hueColorMap["purple"]!!
            hue < 329 -> hueColorMap["pink"]!!
            else -> {
                Logger2.info("VisionUtil", "getColorFromH error h = $hue")
                hueColorMap["brown"]!!
            }
        }

        // colorMode chooses between the light and dark pair and between ResourceHelper and
        // ContextCompat; see resolveColorPair.
        val colors = resolveColorPair(context, colorPair, colorMode)
        // Returns a reversed copy when the player is not visible, so callers such as
        // buildVisionResult and createColorGradient receive [end, start] in that state.
        if (!ScreenUtil.isPlayerVisibleState()) {
            return colors.reversedArray()
        }
        return colors
    }

    /**
     * 根据色相值获取对应Drawable资源
     * @param context 上下文
     * @param hue 色相值
     * @return Drawable
     */
    fun getHueDrawable(context: Context, hue: Float): Drawable {
        return when {
            // Uses hue < 0f instead of <= 0f, but 0 still lands here through isNearZero, so the
            // family choice matches the other lookups. The result is a skin drawable obtained from
            // ResourceHelper.
            isNearZero(hue) || hue < 0f || hue >= 360f -> {
                ResourceHelper.getDrawable(R.drawable.shape_item_bg_gray)
            }

            hue > 329 || hue <= 20 -> {//红色
                ResourceHelper.getDrawable(R.drawable.shape_item_bg_red)
            }

            hue <= 40 -> {//橙色
                ResourceHelper.getDrawable(R.drawable.shape_item_bg_orange)
            }

            hue <= 75 -> {//黄色
                ResourceHelper.getDrawable(R.drawable.shape_item_bg_yellow)
            }

            hue <= 155 -> {//绿色
                ResourceHelper.getDrawable(R.drawable.shape_item_bg_green)
            }

            hue <= 190 -> {//青色
                ResourceHelper.getDrawable(R.drawable.shape_item_bg_cyan)
            }

            hue <= 256 -> {//蓝色
                ResourceHelper.getDrawable(R.drawable.shape_item_bg_blue)
            }

            hue <= 295 -> {//紫色
                ResourceHelper.getDrawable(R.drawable.shape_item_bg_purple)
            }

            hue < 329 -> {//粉色
                ResourceHelper.getDrawable(R.drawable.shape_item_bg_pink)
            }

            else -> {
                Logger2.info("VisionUtil", "getColorFromH error h = $hue")
                ResourceHelper.getDrawable(R.drawable.shape_item_bg_gray)
            }
        }

    }

    /**
     * 根据色相值获取对应图标Drawable资源
     * @param context 上下文
     * @param hue 色相值
     * @return 图标Drawable
     */
    fun getHueIcon(context: Context, hue: Float): Drawable {
        // Same boundary chain as getHueDrawable, with gray for out-of-range hues, returning the
        // icon shape for the family.
        return when {
            isNearZero(hue) || hue < 0f || hue >= 360f -> {
                ResourceHelper.getDrawable(R.drawable.shape_item_icon_gray)
            }

            hue > 329 || hue <= 20 -> {//红色
                ResourceHelper.getDrawable(R.drawable.shape_item_icon_red)
            }

            hue <= 40 -> {//橙色
                ResourceHelper.getDrawable(R.drawable.shape_item_icon_orange)
            }

            hue <= 75 -> {//黄色
                ResourceHelper.getDrawable(R.drawable.shape_item_icon_yellow)
            }

            hue <= 155 -> {//绿色
                ResourceHelper.getDrawable(R.drawable.shape_item_icon_green)
            }

            hue <= 190 -> {//青色
                ResourceHelper.getDrawable(R.drawable.shape_item_icon_cyan)
            }

            hue <= 256 -> {//蓝色
                ResourceHelper.getDrawable(R.drawable.shape_item_icon_blue)
            }

            hue <= 295 -> {//紫色
                ResourceHelper.getDrawable(R.drawable.shape_item_icon_purple)
            }

            hue < 329 -> {//粉色
                ResourceHelper.getDrawable(R.drawable.shape_item_icon_pink)
            }

            else -> {
                Logger2.info("VisionUtil", "getColorFromH error h = $hue")
                ResourceHelper.getDrawable(R.drawable.shape_item_icon_gray)
            }
        }

    }

    /**
     * 根据色相值获取文本颜色
     * @param context 上下文
     * @param hue 色相值
     * @return 文本颜色
     */
    fun getHueTextColor(context: Context, hue: Float): Int {
        // Same boundary chain; returns a skin text color, with gray for out-of-range hues, 329 and
        // NaN.
        return when {
            isNearZero(hue) || hue < 0f || hue >= 360f -> {
                ResourceHelper.getColor(R.color.text_gray)
            }

            hue > 329 || hue <= 20 -> {//红色
                ResourceHelper.getColor(R.color.text_red)
            }

            hue <= 40 -> {//橙色
                ResourceHelper.getColor(R.color.text_orange)
            }

            hue <= 75 -> {//黄色
                ResourceHelper.getColor(R.color.text_yellow)
            }

            hue <= 155 -> {//绿色
                ResourceHelper.getColor(R.color.text_green)
            }

            hue <= 190 -> {//青色
                ResourceHelper.getColor(R.color.text_cyan)
            }

            hue <= 256 -> {//蓝色
                ResourceHelper.getColor(R.color.text_blue)
            }

            hue <= 295 -> {//紫色
                ResourceHelper.getColor(R.color.text_purple)
            }

            hue < 329 -> {//粉色
                ResourceHelper.getColor(R.color.text_pink)
            }

            else -> {
                Logger2.info("VisionUtil", "getColorFromH error h = $hue")
                ResourceHelper.getColor(R.color.text_gray)
            }
        }
    }

    /**
     * 根据色相值获取强调色
     * @param context 上下文
     * @param hue 色相值
     * @return 强调色
     */
    fun getHueAccentColor(context: Context, hue: Float): Int {
        // Same boundary chain; returns a skin accent color, and getAccentColor delegates here.
        return when {
            isNearZero(hue) || hue < 0f || hue >= 360f -> {
                ResourceHelper.getColor(R.color.gradient_gray_accent)
            }

            hue > 329 || hue <= 20 -> {//红色
                ResourceHelper.getColor(R.color.gradient_red_accent)
            }

            hue <= 40 -> {//橙色
                ResourceHelper.getColor(R.color.gradient_orange_accent)
            }

            hue <= 75 -> {//黄色
                ResourceHelper.getColor(R.color.gradient_yellow_accent)
            }

            hue <= 155 -> {//绿色
                ResourceHelper.getColor(R.color.gradient_green_accent)
            }

            hue <= 190 -> {//青色
                ResourceHelper.getColor(R.color.gradient_cyan_accent)
            }

            hue <= 256 -> {//蓝色
                ResourceHelper.getColor(R.color.gradient_blue_accent)
            }

            hue <= 295 -> {//紫色
                ResourceHelper.getColor(R.color.gradient_purple_accent)
            }

            hue < 329 -> {//粉色
                ResourceHelper.getColor(R.color.gradient_pink_accent)
            }

            else -> {
                Logger2.info("VisionUtil", "getColorFromH error h = $hue")
                ResourceHelper.getColor(R.color.gradient_gray_accent)
            }
        }
    }


    /**
     * 为位图获取强调色（透明度0.3）
     * @param context 上下文
     * @param bitmap 目标位图，可以为null
     * @return 带透明度的强调色
     */
    fun getBitmapAccentColor(context: Context, bitmap: Bitmap?): Int {
        // Uses the default FOLLOW_SKIN mode. Only the hue stored in the Slot's point is read back
        // from the result.
        val vision = buildVisionResultFromBitmap(context, bitmap)
        // offsetX holds the detected hue, or 0 when buildVisionResultFromBitmap fell back. That
        // function assigns point on every one of its return paths.
        val hue = vision.point?.offsetX
        // A fallback hue of 0 maps to the light gray border. A hue of 200 maps to the bright blue
        // border. Either color is returned with alpha 76 through withAlpha.
        return withAlpha(getHueBorderColor(context, hue!!), 0.3f)
    }

    /**
     * 根据色相值获取边框描边颜色
     * @param context 上下文
     * @param hue 色相值
     * @return 描边颜色信息
     */
    fun getHueStrokeColors(
        context: Context,
        hue: Float
    ): IntArray {
        // Layout is [gradient start, gradient end, stroke], which createStrokedGradient reads by
        // index.
        val colors = IntArray(3) // [bgStart, bgEnd, stroke]
        when {
            // Same boundary chain as getHueColors, but no reversal follows, so the order never
            // depends on the player state.
            isNearZero(hue) || hue <= 0f || hue >= 360f -> {
                colors[0] = ResourceHelper.getColor(R.color.border_gray)
                colors[1] = ResourceHelper.getColor(R.color.border_gray_2)
                colors[2] = ResourceHelper.getColor(R.color.border_gray_3)
            }

            hue > 329 || hue <= 20 -> { // 红色
                colors[0] = ResourceHelper.getColor(R.color.border_red)
                colors[1] = ResourceHelper.getColor(R.color.border_red_2)
                colors[2] = ResourceHelper.getColor(R.color.border_red_3)
            }

            hue <= 40 -> { // 橙色
                colors[0] = ResourceHelper.getColor(R.color.border_orange)
                colors[1] = ResourceHelper.getColor(R.color.border_orange_2)
                colors[2] = ResourceHelper.getColor(R.color.border_orange_3)
            }

            hue <= 75 -> { // 黄色
                colors[0] = ResourceHelper.getColor(R.color.border_yellow)
                colors[1] = ResourceHelper.getColor(R.color.border_yellow_2)
                colors[2] = ResourceHelper.getColor(R.color.border_yellow_3)
            }

            hue <= 155 -> { // 绿色
                colors[0] = ResourceHelper.getColor(R.color.border_green)
                colors[1] = ResourceHelper.getColor(R.color.border_green_2)
                colors[2] = ResourceHelper.getColor(R.color.border_green_3)
            }

            hue <= 190 -> { // 青色
                colors[0] = ResourceHelper.getColor(R.color.border_cyan)
                colors[1] = ResourceHelper.getColor(R.color.border_cyan_2)
                colors[2] = ResourceHelper.getColor(R.color.border_cyan_3)
            }

            hue <= 256 -> { // 蓝色
                colors[0] = ResourceHelper.getColor(R.color.border_blue)
                colors[1] = ResourceHelper.getColor(R.color.border_blue_2)
                colors[2] = ResourceHelper.getColor(R.color.border_blue_3)
            }

            hue <= 295 -> { // 紫色
                colors[0] = ResourceHelper.getColor(R.color.border_purple)
                colors[1] = ResourceHelper.getColor(R.color.border_purple_2)
                colors[2] = ResourceHelper.getColor(R.color.border_purple_3)
            }

            hue < 329 -> { // 粉色
                colors[0] = ResourceHelper.getColor(R.color.border_pink)
                colors[1] = ResourceHelper.getColor(R.color.border_pink_2)
                colors[2] = ResourceHelper.getColor(R.color.border_pink_3)
            }

            else -> {
                Logger2.info("VisionUtil", "getColorFromH error h = $hue")
                colors[0] = ResourceHelper.getColor(R.color.border_gray)
                colors[1] = ResourceHelper.getColor(R.color.border_gray_2)
                colors[2] = ResourceHelper.getColor(R.color.border_gray_3)
            }
        }

        return colors
    }

    /**
     * 创建带描边的渐变Drawable
     * @param context 上下文
     * @param hue 色相值
     * @return 带描边的渐变Drawable
     */
    fun createStrokedGradient(
        context: Context,
        hue: Float
    ): GradientDrawable {
        return GradientDrawable().apply {
            // The first two entries become the gradient fill, and the third becomes a stroke one
            // dp wide, converted to pixels by DensityUtil.
            val colors = getHueStrokeColors(context, hue)
            if (colors.size > 2) {
                // 设置渐变背景
                setColors(intArrayOf(colors[0], colors[1]))
                // 设置描边
                setStroke(DensityUtil.dpToPxInt(1), colors[2])
            } else {
                setColors(colors)
            }
        }
    }


    /**
     * 根据色相值获取对应徽标Drawable资源
     * @param context 上下文
     * @param hue 色相值
     * @return 徽标Drawable
     */
    fun getHueBadgeDrawable(context: Context, hue: Float): Drawable {
        // Same boundary chain, producing the badge background drawable for the family, with gray
        // as the fallback.
        return when {
            isNearZero(hue) || hue < 0f || hue >= 360f -> {
                ResourceHelper.getDrawable(R.drawable.shape_home_badge_bg_gray)
            }

            hue > 329 || hue <= 20 -> {//红色
                ResourceHelper.getDrawable(R.drawable.shape_home_badge_bg_red)
            }

            hue <= 40 -> {//橙色
                ResourceHelper.getDrawable(R.drawable.shape_home_badge_bg_orange)
            }

            hue <= 75 -> {//黄色
                ResourceHelper.getDrawable(R.drawable.shape_home_badge_bg_yellow)
            }

            hue <= 155 -> {//绿色
                ResourceHelper.getDrawable(R.drawable.shape_home_badge_bg_green)
            }

            hue <= 190 -> {//青色
                ResourceHelper.getDrawable(R.drawable.shape_home_badge_bg_cyan)
            }

            hue <= 256 -> {//蓝色
                ResourceHelper.getDrawable(R.drawable.shape_home_badge_bg_blue)
            }

            hue <= 295 -> {//紫色
                ResourceHelper.getDrawable(R.drawable.shape_home_badge_bg_purple)
            }

            hue < 329 -> {//粉色
                ResourceHelper.getDrawable(R.drawable.shape_home_badge_bg_pink)
            }

            else -> {
                Logger2.info("VisionUtil", "getColorFromH error h = $hue")
                ResourceHelper.getDrawable(R.drawable.shape_home_badge_bg_gray)
            }
        }

    }

    /**
     * 创建带描边的渐变Drawable
     * @param context 上下文
     * @param hue 色相值
     * @return 带描边的渐变Drawable
     */
    fun createHueStrokedGradient(
        context: Context,
        hue: Float
    ): GradientDrawable {
        return GradientDrawable().apply {
            // Works like createStrokedGradient, except the colors come from the bright resource
            // set of getHueStrokeColorsAlt.
            val colors = getHueStrokeColorsAlt(context, hue)
            if (colors.size > 2) {
                // 设置渐变背景
                setColors(intArrayOf(colors[0], colors[1]))
                // 设置描边
                setStroke(DensityUtil.dpToPxInt(1), colors[2])
            } else {
                setColors(colors)
            }
        }
    }

    /**
     * 根据色相值获取另一组描边颜色
     * @param context 上下文
     * @param hue 色相值
     * @return 描边颜色信息
     */
    fun getHueStrokeColorsAlt(
        context: Context,
        hue: Float
    ): IntArray {
        // Same [start, end, stroke] layout and boundaries as getHueStrokeColors, using the bright
        // resource set. Like that function, it applies no reversal for the player state.
        val colors = IntArray(3) // [bgStart, bgEnd, stroke]
        when {
            isNearZero(hue) || hue <= 0f || hue >= 360f -> {
                colors[0] = ResourceHelper.getColor(R.color.border_gray_bright)
                colors[1] = ResourceHelper.getColor(R.color.border_gray_bright_2)
                colors[2] = ResourceHelper.getColor(R.color.border_gray_bright_3)
            }

            hue > 329 || hue <= 20 -> { // 红色
                colors[0] = ResourceHelper.getColor(R.color.border_red_bright)
                colors[1] = ResourceHelper.getColor(R.color.border_red_bright_2)
                colors[2] = ResourceHelper.getColor(R.color.border_red_bright_3)
            }

            hue <= 40 -> { // 橙色
                colors[0] = ResourceHelper.getColor(R.color.border_orange_bright)
                colors[1] = ResourceHelper.getColor(R.color.border_orange_bright_2)
                colors[2] = ResourceHelper.getColor(R.color.border_orange_bright_3)
            }

            hue <= 75 -> { // 黄色
                colors[0] = ResourceHelper.getColor(R.color.border_yellow_bright)
                colors[1] = ResourceHelper.getColor(R.color.border_yellow_bright_2)
                colors[2] = ResourceHelper.getColor(R.color.border_yellow_bright_3)
            }

            hue <= 155 -> { // 绿色
                colors[0] = ResourceHelper.getColor(R.color.border_green_bright)
                colors[1] = ResourceHelper.getColor(R.color.border_green_bright_2)
                colors[2] = ResourceHelper.getColor(R.color.border_green_bright_3)
            }

            hue <= 190 -> { // 青色
                colors[0] = ResourceHelper.getColor(R.color.border_cyan_bright)
                colors[1] = ResourceHelper.getColor(R.color.border_cyan_bright_2)
                colors[2] = ResourceHelper.getColor(R.color.border_cyan_bright_3)
            }

            hue <= 256 -> { // 蓝色
                colors[0] = ResourceHelper.getColor(R.color.border_blue_bright)
                colors[1] = ResourceHelper.getColor(R.color.border_blue_bright_2)
                colors[2] = ResourceHelper.getColor(R.color.border_blue_bright_3)
            }

            hue <= 295 -> { // 紫色
                colors[0] = ResourceHelper.getColor(R.color.border_purple_bright)
                colors[1] = ResourceHelper.getColor(R.color.border_purple_bright_2)
                colors[2] = ResourceHelper.getColor(R.color.border_purple_bright_3)
            }

            hue < 329 -> { // 粉色
                colors[0] = ResourceHelper.getColor(R.color.border_pink_bright)
                colors[1] = ResourceHelper.getColor(R.color.border_pink_bright_2)
                colors[2] = ResourceHelper.getColor(R.color.border_pink_bright_3)
            }

            else -> {
                Logger2.info("VisionUtil", "getColorFromH error h = $hue")
                colors[0] = ResourceHelper.getColor(R.color.border_gray_bright)
                colors[1] = ResourceHelper.getColor(R.color.border_gray_bright_2)
                colors[2] = ResourceHelper.getColor(R.color.border_gray_bright_3)
            }
        }

        return colors
    }

    /**
     * 根据色相值获取背景 drawable 列表
     * @param context 上下文
     * @param hue 主题色相
     * @return drawable 列表 [背景, 边框]
     */
    fun getHueDrawables(context: Context, hue: Float): List<Drawable> {
        // Each branch adds two entries, background first and frame second, so callers can index 0
        // and 1. Both are built by createTintedDrawable from color resources.
        val drawables = mutableListOf<Drawable>()

        when {
            // Gray covers out-of-range hues here. Zero reaches this branch through isNearZero
            // despite the strict < 0f.
            isNearZero(hue) || hue < 0f || hue >= 360f -> { // 灰色
                drawables.add(createTintedDrawable(context, R.color.hue_bg_gray))
                drawables.add(createTintedDrawable(context, R.color.hue_frame_gray))
            }

            hue > 329 || hue <= 20 -> { // 红色
                drawables.add(createTintedDrawable(context, R.color.hue_bg_red))
                drawables.add(createTintedDrawable(context, R.color.hue_frame_red))
            }

            hue <= 40 -> { // 橙色
                drawables.add(createTintedDrawable(context, R.color.hue_bg_orange))
                drawables.add(createTintedDrawable(context, R.color.hue_frame_orange))
            }

            hue <= 75 -> { // 黄色
                drawables.add(createTintedDrawable(context, R.color.hue_bg_yellow))
                drawables.add(createTintedDrawable(context, R.color.hue_frame_yellow))
            }

            hue <= 155 -> { // 绿色
                drawables.add(createTintedDrawable(context, R.color.hue_bg_green))
                drawables.add(createTintedDrawable(context, R.color.hue_frame_green))
            }

            hue <= 190 -> { // 青色
                drawables.add(createTintedDrawable(context, R.color.hue_bg_cyan))
                drawables.add(createTintedDrawable(context, R.color.hue_frame_cyan))
            }

            hue <= 256 -> { // 蓝色
                drawables.add(createTintedDrawable(context, R.color.hue_bg_blue))
                drawables.add(createTintedDrawable(context, R.color.hue_frame_blue))
            }

            hue <= 295 -> { // 紫色
                drawables.add(createTintedDrawable(context, R.color.hue_bg_purple))
                drawables.add(createTintedDrawable(context, R.color.hue_frame_purple))
            }

            hue < 329 -> { // 粉色
                drawables.add(createTintedDrawable(context, R.color.hue_bg_pink))
                drawables.add(createTintedDrawable(context, R.color.hue_frame_pink))
            }

            else -> { // 默认
                Logger2.info("VisionUtil", "getColorFromH error h = $hue")
                drawables.add(createTintedDrawable(context, R.color.hue_bg_gray))
                drawables.add(createTintedDrawable(context, R.color.hue_frame_gray))
            }
        }

        return drawables
    }

    /**
     * 根据色相值获取边框颜色值
     * @param context 上下文
     * @param hue 色相值
     * @return 边框颜色值
     */
    fun getHueBorderColor(context: Context, hue: Float): Int {
        // Same boundary chain. getBitmapAccentColor feeds this function the hue read back from a
        // Slot, so a fallback hue of 0 yields light gray.
        return when {
            isNearZero(hue) || hue < 0f || hue >= 360f -> {
                ResourceHelper.getColor(R.color.border_light_gray)
            }

            hue > 329 || hue <= 20 -> { // 红色
                ResourceHelper.getColor(R.color.border_bright_red)
            }

            hue <= 40 -> { // 橙色
                ResourceHelper.getColor(R.color.border_bright_orange)
            }

            hue <= 75 -> { // 黄色
                ResourceHelper.getColor(R.color.border_bright_yellow)
            }

            hue <= 155 -> { // 绿色
                ResourceHelper.getColor(R.color.border_light_green)
            }

            hue <= 190 -> { // 青色
                ResourceHelper.getColor(R.color.border_bright_cyan)
            }

            hue <= 256 -> { // 蓝色
                ResourceHelper.getColor(R.color.border_bright_blue)
            }

            hue <= 295 -> { // 紫色
                ResourceHelper.getColor(R.color.border_light_purple)
            }

            hue < 329 -> { // 粉色
                ResourceHelper.getColor(R.color.border_bright_pink)
            }

            else -> {
                Logger2.info("VisionUtil", "getColorFromH error h = $hue")
                ResourceHelper.getColor(R.color.border_light_gray)
            }
        }
    }


    /**
     * 构建视觉效果结果，包含渐变颜色配置
     * @param context 上下文
     * @param hue 色相值
     * @param colorMode 颜色模式
     * @return Slot对象，包含色相和渐变颜色
     */
    fun buildVisionResult(
        context: Context,
        hue: Float,
        colorMode: ColorMode,
    ): Slot {
        // Slot fields are reused for this purpose: point.offsetX carries the hue, index holds the
        // first gradient color and count holds the second.
        val result = Slot()

        // 获取渐变颜色
        val colors = getGradientColors(context, hue, colorMode)

        result.point = Vector3(hue, 0f, 0f)
        // The colors have already passed through the reversal for the player state. index
        // therefore holds the family start color only while the player is visible, and holds the
        // end color otherwise.
        result.index = colors[0]
        result.count = colors[1]

        return result
    }



    /**
     * 从位图构建视觉效果结果
     * @param context 上下文
     * @param bitmap 目标位图，可以为null
     * @param colorMode 颜色模式，默认跟随皮肤
     * @return Slot对象，包含色相和渐变颜色
     */
    fun buildVisionResultFromBitmap(
        context: Context,
        bitmap: Bitmap?,
        colorMode: ColorMode = ColorMode.FOLLOW_SKIN
    ): Slot {
        // Preloaded with default colors and returned unchanged on every fallback path. On success,
        // the Slot built by buildVisionResult is returned instead.
        val result = Slot()

        // 初始化结果
        val point = Vector3(0f, 0.0f, 0.0f)
        val initialIndex = ResourceHelper.getColor(R.color.vision_default_start)
        val initialOffset = ResourceHelper.getColor(R.color.gradient_purple_accent_1)
        result.index = initialIndex
        result.count = initialOffset

        // 检查前置条件
        if (bitmap == null || !PreferenceUtil.isUseAlbumPicColor()) {
            // Both a null bitmap and the album-color preference being off end here. The point is
            // left with hue 0, which later lookups map to gray.
            Logger2.warn("VisionUtil", "getVisionDrawable bitmap is null !")
            result.point = point
            return result
        }

        // 获取HSV值
        val hsvArray = BitmapUtils.getDominantHsv(bitmap, 100)
        // An empty HSV array leaves nothing to read as a hue, so the default colors and hue 0 are
        // returned.
        if (hsvArray.isEmpty()) {
            Logger2.warn("VisionUtil", "getVisionDrawable hsv length is 0 !")
            result.point = point
            return result
        }

        // The first element is taken as the hue, and zero or negative values fall back. Positive
        // values of 360 or more continue and map to brown inside getGradientColors.
        if (hsvArray[0] <= 0) {
            Logger2.warn("VisionUtil", "getVisionDrawable hsv is 0 !")
            result.point = point
            return result
        }

        // 构建视觉效果结果
        val visionResult = buildVisionResult(context, hsvArray[0], colorMode)
        // This point replaces the one created inside buildVisionResult and carries the same hue,
        // so callers always see this Vector3 instance.
        point.offsetX = hsvArray[0]
        visionResult.point = point

        // Carries the colors that getGradientColors produced for colorMode, not the defaults set
        // above.
        return visionResult
    }



    /**
     * 根据颜色资源创建渐变Drawable
     * @param colorRes 颜色资源ID
     */
    private fun createTintedDrawable(context: Context, colorRes: Int
    ): GradientDrawable {
        // Passes the color resource, the context and the hue_bg_radius dimension to DrawableUtils.
        // Note that this call takes colorRes before context, the reverse of this function's
        // parameter order.
        return DrawableUtils.createGradientDrawableFromColorRes(colorRes,context,R.dimen.hue_bg_radius)
    }

    /** 与 getHueAccentColor 等价 */
    fun getAccentColor(context: Context, hue: Float): Int = getHueAccentColor(context, hue)

}
