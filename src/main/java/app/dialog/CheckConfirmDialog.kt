/*
 * A confirm dialog with a toggleable check box. initSubView wires the check, positive and negative
 * views, and the toggle state is kept in a field. The listener given to setListener receives that
 * state on confirm. setMessage only has an effect after initSubView has found the check view.
 */
package app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.view.KwDialog

class CheckConfirmDialog(context: Context) : BaseDialog2(context) {

    private var listener: CheckConfirmListener? = null
    private var messageView: TextView? = null
    private var checked: Boolean = false

    override fun getWidthAndHeight(): IntArray {
        return intArrayOf(context.resources.getDimension(R.dimen.x320).toInt(), context.resources.getDimension(R.dimen.y284).toInt())
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_check_dialog_base
    }

    override fun initSubView(view: View?) {
        super.initSubView(view)

        // The message is the check box's word; the content view holds the question (setContent).
        messageView = view?.findViewById(R.id.check)
        view?.findViewById<View>(R.id.check)?.setOnClickListener { view -> onCheckClicked(this, view) }

        positiveView?.setOnClickListener { view -> onConfirmClicked(this, view) }
        negativeView?.setOnClickListener { view -> onCancelClicked(this, view) }
    }

    override fun applySkin() {

    }

    /**
     * Flips the view's selected state and mirrors it into checked. An unselected box becomes
     * selected and checked turns true, and a second click returns both to false.
     */
    private fun onCheckClicked(dialog: CheckConfirmDialog, view: View) {
        checked = !view.isSelected
        view.isSelected = checked
    }

    private fun onConfirmClicked(dialog: CheckConfirmDialog, view: View) {
        listener?.onConfirm(dialog, checked)
    }

    /**
     * Cancel reports no check state, and neither button handler dismisses the dialog itself.
     */
    private fun onCancelClicked(dialog: CheckConfirmDialog, view: View) {
        listener?.onCancel(dialog)
    }

    interface CheckConfirmListener {
        fun onConfirm(dialog: KwDialog, checked: Boolean)
        fun onCancel(dialog: KwDialog)
    }

    fun setListener(listener: CheckConfirmListener) {
        this.listener = listener
    }

    fun setMessage(msg: String) {
        messageView?.text = msg
    }
}
