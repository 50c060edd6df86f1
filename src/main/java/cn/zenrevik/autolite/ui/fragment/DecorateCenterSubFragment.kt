/*
 * Shows one tab of the decorate center as a paged skin list and counts down the remaining trial
 * time of its skins. The view model is created in onCreate, so it exists before onViewCreated
 * reads its saved page and restores its list. onResume asks a subclass to request data once, and
 * each CommonUiState is passed to renderUiState. renderUiState appends the page to the adapter,
 * advances pageIndex and turns load-more on or off. After each append, the fragment posts itself
 * on the RecyclerView as a Runnable, timed to the smallest trial time. run then subtracts that
 * time from every item and schedules the next countdown.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.adapter.SkinListAdapter as DecorateCenterBaseAdapter
import cn.zenrevik.autolite.ui.view.KwLoadingView
import cn.zenrevik.autolite.ui.view.LoadingDialog
import cn.zenrevik.autolite.ui.view.refresh.CommonRefreshLayout
import cn.zenrevik.autolite.ui.view.refresh.CommonScrollBar
import cn.zenrevik.autolite.viewmodel.skin.DecorateCenterViewModel
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.skin.SkinInfoForLite
import cn.zenrevik.base.util.NetworkStateUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import logging.Logger2
import app.skin3.Skinnable
import app.state.CommonUiState
import app.display2.ScreenResolution
import app.display2.ToastUtils as ToastUtil

/**
 * The Runnable side of the class is the trial countdown, posted with a delay on the RecyclerView
 * by scheduleTryTimeUpdate.
 */
abstract class DecorateCenterSubFragment : PagingFragment(), Skinnable, Runnable {

    companion object

    private var viewModel: DecorateCenterViewModel? = null

    private var recycleView: RecyclerView? = null

    private var loadingDialog: LoadingDialog? = null
    /**
     * Starts from the view model's loadedPageEnd when the view is created and is advanced only by
     * nextPage, so a page whose state carries an error keeps the same index.
     */
    private var pageIndex: Int = 0

    // Smallest remaining try time in seconds among the loaded skins
    private var tryTime: Long = 0L
    private var loadingLayout: View? = null
    private var loadingView: KwLoadingView? = null
    /**
     * Not reset in onDestroyView, so requestInitialData runs at most once per fragment instance,
     * even when the view is recreated.
     */
    private var dataRequested: Boolean = false

    abstract fun getPageSize(): Int

    @JvmName("viewModelOrNull")
    fun getViewModel(): DecorateCenterViewModel? {
        return this.viewModel
    }

    fun getRecyclerView(): RecyclerView? {
        return this.recycleView
    }

