package app.display2

import android.graphics.Color

object ColorUtils {
    /** The colour with its alpha set to the given fraction (0..1) of opaque. */
    @JvmStatic
    fun applyAlpha(alpha: Double, color: Int): Int {
        val a = (alpha.coerceIn(0.0, 1.0) * 255).toInt()
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color))
    }
}
