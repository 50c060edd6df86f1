package display2

import android.view.View
import android.widget.TextView

/**
 * Colours of views that may not be there: a null view is left alone.
 */
object ViewStyleHelper {
    fun setBackgroundColor(color: Int, view: View?) {
        view?.setBackgroundColor(color)
    }

    fun setTextColor(color: Int, view: TextView?) {
        view?.setTextColor(color)
    }

    fun setHintTextColor(color: Int, view: TextView?) {
        view?.setHintTextColor(color)
    }
}
