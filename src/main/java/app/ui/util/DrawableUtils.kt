package app.ui.util

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import app.display2.DensityUtil
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import skin2.ResourceHelper

/**
 * Drawable 相关工具类
 */
object DrawableUtils {

    /**
     * 创建圆角矩形纯色背景
     *
     * @param context 上下文（可选，默认从 KwApp 获取）
     * @param color 背景颜色
     * @param cornerRadiusDimen 圆角半径资源 ID
     * @param shape 形状（SHAPE_RECTANGLE / SHAPE_OVAL 等）
     * @param strokWidth 描边宽度
     * @param strokeColor 描边颜色
     */
    @JvmStatic
    fun createGradientDrawable(
        color: Int,
        context: Context? = KwApp.getAppContext(),
        @DimenRes cornerRadiusDimen: Int = R.dimen.baseui_common_dimen5,
        shape: Int = GradientDrawable.RECTANGLE,
        strokWidth: Int = 0,
        strokeColor: Int = 0
    ): GradientDrawable {
        // An explicit null context falls back to KwApp.getInstance(), not to the default argument.
        val ctx = context ?: KwApp.getInstance()
        val drawable = GradientDrawable()
        drawable.shape = shape
        // getDimension returns pixels. GradientDrawable applies cornerRadius only to RECTANGLE, so
        // an OVAL ignores it.
        drawable.cornerRadius = ctx.resources.getDimension(cornerRadiusDimen)
        drawable.setColor(color)
        // A stroke needs both a positive width and a non-zero color, so a fully transparent stroke
        // color (0) draws no stroke.
        if (strokWidth > 0 && strokeColor != 0) {
            drawable.setStroke(strokWidth, strokeColor)
        }
        return drawable
    }

    /**
     * 从颜色资源 ID 创建圆角矩形纯色背景
     *
     * @param colorRes 颜色资源 ID
     * @param context 上下文（可选）
     * @param cornerRadiusDimen 圆角半径资源 ID
     * @param shape 形状
     * @param strokWidth 描边宽度
     * @param strokeColorRes 描边颜色资源 ID
     */
    @JvmStatic
    fun createGradientDrawableFromColorRes(
        @ColorRes colorRes: Int,
        context: Context? = KwApp.getAppContext(),
        @DimenRes cornerRadiusDimen: Int = R.dimen.baseui_common_dimen5,
        shape: Int = GradientDrawable.RECTANGLE,
        strokWidth: Int = 0,
        @ColorRes strokeColorRes: Int = 0
    ): GradientDrawable {
        val color = ResourceHelper.getColor(colorRes)
        // A res ID of 0 means no stroke color. It maps to 0, which createGradientDrawable treats
        // as no stroke.
        val strokeColor = if (strokeColorRes != 0) ResourceHelper.getColor(strokeColorRes) else 0
        return createGradientDrawable(color, context, cornerRadiusDimen, shape, strokWidth, strokeColor)
    }

    /**
     * 创建带描边的圆角矩形
     *
     * @param context 上下文
     * @param strokeColor 描边颜色
     * @param cornerDp 圆角半径（dp）
     * @param strokeWidthDp 描边宽度（dp）
     */
    @JvmStatic
    fun createRoundRectStroke(
        context: Context,
        @ColorInt strokeColor: Int,
        cornerDp: Int,
        strokeWidthDp: Int
    ): GradientDrawable {
        return GradientDrawable().apply {
            // The dp values become whole pixels. No fill color is set, so only the outline draws.
            cornerRadius = DensityUtil.dpToPxInt(cornerDp).toFloat()
            setStroke(DensityUtil.dpToPxInt(strokeWidthDp), strokeColor)
        }
    }

    /**
     * 创建 StateListDrawable（支持 selected/enabled 状态）
     *
     * @param context 上下文
     * @param enabledTextColor 启用时的着色
     * @param disabledTextColor 禁用时的着色
     * @param selectedRes 选中状态的图标资源 ID
     * @param enabledRes 启用状态的图标资源 ID
     * @param disabledRes 禁用状态的图标资源 ID
     */
    @JvmStatic
    fun createTintedStateList(
        context: Context,
        @ColorInt enabledTextColor: Int,
        @ColorInt disabledTextColor: Int,
        @DrawableRes selectedRes: Int,
        @DrawableRes enabledRes: Int,
        @DrawableRes disabledRes: Int
    ): Drawable {
        // StateListDrawable uses the first entry whose states match. That is why selected is added
        // first: a selected and disabled view shows the selected icon. A null drawable is skipped,
        // so its state falls through to later entries.
        val stateList = StateListDrawable()
        val selectedDrawable = ContextCompat.getDrawable(context, selectedRes)
        val enabledDrawable = ContextCompat.getDrawable(context, enabledRes)
        val disabledDrawable = ContextCompat.getDrawable(context, disabledRes)

        selectedDrawable?.let {
            stateList.addState(intArrayOf(android.R.attr.state_selected), it)
        }
        enabledDrawable?.let { drawable ->
            val tinted = drawable.mutate()
            tinted?.let {
                DrawableCompat.setTint(it, enabledTextColor)
                // This entry excludes selected explicitly, so it only matches enabled views that
                // are not selected.
                stateList.addState(intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_selected), it)
            }
        }
        disabledDrawable?.let { drawable ->
            val tinted = drawable.mutate()
            tinted?.let {
                DrawableCompat.setTint(it, disabledTextColor)
                stateList.addState(intArrayOf(-android.R.attr.state_enabled), it)
            }
        }
        return stateList
    }

    /**
     * 创建带着色的 Drawable
     *
     * @param context 上下文
     * @param drawableRes Drawable 资源 ID
     * @param tintColor 着色颜色
     */
    @JvmStatic
    fun createTintedDrawable(
        context: Context,
        @DrawableRes drawableRes: Int,
        @ColorInt tintColor: Int
    ): Drawable? {
        // A null drawable gives a null result.
        val drawable = ContextCompat.getDrawable(context, drawableRes)
        val tinted = drawable?.mutate()
        tinted?.let {
            DrawableCompat.setTint(DrawableCompat.wrap(it), tintColor)
        }
        return tinted
    }

    /**
     * 皮肤图片资源的一份可变副本，透明度为 alpha (0-255)
     */
    @JvmStatic
    fun getAlphaDrawable(@DrawableRes resId: Int, alpha: Int): Drawable? =
        ResourceHelper.getDrawable(resId)?.mutate()?.apply { this.alpha = alpha }

    /**
     * 从皮肤资源 ID 创建圆角图片 Drawable
     *
     * @param resId 皮肤图片资源 ID
     * @param radius 圆角半径
     */
    @JvmStatic
    fun createRoundedBitmapDrawable(resId: Int, radius: Int): Drawable? {
        // Only a BitmapDrawable is rounded, with radius in pixels. Any other type, or null, is
        // returned unchanged and has square corners.
        val raw = ResourceHelper.getDrawable(resId)
        if (raw is BitmapDrawable) {
            val roundedDrawable = RoundedBitmapDrawableFactory
                .create(ResourceHelper.getInstance().getResources(), raw.bitmap)
            roundedDrawable.cornerRadius = radius.toFloat()
            return roundedDrawable
        }
        return raw
    }
}
