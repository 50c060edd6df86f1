/*
 * Shows a selectable song list where the user marks rows and then runs a bulk action on them
 * through the view model. onViewCreated picks the list name from the arguments, binds the views,
 * starts three observers and only then asks the view model to load data. The selected count drives
 * the labels, buttons and select-all toggle, the UI state switches between loading, empty and list
 * layouts, and the last-action-time flow forces a full redraw. Row taps and the select-all view
 * change the selection only through the view model, and the flows push the result back to the
 * screen.
 */
package cn.zenrevik.autolite.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import app.bean.BatchOperationBean
import app.display2.ResultMapper
import app.display2.ScreenResolution
import app.display2.ToastUtils
import app.navigation.NavControllerProxy
import app.skin3.Skinnable
import app.state.CommonUiState

import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.adapter.KwListAdapter
import cn.zenrevik.autolite.ui.adapter.MusicListAdapter
import cn.zenrevik.autolite.ui.view.KwLinearLayoutManager
import cn.zenrevik.autolite.ui.view.refresh.CommonRefreshLayout
import cn.zenrevik.autolite.ui.view.refresh.CommonScrollBar
import cn.zenrevik.autolite.viewmodel.batch.BatchOperationViewModel

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import logging.Logger

class BatchOperationFragment : BaseListFragment(), Skinnable {

    private var selectAllView: View? = null
    private var primaryActionButton: View? = null
    private var secondaryActionButton: View? = null
    private var primaryActionIcon: ImageView? = null
    private var primaryActionText: TextView? = null
    private var secondaryActionIcon: ImageView? = null
    private var secondaryActionText: TextView? = null
    private var selectedCountText: TextView? = null
    private var recyclerView: RecyclerView? = null
    
    private var adapter: MusicListAdapter? = null
    private var viewModel: BatchOperationViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(ScreenResolution.getResourceForType(R.layout.fragment_batch_operation), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the same view model and its selection outlive a
        // configuration change.
        viewModel = ViewModelProvider(this).get(BatchOperationViewModel::class.java)
        
        // A non-empty "list" argument wins. An empty or missing one falls back to "listType", then
        // to an empty string. For example, list="" with listType="x" yields "x".
        val listName = arguments?.getString(JUMP_KEY_LIST)?.takeIf { it.isNotEmpty() }
            ?: arguments?.getString(JUMP_KEY_LIST_TYPE)
            ?: ""
            
        // Views and the adapter must exist before observers can write to them, and observers are
        // registered before initData so that its first emissions are caught.
        bindViews(view, listName)
        observeState()
        viewModel?.initData(listName)
    }

