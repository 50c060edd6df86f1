/*
 * Both state views live in ViewStubs that are inflated lazily on first use: the empty one by
 * showEmpty and the loading one by showLoading, and each show hides the other view. Until a stub
 * has been inflated, hideAll and the empty-text helpers do nothing for that view, because they act
 * only on references that are already set. The retry listener is looked up at click time, so it
 * may be set before or after showEmpty.
 */
package cn.zenrevik.autolite.ui.view

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import app.display2.ResultMapper

/**
 * 统一控制列表页加载状态(Loading)与缺省页状态(Empty)的显示与隐藏。
 * 点击缺省页触发重新加载回调。
 */
class ViewStateController(rootView: View) {
    companion object {
    }

    private val emptyStub: ViewStub = rootView.findViewById(R.id.empty_stub)
    private val loadingStub: ViewStub = rootView.findViewById(R.id.loading_stub)

    private var emptyView: View? = null
    private var emptyIcon: ImageView? = null
    private var emptyText: TextView? = null

    private var loadingContainer: View? = null
    private var loadingView: KwLoadingView? = null

    private var retryListener: (() -> Unit)? = null




    //隐藏缺省页提示文字
    fun hideEmptyTexts() {
        emptyView?.let {
            val title: TextView = it.findViewById(R.id.empty_tv_title)
            val tips: TextView = it.findViewById(R.id.empty_tv_tips)
            title.visibility = View.GONE
            tips.visibility = View.GONE
        }
    }


    fun hideAll() {
        loadingView?.pauseAnimators()
        loadingContainer?.visibility = View.GONE
        emptyView?.visibility = View.GONE
    }

    //缺省页有三种状态，按 errorType 显示不同的图标与文字
    fun showEmpty(errorType: Int, typeName: String) {
        // Inflation and the icon and text lookups happen once; later calls reuse them.
        if (emptyView == null) {
            emptyView = emptyStub.inflate()
            emptyIcon = emptyView?.findViewById(R.id.empty_iv)
            emptyText = emptyView?.findViewById(R.id.empty_tv)
        }
        loadingView?.pauseAnimators()
        loadingContainer?.visibility = View.GONE

        emptyView?.visibility = View.VISIBLE
        emptyView?.setOnClickListener{onRetryClicked()}


        // The error type is compared in order with the three ResultMapper statuses. A value
        // matching none leaves the icon and text from the previous call, or the layout defaults on
        // first show. Only emptyStatus uses typeName, giving the 暂无 prefix followed by that name.
        if(errorType == ResultMapper.successStatus){
            emptyIcon?.setImageResource(R.drawable.zw_list)
            emptyText?.text = KwApp.getInstance().resources.getString(R.string.no_content_in_sheet)
        }else if(errorType == ResultMapper.failureStatus){
            emptyIcon?.setImageResource(R.drawable.zw_6)
            emptyText?.text = KwApp.getInstance().resources.getString(R.string.page_error)
        }else if(errorType == ResultMapper.emptyStatus){
            emptyIcon?.setImageResource(R.drawable.zw_5)
            emptyText?.text = "暂无" + typeName
        }

    }

    /**
     * Makes both tip texts visible and hands them to action for filling; before showEmpty has
     * inflated the view, action is never called.
     */
    fun showEmptyTexts(action: (tvTitle: TextView, tvTips: TextView) -> Unit) {
        emptyView?.let {
            val title: TextView = it.findViewById(R.id.empty_tv_title)
            val tips: TextView = it.findViewById(R.id.empty_tv_tips)
            title.visibility = View.VISIBLE
            tips.visibility = View.VISIBLE
            action(title, tips)
        }
    }

    fun showLoading() {
        if (loadingContainer == null) {
            loadingContainer = loadingStub.inflate()
            loadingView = loadingContainer?.findViewById(R.id.loading_view)
        }
        emptyView?.visibility = View.GONE
        loadingContainer?.visibility = View.VISIBLE
        loadingView?.startAnimators()
    }

    fun setRetryListener(listener: () -> Unit) {
        retryListener = listener
    }

    private fun onRetryClicked() {
        retryListener?.invoke()
    }

}
