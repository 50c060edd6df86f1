/*
 * Base for the app's dialogs. The constructor inflates the layout from getLayoutId, calls
 * loadEmptyView and, only when initOnCreate is true, calls initView. initView sizes the content
 * from getWidthAndHeight, places the window in setViewLocation and then calls initSubView. A
 * subclass that passes false must call initView itself once the data its size depends on is ready.
 */
package cn.zenrevik.autolite.ui.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import cn.zenrevik.autolite.R
import app.config2.AppConfigHolder
import app.main.centerHorizontally

abstract class KwDialog @JvmOverloads constructor(
    context: Context,
    type: DialogType,
    initOnCreate: Boolean = true,
    themeResId: Int = R.style.MyDialog,
    isActive: Boolean = true
) :
    Dialog(context, themeResId) {
    var mCancelable: Boolean = true
    var mCanceledOnTouchOutside: Boolean = true
    var view: View? = null
    var onClickListener: KwDialogListener? = null

    abstract fun getWidthAndHeight(): IntArray

    var rootView: LinearLayout? = null

    val type: DialogType
    val isActive: Boolean

    init {
        this.type = type
        this.isActive = isActive
        // Subclass overrides of getLayoutId and loadEmptyView run here, before the subclass's own
        // initializers and init blocks.
        this.view = LayoutInflater.from(context).inflate(this.getLayoutId(), null)
        loadEmptyView()
        if (initOnCreate) {
            initView()
        }
    }

    abstract fun loadEmptyView()

    fun setOnDialogClickListener(listener: KwDialogListener?) {
        this.onClickListener = listener
    }

    open fun setViewLocation(size: IntArray) {
        val dialogWindow = window
        if (dialogWindow != null) {
            // Lets the window lay out over the whole screen; the app config may then rewrite the
            // attributes before gravity and size are set.
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)

            dialogWindow.setAttributes(
                AppConfigHolder.impl
                    .adjustWindowAttributes(dialogWindow.getAttributes(), this)
            )
            dialogWindow.setGravity(Gravity.CENTER)
            dialogWindow.setLayout(size[0], size[1])
        }
    }

    override fun show() {
        // The app-config hook runs before the window is shown, and the horizontal centering runs
        // after it is shown.
        AppConfigHolder.impl.onDialogShow(this)
        super.show()
        centerHorizontally()
    }

    abstract fun getLayoutId(): Int

    open fun initSubView(view: View?) {
    }

    open fun initView() {
        val dialogSize = getWidthAndHeight()
        val layoutParams = ViewGroup.LayoutParams(dialogSize[0], dialogSize[1])
        // Requires view to be non-null; getWidthAndHeight must return the pair as width first,
        // then height.
        setContentView(this.view!!, layoutParams)

        setViewLocation(dialogSize)
        initSubView(this.view)
    }

    enum class DialogType {
        LOGIN, TIPS, LIST, PLAY_QUALITY, DOWNLOAD_QUALITY, QUALITY_ANIMATION,
        MULTI_ARTIST, UPGRADE, OPERATION, LOADING
    }

    interface KwDialogListener {
        fun onDialogOpened(dialog: KwDialog)

        fun onDialogClosed(dialog: KwDialog)
    }

    companion object {
        private const val TAG = "KwDialog"
    }
}
