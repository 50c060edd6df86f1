/*
 * Two-button confirmation dialog on KwDialog: it inflates alert_dialog, routes the OK button to
 * onClickListener.onDialogOpened and the cancel button to onDialogClosed, and takes its size from
 * the dialog_width and dialog_height dimensions.
 */
package cn.zenrevik.autolite.ui.view

import android.content.Context
import android.view.View
import cn.zenrevik.autolite.R

class ConfirmDialog(context: Context, type: KwDialog.DialogType) :
    KwDialog(context, type) {

    override fun getLayoutId(): Int {
        return R.layout.alert_dialog
    }

    override fun initSubView(view: View?) {
        super.initSubView(view)
        view?.findViewById<View>(R.id.dlgBtnOK)?.setOnClickListener { onClickListener?.onDialogOpened(this@ConfirmDialog) }
        view?.findViewById<View>(R.id.dlgBtnCancel)?.setOnClickListener { onClickListener?.onDialogClosed(this@ConfirmDialog) }
    }

    /**
     * Left empty, so this dialog adds no empty-state view.
     */
    override fun loadEmptyView() {
    }

    override fun getWidthAndHeight(): IntArray {
        return intArrayOf(
            context.resources.getDimension(R.dimen.dialog_width).toInt(),
            context.resources.getDimension(R.dimen.dialog_height).toInt()
        )
    }
}
