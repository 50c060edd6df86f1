/*
 * Shows a grid of player-style skins, or lyric styles when the "type" argument is 2, inside a
 * decorate-center page. onViewCreated builds the adapter, starts collecting the view model's list
 * and skin-use flows and the current-style flow, and attaches a layout listener. When the usable
 * width changes, the grid is rebuilt: column count, spacing decoration, and a cover size scaled to
 * the screen type's design ratio. Clicking a style other than the active one asks the view model
 * to use it. The resulting use-state flow drives the loading UI, toasts and stat reports, and an
 * expired trial of the active style reverts to the app skin.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.playerstyle.KwPlayerStyleManager
import cn.zenrevik.autolite.ui.adapter.KwListAdapter
import cn.zenrevik.autolite.ui.view.KwGridLayoutManager
import cn.zenrevik.base.bean.skin.SkinInfoForLite
import cn.zenrevik.base.util.NumberUtils
import app.ui.list.CardViewHolder
import app.ui.list.PaddedCoverAdapter
import app.display2.DensityUtil
import app.display2.GridLayoutHelper
import app.display2.ScreenResolution
import app.display2.ToastUtils
import app.repository.ErrorMessage
import kotlinx.coroutines.launch
import logging.Logger2
import app.ui.DefaultLiteSkin
import app.ui.SkinUtils
import app.stats3.StatReporter

class DecorateCenterPlayerStyleFragment : DecorateCenterSubFragment() {
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    private var adapter: PaddedCoverAdapter? = null
    private var layoutChangeListener: View.OnLayoutChangeListener? = null
    /**
     * Inner width (without padding) that the grid was last built for; 0 means not built yet, which
     * forces the layout listener to rebuild. It is reset in onViewCreated and onDestroyView.
     */
    private var lastWidth: Int = 0
    /**
     * Set from the "type" argument in onCreate; only the value 2 switches the lists, flows and
     * page size to the lyric variant.
     */
    private var pageType: Int = 1 /*1: 播放页风格 2: 歌词风格*/

    private fun getDimenPixels(id: Int): Int {
        return DensityUtil.getDimensionPixelSize(
            ScreenResolution.getResolvedDimension(id)
        )
    }

    /**
     * Skips the rebuild when the view is unmeasured (width ≤ 0) or the inner width matches the
     * last build, so repeated layout passes don't recreate the layout manager and decoration.
     * lastWidth is updated before the posted rebuild runs, and posting moves the swap out of the
     * current layout callback.
     */
    private fun refreshLayoutWidth() {
        val rv = getRecyclerView() ?: return
        val realWidth = rv.width - rv.paddingLeft - rv.paddingRight
        if (rv.width <= 0 || lastWidth == realWidth) return
        lastWidth = realWidth
        rv.post {
            applyGridLayout(realWidth, rv)
        }
    }

    /**
     * GridLayoutHelper derives a column count (at least 2, 3 requested) and an item width from the
     * inner width, twice the item span and the spacing. Those values then feed the layout manager,
     * the decoration and the cover size, in that order.
     */
    private fun applyGridLayout(realWidth: Int, rv: RecyclerView) {
        val itemSpan = getDimenPixels(R.dimen.pu_px24)
        val itemSpacing = getDimenPixels(R.dimen.pu_px22)
        val (columnCount, itemWidth) = GridLayoutHelper.computeGridLayout(
            realWidth,
            itemSpan * 2,
            itemSpacing,
            minColumns = 2,
            requestColumns = 3
        )

        // 1. 设置 LayoutManager
        rv.layoutManager = createLayoutManager(columnCount)

        // 2. 设置 ItemDecoration
        val decorationSpacing = getDimenPixels(2131099777)
        // The previous decoration is removed first; otherwise each rebuild would stack another
        // spacing decoration.
        itemDecoration?.let { rv.removeItemDecoration(it) }
        itemDecoration = GridLayoutHelper.createSpacingDecoration(columnCount, itemSpan, decorationSpacing)
        rv.addItemDecoration(itemDecoration!!)

        // 3. 设置 Adapter 的图片尺寸（按设计比例缩放）
        val itemSideMargin = getDimenPixels(R.dimen.pu_px21)
        // The cover loses the side margin on both sides, and the same margin becomes the adapter
        // padding. Example: itemWidth 300 with margin 20 gives a 260 px cover.
        val imageRealWidth = itemWidth - itemSideMargin * 2
        val imageRealHeight = scaleImageHeight(imageRealWidth)
        setImageSize(imageRealWidth, imageRealHeight, itemSideMargin)

        Logger2.info(
            "DecoratePlayerStyleFrg",
            "rvRealWidth:$realWidth imageRealWidth:$imageRealWidth, imageRealHeight:${imageRealHeight}, ratio:${imageRealWidth / imageRealHeight.toFloat()}"
        )
    }

    /**
     * Height is width × design height ÷ design width for the current resolution type. Example:
     * type 1 with width 302 gives 302 × 200 / 151 = 400. Type 4 gives covers wider than tall
     * (163/291).
     */
    private fun scaleImageHeight(imageRealWidth: Int): Int {
        // 按当前屏幕类型的设计宽高比换算封面高度
        return when (ScreenResolution.getResolutionType()) {
            1 -> {
                (NumberUtils.safeDivideFloat(imageRealWidth * 200f, 151f)).toInt()
            }

            2 -> {
                (NumberUtils.safeDivideFloat(imageRealWidth * 220f, 166.5f)).toInt()
            }

            3 -> {
                (NumberUtils.safeDivideFloat(imageRealWidth * 253f, 191.5f)).toInt()
            }

            4 -> {
                (NumberUtils.safeDivideFloat(imageRealWidth * 163f, 291f)).toInt()
            }

            5 -> {
                (NumberUtils.safeDivideFloat(imageRealWidth * 135.75f, 241.34f)).toInt()
            }

            6 -> {
                (NumberUtils.safeDivideFloat(imageRealWidth * 152.5f, 273f)).toInt()
            }

            7 -> {
                (NumberUtils.safeDivideFloat(imageRealWidth * 126.5f, 224f)).toInt()
            }

            else -> {
                // Resolution types outside 1–7 fall back to a square cover.
                imageRealWidth
            }
        }
    }

    private fun createAdapter(): PaddedCoverAdapter {
        return PaddedCoverAdapter(requireContext()).apply {
            setItemClickListener(object : KwListAdapter.OnItemClickListener<SkinInfoForLite, CardViewHolder> {
                override fun onItemClick(adapter: KwListAdapter<SkinInfoForLite, CardViewHolder>, position: Int) {
                    // Out-of-range positions are only logged and ignored.
                    if (position < 0 || position >= adapter.itemCount) {
                        Logger2.i(
                            "DecoratePlayerStyleFrg",
                            "onItemClick indexOut pos: $position, itemCount:${adapter.itemCount}"
                        )
                        return
                    }
                    val info = adapter.getItem(position) ?: return
                    // Only a style different from the active one is sent to the view model and
                    // reported with just its id. Re-clicking the active style only shows a toast.
                    if (KwPlayerStyleManager.getCurrentSkinId() != info.id) {
                        getViewModel()?.useSkinCharge(info)
                        // 点击事件上报
                        reportStyleClick(info.id)
                    } else {
                        ToastUtils.postShow(getString(R.string.skin_enable_already))
                    }
                }
            })
        }
    }

    private fun createLayoutManager(columnCount: Int): RecyclerView.LayoutManager {
        return KwGridLayoutManager(requireContext(), columnCount, RecyclerView.VERTICAL, false)
    }

    /**
     * Every cover's size changes, so all items are redrawn.
     */
    private fun setImageSize(imageRealWidth: Int, imageRealHeight: Int, itemSideMargin: Int) {
        adapter?.apply {
            imageWidth = imageRealWidth
            imageHeight = imageRealHeight
            padding = itemSideMargin
            notifyDataSetChanged()
        }
    }

    /**
     * Lyric pages use a page size of 2; player-style pages use 1.
     */
    override fun getPageSize(): Int {
        return if (pageType == 2) 2 else {
            1
        }
    }

    override fun getCurrentPageCount(): Int {
        // One fewer than the adapter's item count; this is 0 before an adapter exists.
        return (adapter?.itemCount ?: 1) - 1
    }

    override fun createEmptyItem(): SkinInfoForLite {
        return DefaultLiteSkin.INSTANCE.getDefaultSkin()
    }

    override fun requestInitialData() {
        loadMoreData()
    }

    override fun loadMoreData() {
        if (pageType == 2) {
            Logger2.info("DecoratePlayerStyleFrg", "fetchLyricStyleList")
            getViewModel()?.loadLyricStyleList(getPageIndex())
        } else {
            Logger2.info("DecoratePlayerStyleFrg", "fetchPlayerStyleList")
            getViewModel()?.loadPlayerStyleList(getPageIndex())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments give 1; a missing "type" key keeps the current value.
        pageType = arguments?.getInt("type", pageType) ?: 1
        Logger2.info("DecoratePlayerStyleFrg", "type= ${pageType}")
    }

    /**
     * Two child coroutines under launchWhenStarted, so the list state and the skin-use state are
     * collected concurrently, and only while the view lifecycle is at least started.
     */
    private fun observeResult() {
        Logger2.info("DecoratePlayerStyleFrg", "observeResult")
        viewLifecycleScope?.launchWhenStarted {
            launch {
                if (pageType == 2) {
                    // Without a view model, this coroutine ends and nothing is rendered.
                    val flow = getViewModel()?.lyricStyleStateFlow ?: return@launch
                    flow.collect {
                        renderUiState(it)
                    }
                } else {
                    val flow = getViewModel()?.playerStyleStateFlow ?: return@launch
                    flow.collect {
                        Logger2.info("DecoratePlayerStyleFrg", "observeResult collect it = $it")
                        renderUiState(it)
                    }
                }
            }

            // 监听皮肤使用状态
            launch {
                val flow = getViewModel()?.useSkinStateFlow ?: return@launch
                flow.collect {
                    // States equal to the last handled one are skipped, so a replayed state
                    // doesn't repeat the loading UI, toasts or reports.
                    if (it == getViewModel()?.currentUseSkin) {
                        return@collect
                    }

                    Logger2.info(
                        "DecoratePlayerStyleFrg",
                        "useSkinStateFlow skinName:${it.data?.name} errorCode:${it.error?.customCode}, msg:${it.error?.msg}"
                    )

                    if (it.isLoading) {
                        showLoading()
                    } else {
                        hideLoading()
                    }

                    // A successful use reports PAGE "1" with page_status "1".
                    it.useSuccess?.let { success ->
                        if (success) {
                            it.data?.let {
                                // 使用成功后需要上报使用状态
                                reportStyleClick(it.id, "1", "1")
                            }
                        }
                    }

                    // 失败提示
                    it.error?.let { error ->
                        if (error.customCode == 1005) {
                            // Error code 1005 still applies the returned skin through SkinUtils
                            // instead of toasting; every other code shows its message.
                            it.data?.let {
                                SkinUtils.applySkin(it)
                            }
                        } else {
                            ToastUtils.postShow(error.msg)
                        }
                        // 错误码不为 1000 时上报使用失败状态
                        if (error.customCode != 1000) {
                            // Every code except 1000, including 1005, also reports a failure with
                            // page_status "2" and the error's code and message.
                            it.data?.let {
                                reportStyleClick(it.id, "1", "2", error)
                            }
                        }
                    }
                    // Stored after every branch, loading states included, so the equality check
                    // above sees the latest handled state.
                    getViewModel()?.currentUseSkin = it
                }
            }
        }
    }

    /**
     * 观察当前皮肤信息，变化时进行更新选中TAG
     */
    private fun observeCurStyleChange() {
        viewLifecycleScope?.launchWhenStarted {
            // A null skin, or one that isn't a player style, is shown as the default skin, so the
            // adapter always gets a selection.
            KwPlayerStyleManager.getStyleInfo().collect {
                val curSkin = it?.skinInfo
                val displaySkin =
                    if (curSkin != null && SkinUtils.isPlayerStyle(curSkin)) curSkin else DefaultLiteSkin.INSTANCE.getDefaultSkin()
                adapter?.setSelectedSkin(displaySkin)
            }
        }
    }

    /**
     * Builds an ordered map in which the optional PAGE, page_status and error fields appear only
     * when given, then sends it under the current page path. Callers pass only the id on click,
     * "1"/"1" on success, "1"/"2" plus the error on failure, and "2" when destroyed mid-load.
     */
    fun reportStyleClick(
        styleId: Long,
        page: String? = null,
        pageStatus: String? = null,
        error: ErrorMessage? = null
    ) {
        val path = pagePath.generatePath()

        val callInfo = LinkedHashMap<String, String>().apply {
            put("page_id", pageId)
            put("elem_id", "click_player_style") // 元素id
            put("player_style", "$styleId")//播放页风格
            if (page != null) {
                put("PAGE", page)
            }
            if (pageStatus != null) {
                put("page_status", pageStatus) //进页后风格使用成功或失败
            }

            error?.let {
                put("err_reason", it.customCode.toString())
                put("err_msg", it.msg)
            }
        }
        StatReporter.sendLog(path, null, callInfo)
    }

    /**
     * Acts only when the expired trial skin is the active style: it reverts to the app skin, then
     * toasts the trial-expired text from the dress-up config, inside the view lifecycle scope.
     */
    override fun onTryTimeExpired(expiredSkin: SkinInfoForLite?) {
        expiredSkin?.let {
            val currentStyleId = KwPlayerStyleManager.getCurrentSkinId()
            Logger2.info("DecoratePlayerStyleFrg", "notifySkinTrialZero currentStyleId:${currentStyleId}, skinId: ${it.id}")
            if (currentStyleId == it.id) {
                viewLifecycleScope?.launch {
                    KwPlayerStyleManager.revertToAppSkinStyle()
                    val tips = SkinUtils.loadDressUpConfig().trialExpiredToast
                    ToastUtils.postShow(tips)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cleared so the first layout of the new view always builds the grid.
        lastWidth = 0
        adapter = createAdapter()
        getRecyclerView()?.adapter = adapter
        observeResult()
        observeCurStyleChange()

        layoutChangeListener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                Logger2.info("DecoratePlayerStyleFrg", "onLayoutChange")
                // Unchanged bounds are ignored only once a grid has been built; lastWidth 0 forces
                // the first build.
                if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom
                    && lastWidth != 0
                ) return
                refreshLayoutWidth()
            }
        }
        getRecyclerView()?.addOnLayoutChangeListener(layoutChangeListener)
    }

    override fun onDestroyView() {
        // The listener is detached from the current RecyclerView before its reference is dropped.
        // The decoration and width are cleared because they belonged to the destroyed view.
        layoutChangeListener?.let { getRecyclerView()?.removeOnLayoutChangeListener(it) }
        layoutChangeListener = null
        itemDecoration = null
        lastWidth = 0
        super.onDestroyView()
    }

    /**
     * If a skin use is still loading when the fragment is destroyed, it is reported with PAGE "2"
     * and no status.
     */
    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        val value = getViewModel()?.useSkinStateFlow?.value

        if (value?.isLoading == true) {
            value.data?.let {
                reportStyleClick(it.id, "2")
            }
        }
    }

    companion object
}
