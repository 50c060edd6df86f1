/*
 * Adds touch feedback to views: ripple foregrounds, optionally masked to rounded corners, and
 * press-elevation animators. Each method either checks AppConfigHolder.impl.isEffectsEnabled() and
 * returns the view unchanged when it is off, or delegates to one that does. updateRippleColor and
 * applyRippleWithMode build a new ripple through applyRippleForeground when there is nothing to
 * update. Every method returns the view it was given, so calls can be chained.
 */
package app.ui.util

import android.animation.AnimatorInflater
import android.content.res.ColorStateList
import android.graphics.RectF
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat

import app.config2.AppConfigHolder
import app.display2.ColorUtils
import cn.zenrevik.autolite.R
import shapes.RoundRectShapeCompat

/**
 * 涟漪效果应用工具类
 */
object RippleEffects {

    /**
     * 应用涟漪效果（在 View 上）
     *
     * @param view 目标 View
     * @param color 涟漪颜色
     * @param radius 涟漪半径（null 使用默认值）
     */
    @JvmStatic
    fun applyRippleForeground(
        view: View,
        color: Int = ResourcesCompat.getColor(view.resources, android.R.color.darker_gray, null),
        radius: Int? = null
    ): View {
        if (!AppConfigHolder.impl.isEffectsEnabled()) return view
        // With no content and no mask the ripple is unbounded and may spread past the view, which
        // is why the parent's clipChildren is turned off next.
        val rippleDrawable = RippleDrawable(ColorStateList.valueOf(color), null, null)
        (view.parent as? ViewGroup)?.clipChildren = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A null radius keeps RippleDrawable's own default radius.
            if (radius != null) {
                rippleDrawable.radius = radius
            }
            // View.foreground can only be set from API 23 on, so below that the drawable is built
            // and discarded; only the parent's clipChildren changes.
            view.foreground = rippleDrawable
        }
        return view
    }

    /**
     * 更新涟漪颜色（在 View 上）
     *
     * 已有 RippleDrawable 时只更新颜色，否则重新应用
     *
     * @param view 目标 View
     * @param color 涟漪颜色
     * @param radius 涟漪半径（当需要重建时使用）
     */
    @JvmStatic
    fun updateRippleColor(
        view: View,
        color: Int,
        radius: Int?
    ): View {
        if (!AppConfigHolder.impl.isEffectsEnabled()) return view
        (view.parent as? ViewGroup)?.clipChildren = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val fg = view.foreground
            // An existing ripple only gets its color swapped and keeps its radius; radius matters
            // only when a new ripple must be applied.
            if (fg is RippleDrawable) {
                fg.setColor(ColorStateList.valueOf(color))
            } else {
                // 如果不是 RippleDrawable，重新应用
                applyRippleForeground(view, color, radius)
            }
        } else {
            // Below API 23 applyRippleForeground skips the foreground as well, so this only
            // changes the parent's clipChildren.
            applyRippleForeground(view, color, radius)
        }
        return view
    }

    /**
     * 在 View 上应用涟漪效果（使用透明版本）
     *
     * @param view 目标 View
     * @param color 源颜色
     * @param radius 涟漪半径
     * @param updateExisting true=更新已有 RippleDrawable, false=首次应用新 RippleDrawable
     */
    @JvmStatic
    fun applyRippleWithMode(
        view: View,
        color: Int,
        radius: Int?,
        updateExisting: Boolean
    ): View {
        // Both branches receive the color after ColorUtils.applyAlpha with 0.15, not the raw
        // color.
        val transparentColor = ColorUtils.applyAlpha(0.15, color)
        if (updateExisting) {
            updateRippleColor(view, transparentColor, radius)
        } else {
            applyRippleForeground(view, transparentColor, radius)
        }
        return view
    }

    /**
     * 应用按压 ElevationState
     */
    @JvmStatic
    fun applyPressElevation(view: View): View {
        if (!AppConfigHolder.impl.isEffectsEnabled()) return view
        // Replaces any stateListAnimator already set on the view.
        view.stateListAnimator = AnimatorInflater.loadStateListAnimator(view.context, R.animator.v4_press_elevation)
        return view
    }

    /**
     * 应用卡片按压 ElevationState
     */
    @JvmStatic
    fun applyCardElevation(view: View): View {
        if (!AppConfigHolder.impl.isEffectsEnabled()) return view
        view.stateListAnimator = AnimatorInflater.loadStateListAnimator(view.context, R.animator.v4_play_control_card_elevation)
        return view
    }

    /**
     * 应用带圆角遮罩的涟漪效果
     *
     * @param view 目标 View
     * @param color 涟漪颜色
     * @param borderRadiusPx 圆角半径
     * @param strokeWidth 传给形状的左右偏移量
     */
    @JvmStatic
    fun applyBorderedRipple(
        view: View,
        color: Int = ResourcesCompat.getColor(view.resources, android.R.color.darker_gray, null),
        borderRadiusPx: Int,
        strokeWidth: Float
    ): View {
        if (!AppConfigHolder.impl.isEffectsEnabled()) return view
        // The eight values are x and y radii for four corners, all equal; for example,
        // borderRadiusPx 12 rounds every corner by 12 px.
        val radii = FloatArray(8) { borderRadiusPx * 1.0f }
        // strokeWidth fills the left and right of the RectF, with 0 for top and bottom.
        val shape = RoundRectShapeCompat(radii, null, null, RectF(strokeWidth, 0f, strokeWidth, 0f))
        val shapeDrawable = ShapeDrawable(shape)
        val transparent = ResourcesCompat.getDrawable(view.resources, android.R.color.transparent, null)
        // The shape mask confines the ripple to the rounded outline over a transparent content
        // layer. Unlike applyRippleForeground, this leaves the parent's clipChildren alone and
        // sets no radius.
        val rippleDrawable = RippleDrawable(ColorStateList.valueOf(color), transparent, shapeDrawable)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.foreground = rippleDrawable
        }
        return view
    }
}
