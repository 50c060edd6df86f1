/*
 * A wrap-content loading dialog built on KwDialog: initSubView looks up the cancel button and the
 * KwLoadingView in the inflated layout, and showLoading and hideLoading then start or pause that
 * view's animators.
 */
package cn.zenrevik.autolite.ui.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import cn.zenrevik.autolite.R

class LoadingDialog (context: Context): KwDialog(context, KwDialog.DialogType.LOADING,true,R.style.Dialog) {

    private var cancelButton: View? = null
    private var loadingView: KwLoadingView? = null
    /**
     * Only starts or pauses the animators and does not change visibility; before initSubView has
     * run, loadingView is null and the call does nothing.
     */
    private fun setLoadingVisible(showLoading:Boolean) {
        if(showLoading) {
            loadingView?.startAnimators()
        }else{
            loadingView?.pauseAnimators()
        }
    }

    override fun getWidthAndHeight(): IntArray = intArrayOf(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun loadEmptyView() {}

    override fun initSubView(view: View?) {
        cancelButton = view?.findViewById(R.id.cancel_btn)
        loadingView = view?.findViewById<KwLoadingView>(R.id.loading_view)
        cancelButton?.setOnClickListener { view -> onCancelClicked(this,view) }
    }

    fun hideLoading() {
        setLoadingVisible(false)
    }

    fun showLoading() {
        setLoadingVisible(true)
    }

    override fun getLayoutId(): Int = R.layout.dialog_with_loading_view

    private fun onCancelClicked(dialog: LoadingDialog, view: View) {
        dialog.dismiss()
    }
}
