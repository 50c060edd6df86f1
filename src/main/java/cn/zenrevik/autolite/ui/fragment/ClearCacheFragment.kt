/*
 * Shows a screen that scans cached data, lists each cache entry in a grid and deletes the entries
 * the user checks. onViewCreated looks up the views, builds the grid and its adapter, and starts
 * two collectors on the ViewModel's flows before it either reuses an already loaded list or asks
 * the ViewModel to load. The progress flow writes the size and name of the entry being scanned
 * into two text views. The list flow switches between the loading animation and the filled list
 * with its delete button. The delete button runs delete(), which checks ViewModel state and the
 * selection before handing the chosen caches to the ViewModel.
 */
package cn.zenrevik.autolite.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.config2.AppConfigHolder
import app.display2.ToastUtils
import app.display2.ViewVisibilityHelper
import logging.Logger2
import app.navigation.NavControllerProxy
import app.state.CommonUiState
import app.ui.list.CacheAdapter
import app.ui.list.ClickableAdapter
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.annotation.KwDeepLink
import cn.zenrevik.autolite.ui.view.KwGridLayoutManager
import cn.zenrevik.autolite.ui.view.KwLottieAnimationView
import cn.zenrevik.autolite.ui.view.KwTopView
import cn.zenrevik.autolite.viewmodel.clearcache.ClearCacheViewMode
import cn.zenrevik.base.util.ContentDescriptionHelper
import cn.zenrevik.base.util.DimensionUtils
import android.text.format.Formatter
import cn.zenrevik.base.util.StringUtils
import cn.zenrevik.base.util.NumberUtils
import cn.zenrevik.mode.cache.ICache
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import skin2.ResourceHelper
import skin2.TintFilter

/**
 * View references stay null until onViewCreated assigns them, and every later use of them goes
 * through a null check except btnDelete.
 */
@KwDeepLink
class ClearCacheFragment : BaseFragment() {
    private var mTvSize: TextView? = null
    private var mLottieView: KwLottieAnimationView? = null
    private var mTvTip: TextView? = null
    private var clearCacheAdapter: CacheAdapter? = null
    /**
     * lateinit, and assigned only when R.id.btn_delete exists in the layout, yet
     * LoadResultCollector writes its visibility on every list emission.
     */
    private lateinit var btnDelete: TextView
    private var rlGif: View? = null
    private var rvContent: RecyclerView? = null
    private var clearCacheViewMode: ClearCacheViewMode? = null

    class ToolbarBackListener : KwTopView.OnBackClickListener {
        override fun onBackClick() {
            NavControllerProxy.navigateUp()
        }
    }

