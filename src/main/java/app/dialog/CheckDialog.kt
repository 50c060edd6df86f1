/*
 * A check-box dialog whose toggle state reaches callers through the confirm and cancel callbacks
 * and also through a dismiss callback. initSubView must run before these handlers are attached.
 * The checked field starts false, and only clicks on the check view change it.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import app.skin3.Skinnable
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.view.KwDialog
import cn.zenrevik.autolite.ui.view.SimpleDialog

class CheckDialog(context: Context, type: KwDialog.DialogType) : SimpleDialog(context, type), Skinnable {

    private var confirmListener: CheckDialogListener? = null
    private var dismissListener: DismissListener? = null

    private var checked = false

    override fun getWidthAndHeight(): IntArray {
        return intArrayOf(context.resources.getDimension(R.dimen.x335).toInt(), context.resources.getDimension(R.dimen.x320).toInt())
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_check_dialog
    }

    override fun initSubView(view: View?) {
        super.initSubView(view)

        // Registered here so that any dismissal, not only one started from the buttons, reports
        // the current check state to dismissListener.
        setOnDismissListener { di -> onDismiss(this, di)}
        view?.findViewById<View>(R.id.check)?.setOnClickListener { view -> onCheckClicked(this, view) }

        positiveView?.setOnClickListener { view -> onConfirmClicked(this, view) }
        negativeView?.setOnClickListener { view -> onCancelClicked(this, view) }
    }

    override fun applySkin() {

    }

    private fun onDismiss(dialog: CheckDialog, di: DialogInterface?) {
        dismissListener?.onDismiss(dialog, checked)
    }

    /**
     * The same toggle as in the view: an unselected box makes checked true and selects the box,
     * and a second click sets both back to false.
     */
    private fun onCheckClicked(dialog: CheckDialog, view: View) {
        checked = !view.isSelected
        view.isSelected = checked
    }

    private fun onConfirmClicked(dialog: CheckDialog, view: View) {
        confirmListener?.onConfirm(dialog, checked)
    }

    /**
     * Cancel also passes the check state, to the same listener as confirm.
     */
    private fun onCancelClicked(dialog: CheckDialog, view: View) {
        confirmListener?.onCancel(dialog, checked)
    }

    fun setDismissListener(dismissListener: DismissListener?) {
        this.dismissListener = dismissListener
    }

    fun setConfirmListener(confirmListener: CheckDialogListener?) {
        this.confirmListener = confirmListener
    }

    interface DismissListener {
        fun onDismiss(dialog: KwDialog, checked: Boolean)
    }

    interface CheckDialogListener {
        fun onConfirm(dialog: KwDialog, checked: Boolean)
        fun onCancel(dialog: KwDialog, checked: Boolean)
    }

    /**
     * Hides the divider view when the layout has one. If there is no such view, or the lookup
     * throws, nothing changes.
     */
    fun hideDivider(){
        try{
            val divider= findViewById<View>(R.id.divider)
            if(divider!=null) {
                divider.visibility=View.GONE;
            }
        }catch (e:Exception){
        }
    }
}