    fun getPageIndex(): Int {
        return this.pageIndex
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.viewModel = ViewModelProvider(this).get(DecorateCenterViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Resumes from the page the view model already loaded, or 0 when the view model or its
        // state is null.
        this.pageIndex = viewModel?.state?.loadedPageEnd ?: 0
        viewModel?.restoreListDatasIfNeed()
        super.onViewCreated(view, savedInstanceState)
        setScrollBar(view.findViewById<CommonScrollBar>(R.id.scroll_bar))
        setRefreshLayout(view.findViewById<CommonRefreshLayout>(R.id.refresh_layout))
        this.recycleView = view.findViewById<RecyclerView>(R.id.rv_common)
        this.loadingLayout = view.findViewById(R.id.dl_loading_layout)
        this.loadingView = view.findViewById<KwLoadingView>(R.id.kw_loading_view)
        bindRefreshLayout()
        // The view model's tabType receives the subclass's getPageSize() value.
        viewModel?.tabType = getPageSize()
    }

    override fun getPageId(): String {
        return "CustomStyling"
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflating with a null parent means the layout root's own LayoutParams are not applied;
        // ScreenResolution picks the resource id to inflate.
        return inflater.inflate(ScreenResolution.getResourceForType(R.layout.layout_base_list_view), null)
    }

    override fun refreshData() {
    }

    override fun loadMoreData() {
    }

    /**
     * Does nothing unless the adapter is a SkinListAdapter. For example, when
     * getCurrentPageCount() already equals data.total (say 40 of 40), load-more is disabled and
     * the method returns before this state's list is appended or the countdown updated.
     */
    open fun renderUiState(uiState: CommonUiState<KwList<SkinInfoForLite>>) {
        val kwListAdapter = this.recycleView?.adapter
        if (kwListAdapter !is DecorateCenterBaseAdapter) {
            Logger2.info("DecorateCenterSubFragment", "adapter not DecorateCenterBaseAdapter")
            return
        }
        // While loading, the full-screen loading layout appears only for an empty adapter, so rows
        // that are already shown stay visible.
        if (uiState.isLoading) {
            if (kwListAdapter.itemCount == 0) {
                showDataLoadingLayout()
            }
            return
        }
        // Any non-loading state ends both the load-more and the pull-to-refresh indicators,
        // whether it succeeded or not.
        hideDataLoadingLayout()
        stopLoadMore(true)
        stopRefresh(true)
        val items = kwListAdapter.getItems()
        if (items.isNullOrEmpty()) {
            // Keep a placeholder item so the list is never empty
            val arrayList = ArrayList<SkinInfoForLite>()
            arrayList.add(createEmptyItem())
            kwListAdapter.setItems(arrayList)
        }
        val data = uiState.data
        // With no data, a toast appears only when an error is set; a null result without an error
        // just logs.
        if (data == null) {
            if (uiState.error != null) {
                showNetworkError()
            }
            Logger2.info("DecorateCenterSubFragment", "data null")
            return
        }
        Logger2.info("DecorateCenterSubFragment", "page:" + this.pageIndex + ", totalCount: " + data.total)
        Logger2.info("DecorateCenterSubFragment", "CurrentPageCount: " + getCurrentPageCount())
        if (getCurrentPageCount() >= data.total) {
            setLoadEnable(false)
            Logger2.info("DecorateCenterSubFragment", "setLoadEnable false")
            return
        }
        setLoadEnable(true)
        // The page index moves on only after an error-free state, so the next load asks for the
        // same page again after a failure.
        if (uiState.error == null) {
            nextPage()
        }
        val list = data.list
        if (list.isNullOrEmpty()) {
            Logger2.info("DecorateCenterSubFragment", "data list empty")
        } else {
            kwListAdapter.appendItems(list)
            updateTryTime(kwListAdapter.getItems())
        }
        // An error that still carries data both appends the rows and shows the network toast.
        if (uiState.error != null) {
            showNetworkError()
        }
    }

    open fun nextPage() {
        this.pageIndex++
    }

    open fun requestInitialData() {
    }

    private fun setLoadingAnimate(animate: Boolean) {
        if (animate) {
            this.loadingView?.startAnimators()
            return
        }
        this.loadingView?.pauseAnimators()
    }

    open fun showDataLoadingLayout() {
        setLoadingAnimate(true)
        this.loadingLayout?.setVisibility(View.VISIBLE)
    }

    open fun hideDataLoadingLayout() {
        val view = this.loadingLayout
        // The animation is paused only when the layout is actually shown.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return
        }
        setLoadingAnimate(false)
        this.loadingLayout?.setVisibility(View.GONE)
    }

    open fun showLoading() {
        val current = this.loadingDialog
        // A new dialog is built only when there is none, it is not showing, or it has no window; a
        // visible dialog is reused as it is.
        if (current == null || !current.isShowing || current.window == null) {
            dismissDialog()
            val loadingDialog = LoadingDialog(requireActivity())
            // Touching outside the dialog cancels it.
            loadingDialog.setCanceledOnTouchOutside(true)
            loadingDialog.showLoading()
            loadingDialog.show()
            this.loadingDialog = loadingDialog
        }
    }

    open fun hideLoading() {
        val loadingDialog = this.loadingDialog
        loadingDialog?.hideLoading()
        dismissDialog()
    }

    /**
     * Always clears the reference, even when the dialog was no longer showing, so the next
     * showLoading builds a fresh dialog.
     */
    private fun dismissDialog() {
        val loadingDialog = this.loadingDialog
        if (loadingDialog != null) {
            if (loadingDialog.isShowing) {
                loadingDialog.dismiss()
            }
            this.loadingDialog = null
        }
    }

