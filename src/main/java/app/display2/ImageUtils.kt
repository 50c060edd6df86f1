package app.display2

import android.widget.ImageView
import android.widget.TextView

/** Null-safe view setters for skin refreshes: a missing view is skipped. */
object ImageUtils {

    @JvmStatic
    fun setTextColor(color: Int, view: TextView?) {
        view?.setTextColor(color)
    }

    @JvmStatic
    fun setImageResource(resId: Int, view: ImageView?) {
        view?.setImageResource(resId)
    }
}
