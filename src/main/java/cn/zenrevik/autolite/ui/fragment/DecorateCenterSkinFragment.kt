/*
 * Shows skins as a grid whose column count and card sizes follow the RecyclerView's measured
 * width, and opens a detail page when a skin is clicked. onViewCreated attaches the adapter and
 * starts two collectors: one feeds the view model's skin list to renderUiState, the other marks
 * the current skin as selected. It also registers a layout listener that calls updateGridLayout.
 * That method posts a rebuild of the layout manager, the spacing decoration and the adapter's item
 * sizes. lastWidth, shared by these steps, is reset in onViewCreated and onDestroyView so each new
 * view lays out again.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.autolite.ui.adapter.KwListAdapter
import cn.zenrevik.autolite.ui.view.KwGridLayoutManager
import cn.zenrevik.base.bean.skin.SkinInfoForLite
import cn.zenrevik.base.util.NumberUtils
import cn.zenrevik.statistics.SourceType
import app.display2.DensityUtil
import app.display2.GridLayoutHelper
import app.display2.ScreenResolution
import app.display2.ToastUtils
import kotlinx.coroutines.launch
import app.ui.list.CardViewHolder
import app.ui.list.CoverSizeAdapter
import logging.Logger2
import app.stats3.StatReporter
import app.ui.DefaultSkin
import app.ui.SkinUtils

class DecorateCenterSkinFragment : DecorateCenterSubFragment() {

    /**
     * Content width used for the last grid rebuild; 0 means no rebuild has happened yet for this
     * view.
     */
    private var lastWidth = 0
    private var adapter: CoverSizeAdapter? = null
    private var layoutListener: View.OnLayoutChangeListener? = null
    /**
     * Kept so the previous decoration can be removed before a new one is added; otherwise spacing
     * would stack on every rebuild.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    // Item height for the given item width, using the card aspect ratio of the current resolution type.
    private fun scaleItemWidth(baseWidth: Int): Int {
        // Example: type 4 with baseWidth 294 gives 294 * 128 / 294 = 128; an unknown type returns
        // baseWidth, giving square cards.
        val width = when (ScreenResolution.getResolutionType()) {
            1 -> NumberUtils.safeDivideFloat(baseWidth * 189.5f, 231.5f)
            2 -> NumberUtils.safeDivideFloat(baseWidth * 208f, 254.5f)
            3 -> NumberUtils.safeDivideFloat(baseWidth * 154f, 188.5f)
            4 -> NumberUtils.safeDivideFloat(baseWidth * 128f, 294f)
            5 -> NumberUtils.safeDivideFloat(baseWidth * 162f, 374f)
            6 -> NumberUtils.safeDivideFloat(baseWidth * 120f, 275f)
            7 -> NumberUtils.safeDivideFloat(baseWidth * 133.5f, 306.5f)
            else -> return baseWidth
        }
        // Truncates toward zero, e.g. type 1 with 200 gives 163.7, which becomes 163.
        return width.toInt()
    }

    override fun getPageSize(): Int = 0

    override fun createEmptyItem(): SkinInfoForLite = DefaultSkin.INSTANCE.getDefaultSkin()

    /**
     * Reverts only when the expired skin is the one in use; the revert and toast run in the view
     * lifecycle scope, so with no scope nothing happens.
     */
    override fun onTryTimeExpired(skinInfo: SkinInfoForLite?) {
        skinInfo?.let { info ->
            val currentSkinId = KwSkinManager.getCurrentSkinId()
            Logger2.info(TAG, "notifySkinTrialZero currentSkinId:$currentSkinId, skinId: ${info.id}")
            if (currentSkinId == info.id) {
                getViewLifecycleScope()?.launch {
                    KwSkinManager.revertToDefaultSkin()
                    ToastUtils.postShow(SkinUtils.loadDressUpConfig().trialExpiredToast)
                }
            }
        }
    }

    private fun createAdapter(): CoverSizeAdapter {
        return CoverSizeAdapter(requireContext()).apply {
            setItemClickListener(object : KwListAdapter.OnItemClickListener<SkinInfoForLite, CardViewHolder> {
                override fun onItemClick(
                    adapter: KwListAdapter<SkinInfoForLite, CardViewHolder>,
                    position: Int,
                ) {
                    // Bounds check so a click on a position that is no longer valid does nothing.
                    if (position >= 0 && position < adapter.itemCount) {
                        adapter.getItem(position)?.let { skinBean ->
                            Bundle().also {
                                it.putSerializable("bean", skinBean)
                                // The detail page receives this page's path with the child "使用"
                                // appended, alongside the clicked bean.
                                val makeParamPath = SourceType.makeSourceTypeWithRoot(
                                    this@DecorateCenterSkinFragment.getPagePath(),
                                ).appendChild("使用")
                                it.putSerializable("keyPagePath", makeParamPath)
                                DecorateCenterSkinDetailFragmentV2.launch(it)
                                // The click stat is sent after the detail page is launched, tagged
                                // with this page's id and the skin id.
                                val path = this@DecorateCenterSkinFragment.getPagePath().generatePath()
                                val params = LinkedHashMap<String, String>()
                                params["page_id"] = this@DecorateCenterSkinFragment.getPageId()
                                params["elem_id"] = "click_skin"
                                params["skin"] = skinBean.id.toString()
                                StatReporter.sendLog(path, null, params)
                            }
                        }
                    }
                }
            })
        }
    }

    private fun createLayoutManager(spanCount: Int): RecyclerView.LayoutManager {
        return KwGridLayoutManager(requireContext(), spanCount, RecyclerView.VERTICAL, false)
    }

    private fun updateGridLayout() {
        val rv = getRecyclerView() ?: return
        // Width available to items, excluding horizontal padding.
        val currentWidth = rv.width - rv.paddingLeft - rv.paddingRight
        // Skips unmeasured views and unchanged widths. lastWidth is set before posting, so
        // repeated layout callbacks with the same width queue only one rebuild.
        if (rv.width > 0 && lastWidth != currentWidth) {
            lastWidth = currentWidth
            // Runs after the current layout pass; by then the fragment may be detached, hence the
            // check below.
            rv.post {
                if (!isAdded || context == null) {
                    Logger2.warn(TAG, "fragment context not attached")
                    return@post
                }
                val spacingPx =
                    DensityUtil.getDimensionPixelSize(R.dimen.launch_list_space)
                val minWidthPx =
                    DensityUtil.getDimensionPixelSize(ScreenResolution.getResolvedDimension(R.dimen.launch_list_space_430))
                // Returns the span count and the item width that every later step here is built
                // from.
                val (spanCount, itemWidth) = GridLayoutHelper.computeGridLayout(
                    currentWidth,
                    spacingPx * 2,
                    minWidthPx,
                    2,
                    3,
                )

                // A new layout manager is created because the span count is passed at
                // construction.
                rv.layoutManager = createLayoutManager(spanCount)

                itemDecoration?.let { rv.removeItemDecoration(it) }
                itemDecoration =
                    GridLayoutHelper.createSpacingDecoration(spanCount, spacingPx, spacingPx).also {
                        rv.addItemDecoration(it)
                    }

                // Inset on each side of the cover, e.g. item width 300 with inset 20 gives cover
                // width 260.
                val coverSizePx =
                    DensityUtil.getDimensionPixelSize(ScreenResolution.getResolvedDimension(R.dimen.dp_20))
                val itemHeight = scaleItemWidth(itemWidth)
                val coverWidth = itemWidth - (coverSizePx * 2)
                val coverHeight = itemHeight - (coverSizePx * 2)
                applyItemSize(itemWidth, itemHeight, coverWidth, coverHeight)

                Logger2.info(
                    TAG,
                    "rvRealWidth:$currentWidth, itemRealWidth:$itemWidth, itemRealHeight:$itemHeight, ratio:${NumberUtils.safeDivideFloat(itemWidth.toFloat(), itemHeight.toFloat())}",
                )
            }
        }
    }

    private fun applyItemSize(
        imageWidth: Int,
        imageHeight: Int,
        coverWidth: Int,
        coverHeight: Int,
    ) {
        adapter?.apply {
            this.imageWidth = imageWidth
            this.imageHeight = imageHeight
            this.coverWidth = coverWidth
            this.coverHeight = coverHeight
            // Full rebind, since every card's size may have changed.
            notifyDataSetChanged()
        }
    }

    /**
     * Removes the listener so it is not left on the view being destroyed, and resets lastWidth so
     * the next view rebuilds its grid.
     */
    override fun onDestroyView() {
        layoutListener?.let { listener -> getRecyclerView()?.removeOnLayoutChangeListener(listener) }
        layoutListener = null
        itemDecoration = null
        lastWidth = 0
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated view must not inherit the width from the previous one, or the first layout
        // would be skipped.
        lastWidth = 0

        // The adapter is attached before the collectors start, so the first emitted states reach
        // it.
        adapter = createAdapter().apply {
            getRecyclerView()?.adapter = this
        }
        observeResult()
        observeCurSkinChange()

        layoutListener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
            ) {
                Logger2.info(TAG, "onLayoutChange")
                // Relayout on bounds change, or when the grid has not been measured yet.
                if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
                    // Unchanged bounds still trigger a rebuild while no layout has been applied
                    // yet.
                    if (lastWidth == 0) {
                        updateGridLayout()
                    }
                } else {
                    updateGridLayout()
                }
            }
        }.also { listener ->
            getRecyclerView()?.addOnLayoutChangeListener(listener)
        }
    }

    private fun observeCurSkinChange() {
        getViewLifecycleScope()?.launchWhenStarted {
            KwSkinManager.skinStateFlow.collect {
                var skinInfo = it
                // A null current skin is treated as the default skin, so the default card shows as
                // selected.
                if (skinInfo == null) {
                    skinInfo = DefaultSkin.INSTANCE.getDefaultSkin()
                }
                adapter?.setSelectedSkin(skinInfo)
            }
        }
    }

    private fun observeResult() {
        getViewLifecycleScope()?.launchWhenStarted {
            // Without a view model, no list state is collected.
            val curViewModel = getViewModel() ?: return@launchWhenStarted
            curViewModel.skinStateFlow.collect { renderUiState(it) }
        }
    }

    /**
     * One less than the adapter's item count, e.g. 10 items give 9; with no adapter the result is
     * 0.
     */
    override fun getCurrentPageCount(): Int = (adapter?.itemCount ?: 1) - 1

    /**
     * The first load goes through the same call as paging, using the current page index.
     */
    override fun requestInitialData() = loadMoreData()

    override fun loadMoreData() {
        getViewModel()?.loadSkinList(getPageIndex())
    }

    companion object {
        private const val TAG = "DecorateCenterSkinFragment"
    }
}
