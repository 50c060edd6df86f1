/*
 * Tints a whole Lottie animation with one solid color by adding a color-matrix filter on every key
 * path ("**").
 */
package app.ui.util

import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback

/**
 * LottieAnimationView 着色扩展
 */
object LottieTint {

    /**
     * 应用纯色着色到 Lottie 动画
     */
    @JvmStatic
    fun LottieAnimationView.applyColorFilter(color: Int) {
        val matrix = ColorMatrix()
        val rf = Color.red(color).toFloat()
        val gf = Color.green(color).toFloat()
        val bf = Color.blue(color).toFloat()
        val af = 1.0f
        // Each RGB output comes only from the offset column, and alpha passes through. For red 64,
        // green 128, blue 255, every pixel becomes that RGB and keeps its own alpha; the alpha of
        // color itself is ignored.
        matrix.set(
            floatArrayOf(
                0f, 0f, 0f, 0f, rf,
                0f, 0f, 0f, 0f, gf,
                0f, 0f, 0f, 0f, bf,
                0f, 0f, 0f, af, 0f
            )
        )

        addValueCallback(
            KeyPath("**"), LottieProperty.COLOR_FILTER,
            LottieValueCallback(ColorMatrixColorFilter(matrix))
        )
    }
}
