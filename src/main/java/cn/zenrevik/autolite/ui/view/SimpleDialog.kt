/*
 * Base for text dialogs with a title, a content line and two buttons on top of KwDialog, TIPS by
 * default. initSubView looks up the four TextViews by id and routes the positive button to
 * onClickListener.onDialogOpened and the negative one to onDialogClosed. The setters work through
 * those views, so calls made before initSubView, or with ids missing from the layout, change
 * nothing.
 */
package cn.zenrevik.autolite.ui.view

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.zenrevik.autolite.R
import cn.zenrevik.base.util.ContentDescriptionHelper

abstract class SimpleDialog(context: Context, type: KwDialog.DialogType = KwDialog.DialogType.TIPS) :
    KwDialog(context, type) {

    private var titleView: TextView? = null
    private var contentView: TextView? = null
    /**
     * JvmField exposes these to subclasses as fields as well as through the getters below.
     */
    @JvmField protected var negativeView: TextView? = null
    @JvmField protected var positiveView: TextView? = null


    override fun initSubView(view: View?) {
        super.initSubView(view)
        view?.apply {
            titleView = findViewById(R.id.title)
            contentView = findViewById(R.id.content)
            negativeView = findViewById(R.id.dlgBtnCancel)
            positiveView = findViewById(R.id.dlgBtnOK)
            positiveView?.setOnClickListener { onClickListener?.onDialogOpened(this@SimpleDialog) }
            negativeView?.setOnClickListener { onClickListener?.onDialogClosed(this@SimpleDialog) }
        }
    }

    fun setNegative(text: String) {
        // An empty label hides the button; a non-empty one is also set as its filtered content
        // description.
        if (text.isNotEmpty()) {
            negativeView?.text = text
            negativeView?.visibility = View.VISIBLE
            ContentDescriptionHelper.logDescription("SimpleDialog", "[setNegative] $text")
            ContentDescriptionHelper.setFilteredDescription(negativeView, text)
        } else {
            negativeView?.visibility = View.GONE
        }
    }

    fun setPositive(text: String) {
        if (text.isNotEmpty()) {
            positiveView?.text = text
            positiveView?.visibility = View.VISIBLE
            ContentDescriptionHelper.logDescription("SimpleDialog", "[setPositive] $text")
            ContentDescriptionHelper.setFilteredDescription(positiveView, text)
        } else {
            positiveView?.visibility = View.GONE
        }
    }

    fun setTitle(title: String) {
        // An empty title hides the title view.
        if (title.isNotEmpty()) {
            this.titleView?.text = title
            this.titleView?.visibility = View.VISIBLE
        } else {
            this.titleView?.visibility = View.GONE
        }
    }

    fun getNegativeView(): TextView? {
        return negativeView
    }

    fun getPositiveView(): TextView? {
        return positiveView
    }

    override fun loadEmptyView() {
    }

    /**
     * Unlike the other setters, empty content is applied as is without hiding the view.
     */
    fun setContent(content: String) {
        contentView?.text = content
    }
}
