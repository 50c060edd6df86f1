/*
 * Builds a confirm/cancel dialog on top of KwDialog. Callers set a message and a listener, then
 * call show(). show() opens the window only while the host Activity is not finishing, then copies
 * any non-empty texts into the views that initSubView looked up. A confirm or cancel click
 * notifies the listener and then dismisses the dialog. The listener is cleared on dismiss and on
 * detach.
 */
package app.logupload

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.view.KwDialog

/**
 * 显示一个 ConfirmDialog
 */
class ConfirmDialog(
    private val host: Context,
    type: KwDialog.DialogType,
    themeResId: Int = 2131755288
) : KwDialog(host, type, true, themeResId), DialogInterface.OnDismissListener {
    /**
     * These texts are applied by show(); a null or empty value leaves the layout's own text in
     * place.
     */
    private var confirmText: String? = null
    private var subtitle: String? = null
    private var message: String? = null
    private var listener: Listener? = null

    private var subtitleView: TextView? = null
    private var messageView: TextView? = null
    private var confirmButton: TextView? = null

    /**
     * 返回布局的resource id
     */
    override fun getLayoutId() = R.layout.fragment_confirm_dialog

    override fun getWidthAndHeight(): IntArray =
        intArrayOf(
            context.resources.getDimension(R.dimen.f202dp).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

    /**
     *  默认加载空View
     */
    override fun loadEmptyView() = Unit

    /**
     * The views are looked up on the dialog itself, and only once a layout view exists.
     * Registering this dialog as its own dismiss listener is what clears the listener after back,
     * an outside touch or dismiss().
     */
    override fun initSubView(layoutView: View?) {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setOnDismissListener(this)

        layoutView?.let {
            subtitleView = findViewById(R.id.out_view_login_title)
            messageView = findViewById(R.id.out_view_message)
            confirmButton = findViewById(R.id.out_view_confirm)
            confirmButton?.setOnClickListener { v ->
                this.onConfirmClicked(v)
            }

            val btnCancel: TextView = findViewById(R.id.out_view_cancel)
            btnCancel.setOnClickListener { v ->
                this.onCancelClicked(v)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        listener = null
    }

    /**
     * Clearing the listener here as well drops the dialog's reference to it when the window is
     * detached.
     */
    override fun onDetachedFromWindow() {
        listener = null
        super.onDetachedFromWindow()
    }

    /**
     * The listener is called before dismiss(), so it is still set when called; onDismiss nulls it
     * afterwards.
     */
    private fun onConfirmClicked(view: View) {
        listener?.onConfirm(this)
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        listener?.onCancel(this)
        dismiss()
    }

    /**
     * Texts are filled after showWindow() even when it declined to open; views not yet found are
     * skipped by the null checks.
     */
    override fun show() {
        showWindow()

        if (messageView != null && !TextUtils.isEmpty(message)) {
            messageView!!.text = message
        }

        // The subtitle view is made visible only when a subtitle is set; otherwise its visibility
        // from the layout stands.
        if (subtitleView != null && !TextUtils.isEmpty(subtitle)) {
            subtitleView!!.visibility = View.VISIBLE
            subtitleView!!.text = subtitle
        }

        if (confirmButton != null && !TextUtils.isEmpty(confirmText)) {
            confirmButton!!.text = confirmText
        }
    }

    //显示弹出框
    private fun showWindow(): Boolean {
        // A non-Activity host, or an Activity that is finishing, makes this return false without
        // showing anything.
        if (!isHostAlive()) {
            return false
        }

        super.show()

        // Removes the decor view's padding so the content can fill the window; the attributes are
        // assigned back unchanged.
        getWindow()?.let {
            val lp = it.attributes

            val contentView = it.decorView
            contentView.setPadding(0, 0, 0, 0)

            it.attributes = lp
        }

        return true
    }

    private fun isHostAlive(): Boolean {
        val host = host
        return host is Activity && !host.isFinishing
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setMessage(text: String) {
        this.message = text
    }

    interface Listener {
        fun onConfirm(dialog: Dialog)
        fun onCancel(dialog: Dialog)
    }
}