    private fun bindViews(view: View, listName: String) {
        view.findViewById<View>(R.id.back_btn)?.setOnClickListener { onCloseClick(it) }
        scrollBar = view.findViewById<CommonScrollBar>(R.id.wx_bottom_bar)
        refreshLayout = view.findViewById<CommonRefreshLayout>(R.id.refresh_layout)
        // Every clickable view shares one listener, and onClick tells them apart by view id.
        selectAllView = view.findViewById<View>(R.id.finger_touchable)?.apply {
            setOnClickListener(clickListener)
        }
        primaryActionButton = view.findViewById<View>(R.id.button_delete)?.apply {
            setOnClickListener(clickListener)
        }
        secondaryActionButton = view.findViewById<View>(R.id.button_delete_lyric)?.apply {
            // The secondary action is shown and clickable only for the "local.all" list. For any
            // other list it is GONE and has no listener.
            val showDeleteLyric = INTENT_KEY_LIST_TAG_ALL == listName
            if (showDeleteLyric) {
                setOnClickListener(clickListener)
            }
            visibility = if (showDeleteLyric) View.VISIBLE else View.GONE
        }
        primaryActionIcon = view.findViewById(R.id.delete_image)
        primaryActionText = view.findViewById(R.id.delete_tip)
        secondaryActionIcon = view.findViewById(R.id.delete_lyric_image)
        secondaryActionText = view.findViewById(R.id.delete_lyric_tip)
        selectedCountText = view.findViewById(R.id.text_selected_count)
        this.recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            layoutManager = KwLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // Inside apply, a bare adapter means the RecyclerView's own, so the fragment's field
            // is set through the qualified this.
            adapter = MusicListAdapter(context).also {
                this@BatchOperationFragment.adapter = it
                it.setItemClickListener(object : KwListAdapter.OnItemClickListener<BatchOperationBean?, MusicListAdapter.MusicViewHolder> {
                    override fun onItemClick(adapter: KwListAdapter<BatchOperationBean?, MusicListAdapter.MusicViewHolder>, position: Int) {
                        // The selection lives in the view model. Only the tapped row is redrawn,
                        // with a payload so its holder can update just its selection state.
                        viewModel?.toggleSelection(position)
                        adapter.notifyItemChanged(position, PAY_LOAD_SELECT)
                    }
                })
            }
        }
    }

    /**
     * The scroll bar is attached only when both views were found in the inflated layout.
     */
    override fun bindRefreshLayout() {
        val refreshLayout = this.refreshLayout
        val scrollBar = this.scrollBar
        if (refreshLayout != null && scrollBar != null) {
            refreshLayout.setScrollBar(scrollBar)
        }
    }

    private fun observeState() {
        Logger.info(TAG, "[observeState]")
        val currentViewModel = viewModel ?: return
        // launchWhenStarted suspends collection while the view is below STARTED, and collectLatest
        // drops an unfinished handler when a newer value arrives.
        viewLifecycleScope?.launchWhenStarted {
            currentViewModel.selectedCount.collectLatest { onSelectNumChanged(it) }
        }
        viewLifecycleScope?.launchWhenStarted {
            currentViewModel.uiState.collectLatest { state ->
                Logger.info(TAG, "[observeState] dataFlow:${state.data?.size} ${state.isLoading}")
                bindListState(state)
            }
        }
        viewLifecycleScope?.launchWhenStarted {
            // Uses collect rather than collectLatest, so every action timestamp triggers its own
            // full redraw.
            currentViewModel.lastActionTime.collect { refreshListFlow ->
                Logger.info(TAG, "[observeState] refreshListFlow $refreshListFlow")
                notifyAdapterChanged()
            }
        }
    }

    private fun bindListState(state: CommonUiState<List<BatchOperationBean>>) {
        // While loading, the adapter keeps its old items and only the loading layout is shown.
        if (state.isLoading) {
            showDataLoadingLayout()
            return
        }
        // Taken before setItems so the code below can tell whether the list grew.
        val itemCountBeforeSet = adapter?.itemCount ?: 0
        adapter?.setItems(state.data)
        if (state.data.isNullOrEmpty()) {
            showDataEmptyLayout(ResultMapper.emptyStatus, "数据")
            selectAllView?.visibility = View.GONE
            // An empty result whose error differs from the view model's default state closes the
            // screen instead of leaving it empty.
            if (state.error != BatchOperationViewModel.defaultState) {
                NavControllerProxy.navigateUp()
            }
        } else {
            hideEmptyLayout()
            selectAllView?.visibility = View.VISIBLE
        }
        // Runs only when a non-empty list grew. For example, if 10 of 10 rows were selected and
        // itemCount now reports 15, select-all turns off.
        if (itemCountBeforeSet > 0 && (state.data?.size ?: 0) > itemCountBeforeSet) {
            val selected = viewModel?.selectedCount?.value ?: 0
            selectAllView?.isSelected = if (selected > 0) {
                adapter?.itemCount == selected
            } else {
                false
            }
        }
    }

    private fun onSelectNumChanged(num: Int) {
        Logger.info(TAG, "[onSelectNumChanged] num:$num")
        // Leaves when detached, because the string and color lookups below need a context.
        if (context == null) return
        val currentViewModel = viewModel ?: return
        val enable = num > 0
        if (enable) {
            selectedCountText?.text = "已选${num}首"
        } else {
            selectedCountText?.setText(R.string.txt_delete_action_name)
        }
        // Select-all is highlighted only when every row is selected. A count of zero always clears
        // it.
        selectAllView?.isSelected = if (enable) adapter?.itemCount == num else false
        primaryActionButton?.isEnabled = enable
        // One color is shared by both action labels and is passed straight to setTextColor as a
        // color value.
        val selectedColorRes = currentViewModel.getSelectLabelRes(enable)
        primaryActionText?.setTextColor(selectedColorRes)
        primaryActionIcon?.isEnabled = enable
        secondaryActionButton?.isEnabled = enable
        secondaryActionText?.setTextColor(selectedColorRes)
        secondaryActionIcon?.isEnabled = enable
    }

    /**
     * Redraws every row; used after select-all and after each action timestamp.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun notifyAdapterChanged() {
        adapter?.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setAllSelected(isSelected: Boolean) {
        // The view model changes the selection and updates its count, and the full redraw
        // refreshes every row's checkbox.
        if (isSelected) {
            viewModel?.selectAll()
        } else {
            viewModel?.clearSelection()
        }
        notifyAdapterChanged()
    }

    private fun onCloseClick(view: View?) {
        NavControllerProxy.navigateUp()
    }

    @JvmName("onBatchClick")
    private fun onClick(v: View) {
        // Read once so both action buttons check the same value. A zero count shows a toast
        // instead of calling the view model.
        val selectedCount = viewModel?.selectedCount?.value ?: 0
        when (v.id) {
            R.id.finger_touchable -> {
                // The view's own selected state flips first, and the new value is then applied to
                // all rows.
                val selected = !v.isSelected
                v.isSelected = selected
                setAllSelected(selected)
            }
            R.id.button_delete -> {
                if (selectedCount == 0) {
                    ToastUtils.postShow(getString(R.string.txt_delete_no_music))
                } else {
                    viewModel?.confirmDelete()
                }
            }
            R.id.button_delete_lyric -> {
                if (selectedCount == 0) {
                    ToastUtils.postShow(getString(R.string.txt_delete_no_music))
                } else {
                    viewModel?.confirmDeleteLyricImages()
                }
            }
        }
    }

    /**
     * A property initializer runs at construction, so the listener exists before bindViews
     * attaches it, even though it is declared further down.
     */
    private val clickListener = View.OnClickListener(::onClick)

    override fun applySkin() {
        // Re-runs onSelectNumChanged with the current count so the label colors and enabled states
        // follow the new skin.
        viewLifecycleScope?.launch {
            viewModel?.selectedCount?.value?.let { onSelectNumChanged(it) }
        }
    }

    companion object {
        private const val TAG = "BatchOperationFragment"
        private const val JUMP_KEY_LIST = "list"
        private const val JUMP_KEY_LIST_TYPE = "listType"
        private const val INTENT_KEY_LIST_TAG_ALL = "local.all"
        private const val PAY_LOAD_SELECT = "pay_load_select"

        /**
         * Puts the name under the "list" key, which onViewCreated prefers over "listType".
         */
        fun open(listName: String) {
            val bundle = Bundle()
            bundle.putString(JUMP_KEY_LIST, listName)
            NavControllerProxy.navigateTo(BatchOperationFragment::class.java, bundle)
        }
    }
}