    /**
     * Adds a left gap of dp_18 to every item whose column index is above 0, so the first column
     * gets no leading margin and the other columns are spaced apart. spanCount must match the
     * grid's span count for the column index to line up with the columns actually drawn.
     */
    private class GridSpaceDecoration(
        private val spanCount: Int, private val recyclerView: RecyclerView
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, position: Int, parent: RecyclerView
        ) {
            val columnIndex: Int = NumberUtils.safeModInt(position, spanCount)
            if (columnIndex > 0) {
                outRect.left = DimensionUtils.getDimensionPixels(
                    recyclerView.context,
                    R.dimen.dp_18,
                    18
                )
            }
        }
    }


    /**
     * If the tapped item is selectable, every item is set to the opposite of that item's checked
     * state. Otherwise only that item is flipped and redrawn, and the header is told the item's
     * new state.
     */
    private class ClearCacheItemClickListener : ClickableAdapter.OnItemClickListener {
        override fun onItemClick(
            adapter: ClickableAdapter,
            position: Int
        ) {
            // The cast holds because this listener is attached only to clearCacheAdapter.
            val cacheAdapter = adapter as CacheAdapter
            val cache = cacheAdapter.getItem(position) ?: return
            if (cache.isSelectable) {
                cacheAdapter.setAllChecked(!cache.isChecked)
            } else {
                // The old value is read before the flip so that the same new value goes to both
                // the item and updateHeaderChecked.
                val checked = cache.isChecked
                cache.isChecked = !checked
                cacheAdapter.notifyItemChanged(position)
                cacheAdapter.updateHeaderChecked(!checked)
            }
        }

    }
    /**
     * Guards run in this order: loading, deleting, empty list, nothing checked, only zero-size
     * entries checked. If the ViewModel is null, the first two checks are skipped. Example: A is
     * checked with size 0 and B is unchecked with size 5. isNoSelect becomes false but isNullCache
     * stays true, so the user gets the nothing-to-clean toast and every item is unchecked.
     */
    private fun delete() {
        val viewModel = this.clearCacheViewMode
        if(viewModel != null && viewModel.isLoading){
            ToastUtils.postShow("数据加载中，请稍后再试")
            return
        }
        if(viewModel != null && viewModel.isDeleting){
            ToastUtils.postShow("正在清除中，请稍后再试")
            return
        }
        val caches = clearCacheAdapter?.items;
        if(caches.isNullOrEmpty()) {
            Logger2.info(TAG, "delete, caches is null or empty");
            ToastUtils.postShow("当前没有要清理的缓存")
            return
        }
        var isNoSelect = true;
        val infos= mutableListOf<ICache>()
        var isNullCache = true;
        // If iteration throws, the error is logged and the flags keep whatever values they had
        // reached, so the checks below still decide the outcome.
        try{
            for(item in caches!!) {
                if(item.isChecked){
                    isNoSelect = false
                    if(item.size > 0){
                        infos.add(item)
                        isNullCache = false;
                    }
                }
            }
        }catch (throwable: Exception){
            Logger2.error(TAG, "getCacheInfos error", throwable)
        }
        if(isNoSelect){
            ToastUtils.postShow("请选择要清理的缓存")
            // Both rejection paths clear every checkbox so the user starts the selection again.
            clearCacheAdapter?.setAllChecked(false)
            return
        }
        if(isNullCache){
            ToastUtils.postShow("当前没有要清理的缓存")
            clearCacheAdapter?.setAllChecked(false)
            return
        }
        // Only checked entries with a size above zero reach the ViewModel.
        clearCacheViewMode?.deleteCaches(infos)
    }

    /**
     * KeyPath("**") matches every layer of the animation, so the theme color filter tints the
     * whole animation. It has to run after mLottieView is assigned.
     */
    private fun tintLottieView() {
        val color = ResourceHelper.getColor(R.color.skin_theme_500)
        mLottieView?.addValueCallback(
            KeyPath("**"),
            LottieProperty.COLOR_FILTER,
            LottieValueCallback(TintFilter.instance.createFilter(color))
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so a recreated view gets the same ViewModel and its current
        // flow values.
        this.clearCacheViewMode = ViewModelProvider(this)[ClearCacheViewMode::class.java]
        val topView: KwTopView = view.findViewById<View?>(R.id.top_view) as KwTopView
        topView.setBackListener(ToolbarBackListener())
        val title = getString(R.string.clear_cache_title)
        topView.setTitle(title)
        val btnDel = view.findViewById<View?>(R.id.btn_delete) as TextView?
        if (btnDel != null) {
            this.btnDelete = btnDel;
            btnDel.setText(R.string.clear_cache_delete);
            btnDel.setOnClickListener( View.OnClickListener { v: View? ->
                delete()
            })
        }
        this.rlGif = view.findViewById<View?>(R.id.rl_gif)
        this.mLottieView = view.findViewById<View?>(R.id.animation_view) as KwLottieAnimationView?;
        // Called right after the lookup because tintLottieView reads mLottieView.
        this.tintLottieView()

        this.mTvSize = view.findViewById<TextView?>(R.id.tv_size)
        this.mTvSize?.visibility = View.VISIBLE
        this.mTvTip = view.findViewById<TextView?>(R.id.tv_tip)
        this.rvContent = view.findViewById<View?>(R.id.rv_content) as RecyclerView?
        this.rvContent?.let { rv ->
            val spanCount: Int = AppConfigHolder.impl.gridSpanCount();
            rv.layoutManager = KwGridLayoutManager(rv.context, spanCount, RecyclerView.VERTICAL, false);
            this.clearCacheAdapter = CacheAdapter(rv.context);
            this.clearCacheAdapter?.listener = ClearCacheItemClickListener();
            rv.adapter = this.clearCacheAdapter;
            rv.addItemDecoration(GridSpaceDecoration(spanCount, rv));
        }

        val ivClose: View? = view.findViewById<View?>(R.id.iv_close)
        if (ivClose != null) {
            ContentDescriptionHelper.setDescriptionResource(ivClose, 2)
        }

        // Both collectors are launched before loadData is called.
        this.observerProgressUpdate()
        this.observerLoadResult()
        val viewModel = this.clearCacheViewMode
        // Reuse the already loaded list if present, otherwise start loading
        if(viewModel?.listState?.value?.data?.let { clearCacheAdapter?.setItems(it);it } == null){
            clearCacheViewMode?.loadData()
        }
    }

    private fun observerProgressUpdate() {
        // If viewLifecycleScope is null, nothing is collected. Otherwise collect suspends for as
        // long as the scope is active.
        viewLifecycleScope?.launch {
            val clearCacheViewMode = this@ClearCacheFragment.clearCacheViewMode ?: return@launch
            val progressState = clearCacheViewMode.progressState ?: return@launch
            progressState.collect(ProgressUpdateCollector(this@ClearCacheFragment))
        }

    }


    private fun observerLoadResult() {
        viewLifecycleScope?.launch {
            val clearCacheViewMode = this@ClearCacheFragment.clearCacheViewMode ?: return@launch
            val listState = clearCacheViewMode.listState ?: return@launch
            listState.collect(LoadResultCollector(this@ClearCacheFragment))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.clear_cache_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the animation together with the view so it does not keep playing after the view is
        // gone.
        this.mLottieView?.cancelAnimation()
    }

    override fun onPause() {
        super.onPause()

        Logger2.debug(TAG, "onPause: $this")
    }

    override fun onResume() {
        super.onResume()

        Logger2.debug(TAG, "onResume: $this")
    }

    /**
     * Maps each list state onto the screen. While loading, it shows the animation container, plays
     * the animation and hides the delete button. Otherwise it hides and stops the animation, puts
     * state.data into the adapter and shows the button again.
     */
    private class LoadResultCollector(private val fragment: ClearCacheFragment) :
        FlowCollector<CommonUiState<List<ICache>>> {
        override suspend fun emit(value: CommonUiState<List<ICache>>) {
            this.emitLoadResult(value)
        }

        private suspend fun emitLoadResult(state: CommonUiState<List<ICache>>) {
            if (state.isLoading) {
                ViewVisibilityHelper.setVisibility(View.VISIBLE, this.fragment.rlGif);
                this.fragment.mLottieView?.playAnimation();
                this.fragment.btnDelete.visibility = View.GONE;
            } else {
                ViewVisibilityHelper.setVisibility(View.GONE, this.fragment.rlGif);
                this.fragment.mLottieView?.cancelAnimation();
                this.fragment.clearCacheAdapter?.setItems(state.data);
                this.fragment.btnDelete.visibility = View.VISIBLE;
            }
        }
    }

    /**
     * The tip shows the entry currently being scanned, and the size shown is that entry's size in
     * bytes, formatted by Formatter.formatFileSize, not a running total. An emission without data
     * changes nothing.
     */
    private class ProgressUpdateCollector(private val fragment: ClearCacheFragment) :
        FlowCollector<CommonUiState<ICache>> {
        override suspend fun emit(value: CommonUiState<ICache>) {
            this.emitProgress(value)
        }

        private suspend fun emitProgress(state: CommonUiState<ICache>) {
            val cache: ICache? = state.data
            if (cache == null) {
                return
            }
            fragment.mTvSize?.text = Formatter.formatFileSize(fragment.context, cache.size)
            // A null name becomes an empty string, so only the prefix is shown.
            fragment.mTvTip?.text = StringUtils.formatString("正在扫描%s", cache.name ?: "")
        }


    }


    companion object {
        private const val TAG = "ClearCacheFragment"
    }
}
