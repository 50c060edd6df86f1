package display

import android.view.View
import model.InsetsPair

/**
 * Told of the window insets each time they are applied to a view; returns the insets to pass on.
 */
interface InsetsListener {
    fun onApplyInsets(view: View, insets: InsetsPair): InsetsPair
}
