package app.constraints

import android.app.Dialog
import android.view.WindowManager

/** The window params a dialog is positioned and sized by (a ConstraintsLayoutParams says which axes). */
object ConstraintsHelper {
    fun from(attributes: WindowManager.LayoutParams, dialog: Dialog): WindowManager.LayoutParams = attributes
}