    // Finds the skin with the smallest remaining try time and schedules a countdown for it
    private fun updateTryTime(data: List<SkinInfoForLite>?) {
        // Without a view lifecycle scope nothing is computed or scheduled.
        val viewLifecycleScope = getViewLifecycleScope() ?: return
        viewLifecycleScope.launch {
            val minItem = getViewModel()?.getMinTryTime(data)
            // A null minimum, or a minimum of zero or less, schedules nothing, so the countdown
            // stops. For example, a minimum of 90 s sets tryTime to 90 and posts run after 90000
            // ms.
            if (minItem != null && minItem.trialDuration > 0L) {
                Logger2.info(
                    "DecorateCenterSubFragment",
                    "MinTryTimeSkinInfo Id: " + minItem.id + ", minSkinInfoTrySeconds:" + minItem.trialDuration
                )
                tryTime = minItem.trialDuration
                scheduleTryTimeUpdate(tryTime * 1000L)
                Logger2.info("DecorateCenterSubFragment", "updateTryTime min seconds: " + tryTime)
            } else {
                Logger2.info("DecorateCenterSubFragment", "updateTryTime No min")
            }
        }
    }

    open fun onTryTimeExpired(item: SkinInfoForLite?) {
    }

    abstract fun createEmptyItem(): SkinInfoForLite

    /**
     * Rebinds every row so the items are redrawn after a skin change.
     */
    override fun applySkin() {
        val recyclerView = this.recycleView ?: return
        val adapter = recyclerView.adapter ?: return
        adapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Also skips the request when the view model already holds player style items.
        if (this.dataRequested || viewModel?.hasPlayerStyleItems() == true) {
            return
        }
        requestInitialData()
        this.dataRequested = true
    }

    override fun onDestroyView() {
        val recyclerView = this.recycleView
        // The pending countdown is removed while the RecyclerView is still referenced; once the
        // field is nulled, the posted Runnable could not be reached to cancel it.
        recyclerView?.removeCallbacks(this)
        dismissDialog()
        this.recycleView = null
        this.loadingLayout = null
        this.loadingView = null
        super.onDestroyView()
    }

    // Called when the scheduled try time has elapsed: counts down every item and refreshes the list
    override fun run() {
        // With no adapter, or one that is not a SkinListAdapter, nothing is counted down and
        // nothing is rescheduled.
        val adapter = this.recycleView?.adapter
        if (adapter is DecorateCenterBaseAdapter) {
            val items = adapter.getItems()
            if (items.isNullOrEmpty()) {
                Logger2.info("DecorateCenterSubFragment", "adapter updateTryTime list NullOrEmpty ")
                return
            }
            val viewLifecycleScope = getViewLifecycleScope()
            viewLifecycleScope?.launch {
                // The subtraction runs on the IO dispatcher. Back on the launching dispatcher, the
                // adapter is refreshed and the next countdown is scheduled.
                withContext(Dispatchers.IO) {
                    for (item in items) {
                        // For example, with tryTime 90, items at 90, 150 and 300 become 0, 60 and
                        // 210, and only the first is passed to onTryTimeExpired.
                        item.trialDuration = item.trialDuration - tryTime
                        if (item.trialDuration <= 0L) {
                            onTryTimeExpired(item)
                        }
                    }
                }
                adapter.refreshAll()
                // The view model is asked again for a minimum from the reduced values, which sets
                // a new tryTime and delay.
                updateTryTime(items)
                Logger2.info("DecorateCenterSubFragment", "notify adapter updateTryTime")
            }
        }
    }

    private fun scheduleTryTimeUpdate(delayMillis: Long) {
        // Removing the callback first keeps at most one countdown pending on the view.
        this.recycleView?.removeCallbacks(this)
        this.recycleView?.postDelayed(this, delayMillis)
    }

    private fun showNetworkError() {
        // Shows a generic network error when a connection exists, and a no-network message
        // otherwise.
        if (NetworkStateUtil.isNetworkAvailable()) {
            val string = KwApp.getInstance().getString(R.string.network_error)
            ToastUtil.postShow(string)
            return
        }
        val string2 = KwApp.getInstance().getString(R.string.network_error_tips_no_net_work)
        ToastUtil.postShow(string2)
    }
}
