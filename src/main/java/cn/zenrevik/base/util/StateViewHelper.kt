/*
 * Drives a status overlay inside a given view: a loading spinner, a generic error or a no-network
 * notice, each shown in the same container with an icon and message. state and noNetwork remember
 * what is shown. They let clicks on the container reach listener.onScreenClick only in either
 * error state, and let applySkin swap the no-network icon between day and night variants. When
 * view is null or lacks these ids, every view field is null and the view updates are skipped.
 */
package cn.zenrevik.base.util

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.display2.ImageUtils
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.autolite.ui.view.KwLoadingView
import skin2.ResourceHelper
import logging.Logger2

class StateViewHelper(view: View?, private val listener: ScreenClickListener) {
    private val TAG = "StateUtil"
    private var state: State? = null
    private var noNetwork = false
    private val container: View? = view?.findViewById(R.id.state_view_container)
    private val icon: ImageView? = view?.findViewById(R.id.state_view_icon)
    private val messageView: TextView? = view?.findViewById(R.id.state_view_msg)
    private val loadingView: KwLoadingView? = view?.findViewById(R.id.state_view_loading_view)

    init {
        container?.setOnClickListener { onRetryClick(it) }
    }

    private fun onRetryClick(view: View) {
        Logger2.info(TAG, "loadState :$state")
        if (state == State.ERROR) {
            listener.onScreenClick()
        }
    }

    /**
     * hide leaves state and noNetwork as they were, so a later applySkin still reapplies the
     * no-network icon.
     */
    fun hide() {
        container?.visibility = View.GONE
        loadingView?.pauseAnimators()
        loadingView?.visibility = View.GONE
    }

    fun showError(msg: String) {
        state = State.ERROR
        noNetwork = false
        container?.visibility = View.VISIBLE
        loadingView?.pauseAnimators()
        loadingView?.visibility = View.GONE
        icon?.visibility = View.VISIBLE
        icon?.setImageResource(R.drawable.base_err_icon)
        messageView?.setText(msg)
    }

    fun showLoading() {
        // noNetwork keeps its earlier value here, but applySkin ignores it while state is LOADING.
        state = State.LOADING
        container?.visibility = View.VISIBLE
        messageView?.text = "正在加载"
        icon?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE
        loadingView?.startAnimators()
    }

    fun showNoNetwork() {
        state = State.ERROR
        noNetwork = true
        container?.visibility = View.VISIBLE
        loadingView?.pauseAnimators()
        loadingView?.visibility = View.GONE
        icon?.visibility = View.VISIBLE
        icon?.setImageResource(R.drawable.base_no_network)
        messageView?.setText("当前无网络，请检查网络连接")
    }

    fun applySkin() {
        ImageUtils.setTextColor(ResourceHelper.getColor(R.color.kw_common_cl_tab_title), messageView)
        if (state == State.ERROR && noNetwork) {
            ImageUtils.setImageResource(
                if (KwSkinManager.isNightMode()) R.drawable.base_no_network_inverse
                else R.drawable.base_no_network,
                icon
            )
        }
    }

    fun setLoadingColor(color: Int) {
        loadingView?.setBarColor(color)
    }
}
