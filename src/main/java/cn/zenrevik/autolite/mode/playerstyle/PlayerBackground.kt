package cn.zenrevik.autolite.mode.playerstyle

import android.graphics.drawable.shapes.Shape

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * 播放器主题背景
 *
 */
sealed class PlayerBackground {

    /**
     * 直接使用 drawable 资源
     */
    data class FromResourceId(val drawableResId: Int) : PlayerBackground()

    /**
     * 使用 GradientDrawable 配置
     */
    data class FromGradientDrawable(
        @ColorInt var color: Int = 0,
        var radius: Float = 0f
    ) : PlayerBackground()

    /**
     * 直接指定系统 Shape
     */
    data class FromShape(
        val shape: Shape,
        @ColorInt val color: Int,
        val alpha: Int
    ) : PlayerBackground()

    /**
     * tint shape drawable 资源 + 颜色
     */
    data class FromTintShape(
        @DrawableRes val drawableResId: Int,
        @ColorInt val color: Int
    ) : PlayerBackground()

    /**
     * tint shape drawable 资源 + 颜色，横屏和竖屏分别使用各自的 drawable 资源
     */
    data class FromTintShapeWithPortrait(
        @DrawableRes val drawableResId: Int,
        @DrawableRes val portraitDrawableResId: Int,
        @ColorInt val color: Int
    ) : PlayerBackground()

    /**
     * 从图片文件加载背景，可另指定竖屏图片
     */
    data class FromFile(
        val path: String,
        val portraitPath: String? = null
    ) : PlayerBackground()

    /**
     * 从 assets 路径加载背景，可另指定竖屏图片
     */
    data class FromAsset(
        val assetPath: String,
        val portraitAssetPath: String? = null
    ) : PlayerBackground()

    /**
     * 按色相 hue 生成背景
     */
    data class FromHue(
        val hue: Float
    ) : PlayerBackground()
}
