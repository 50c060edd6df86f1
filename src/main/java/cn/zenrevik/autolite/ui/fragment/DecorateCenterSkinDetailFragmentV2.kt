/*
 * Shows one skin's detail page with a title, a description, a VIP badge, a horizontal image
 * gallery and a use button that doubles as a download progress bar. The skin comes from the "bean"
 * argument or, when that is missing, from a deep-link "id" that refreshData either resolves to the
 * default skin or hands to the view model to fetch. observerUseSkinState starts three collectors,
 * for download progress, use-skin state and skin detail, which drive the loading dialog, the
 * progress bar and the button text. initView builds the page once skinInfo is known, and
 * sendAppStyleUseLog reports use clicks, results, errors and leaving while a use is still loading.
 */
package cn.zenrevik.autolite.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.annotation.KwDeepLink
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.autolite.ui.view.LoadingDialog
import cn.zenrevik.autolite.uilib.SimpleProgressBar
import cn.zenrevik.autolite.viewmodel.skin.DecorateCenterViewModel
import cn.zenrevik.base.bean.skin.SkinInfoForLite
import cn.zenrevik.base.util.NumberUtils
import cn.zenrevik.base.util.StringUtils
import cn.zenrevik.statistics.SourceType

import app.ui.list.SkinImageAdapter
import app.deeplink3.DeepLinkHelper
import app.display2.DensityUtil
import app.display2.ResultMapper
import app.display2.ScreenResolution
import app.display2.ScreenUtil
import app.display2.ToastUtils
import app.repository.ErrorMessage
import logging.Logger2
import app.navigation.NavControllerProxy
import app.display.ScreenConfig
import app.skin3.Skinnable
import skin2.ResourceHelper
import app.stats3.StatReporter
import app.ui.DefaultSkin
import app.ui.MarginUtil
import app.ui.SkinUtils

import kotlin.math.abs

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

/**
 * Opened through launch or a deep link; as a Skinnable it recolors the use-button text in
 * applySkin.
 */
@KwDeepLink
class DecorateCenterSkinDetailFragmentV2 : BaseListFragment(), Skinnable {
    /**
     * Assigned in updatePageUI, so it stays null until initView has run; the posted layout code in
     * updateGallery repositions it later.
     */
    private var useBtn: View? = null
    private var gallery: RecyclerView? = null
    private var loadingDialog: LoadingDialog? = null
    private var useVip: ImageView? = null
    private var useTxt: TextView? = null
    private var useProgress: SimpleProgressBar? = null
    /**
     * Set only when no "bean" skin was passed; refreshData compares it with the default skin's
     * serial number to decide between a local value and a request.
     */
    private var skinSerialNumbers: String? = null
    /**
     * A new adapter is created on each updateGallery call.
     */
    private var galleryAdapter: SkinImageAdapter? = null

    /**
     * Once this is non-null, the skin detail collector ignores further results, so a skin passed
     * in the arguments takes priority over fetched data.
     */
    var skinInfo: SkinInfoForLite? = null
    var decorateCenterViewModel: DecorateCenterViewModel? = null

    companion object {

        private const val TAG = "DecorateCenterSkinDetailFragmentV2"
        /**
         * Label passed to the empty layout when updateAdapter finds no skin.
         */
        private const val typeName = "皮肤"

        /**
         * Putting a serializable SkinInfoForLite under "bean" in args lets onCreate skip the
         * deep-link id lookup and the network fetch.
         */
        fun launch(args: Bundle?) {
            NavControllerProxy.navigateTo(DecorateCenterSkinDetailFragmentV2::class.java, args)
        }
    }

    /**
     * Called on every gallery scroll so that the item nearest the middle stays full size and the
     * items beside it shrink.
     */
    private fun applyScaleTransformation() {
        val galleryViewGroup = gallery ?: return

        val centerX = galleryViewGroup.width / 2f

        for (i in 0 until galleryViewGroup.childCount) {
            val view = galleryViewGroup.getChildAt(i)
            val viewCenterX = (view.left + view.right) / 2f

            val distanceFromCenter = abs(centerX - viewCenterX)

            val normalizedDistance =
                NumberUtils.safeDivideFloat(distanceFromCenter, centerX)

            // Scale drops linearly with distance from the centre. For a 1000px gallery, centerX is
            // 500, and a child centred at 250 gives distance 250, normalized 0.5 and scale 0.91. A
            // child centred on an edge gets 0.82.
            val scale = 1f - (0.18f * normalizedDistance)

            view.scaleX = scale
            view.scaleY = scale

        }
    }

    override fun applySkin() {
        // applySkin can be called before onViewCreated has bound the views, so it returns until
        // then.
        if (useTxt == null) return

        // Uses the highlight color only when the shown skin is the one that is currently active.
        val info = skinInfo
        if (info != null && KwSkinManager.getCurrentSkinId() == info.id) {
            useTxt?.setTextColor(ResourceHelper.getColor(R.color.skin_use_txt))
        } else {
            useTxt?.setTextColor(ResourceHelper.getColor(R.color.player_txt_main))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // as? leaves skinInfo null when the key is missing or holds another type, and that
            // null sends the page down the fetch path.
            skinInfo = it.getSerializable("bean") as? SkinInfoForLite

            if (skinInfo == null) {
                // 没有传入皮肤信息时，从跳转参数里取皮肤编号
                Logger2.info(TAG, "skinInfo==null")
                // Only read when no "bean" skin was passed, for example when opened from a deep
                // link.
                skinSerialNumbers = DeepLinkHelper.getFragmentParam("id", this)

                Logger2.info(TAG, "skinSerialNumbers:$skinSerialNumbers")
            }
        }

        // Scoped to this fragment, so the flows collected below belong to this page only.
        decorateCenterViewModel = ViewModelProvider(this)[DecorateCenterViewModel::class.java]

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so the root's layout attributes are not resolved against
        // container; ScreenResolution chooses the layout variant.
        val contentView: View =
            inflater.inflate(ScreenResolution.getResourceForType(R.layout.activity_skin_detail_v2), null)

        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Moves the top logo down by dp_25 only when ScreenUtil reports the player as visible.
        if (ScreenUtil.isPlayerVisibleState()) {
            view.findViewById<View?>(R.id.iv_top_logo)?.let {
                MarginUtil.setMargins(it, R.dimen.dp_25, -1)
            }
        }


        view.findViewById<View?>(R.id.close)?.apply {
            setOnClickListener {
                NavControllerProxy.navigateUp()
            }
        }

        // The bar starts determinate so that setProgress values show as a filled fraction.
        useProgress = view.findViewById<SimpleProgressBar?>(R.id.use_progress)?.apply {
            setIndeterminate(false)
        }
        useTxt = view.findViewById(R.id.use_text)
        useVip = view.findViewById(R.id.use_vip)
        gallery = view.findViewById(R.id.gallery)

        // Without a skin, the collectors are started and data is requested; initView then runs
        // from refreshData's default-skin branch or from the detail collector.
        if (skinInfo == null) {
            Logger2.info(TAG, "http load skin info")
            observerUseSkinState()
            refreshData()
            return
        }

        initView(view)

        observerUseSkinState()
    }

    override fun refreshData() {
        when (skinSerialNumbers) {
            // The default skin is resolved locally with no request.
            DefaultSkin.INSTANCE.getDefaultSkin().serialNumber -> {
                skinInfo = DefaultSkin.INSTANCE.getDefaultSkin()
                // initView needs the fragment's view, so it is skipped if refreshData runs before
                // the view exists.
                view?.let {
                    initView(it)
                }
            }
            else -> {
                // A null serial number is sent as an empty string, and the result arrives through
                // skinDetailStateFlow.
                decorateCenterViewModel?.fetchSkinBySerialNumbers(skinSerialNumbers ?: "")
            }
        }
    }

    /**
     * A use attempt that is still loading when the fragment is destroyed is logged with PAGE "2".
     */
    override fun onFragmentDestroy() {
        super.onFragmentDestroy()

        decorateCenterViewModel?.useSkinStateFlow?.value?.let { uiState ->
            if (uiState.isLoading) {
                sendAppStyleUseLog(page = "2")
            }
        }
    }

    /**
     * The dialog is built on the activity, so it is dismissed here to keep it from staying open
     * after this view is gone.
     */
    override fun onDestroyView() {
        dismissDialog()
        loadingDialog = null
        super.onDestroyView()
    }

    /**
     * Hides the empty layout and fills in the texts, the button, the VIP badge and the gallery,
     * then styles the button by whether this skin is the active one. It can run from
     * onViewCreated, refreshData or the detail collector.
     */
    fun initView(view: View) {
        hideEmptyLayout()
        updatePageUI(view)

        updateVip()
        updateGallery(view)

        val isSkinInUse = skinInfo?.id == KwSkinManager.getCurrentSkinId()
        finishDownload(isSkinInUse)
    }

    override fun getPageId(): String {
        return "CustomStyling"
    }

    /**
     * Works in two stages: it wires the adapter, snap helper, spacing and scale listener right
     * away, then sizes and pads the gallery in a posted block once measurements exist.
     */
    private fun updateGallery(view: View) {
        val info = skinInfo ?: return

        // Width-based layouts get 15dp on each side of every item, and other layouts get none.
        info.let {
            gallery?.let {  rec ->
                val itemSpace = if (ScreenResolution.isBaseOnWidthType()) {
                    DensityUtil.dpToPxInt(15)
                } else {
                    DensityUtil.dpToPxInt(0)
                }

                galleryAdapter = SkinImageAdapter(requireContext())
                rec.adapter = galleryAdapter
                rec.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)

                // 使用LinearSnapHelper使滚动后自动对齐
                val snapHelper = androidx.recyclerview.widget.LinearSnapHelper()
                // The snap helper settles each fling with one item aligned, which works with the
                // side padding below to keep that item in the middle.
                snapHelper.attachToRecyclerView(rec)

                rec.addItemDecoration(SpaceItemDecoration(itemSpace))
                // 添加滚动监听器
                rec.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        applyScaleTransformation()
                    }
                })

                updateAdapter()
            }
        }

        // Posting defers this until after layout, when measuredWidth and the root's measuredHeight
        // hold real values.
        gallery?.post {
            val len = gallery?.measuredWidth ?: 0

            if (ScreenResolution.isBaseOnWidthType()) {
                val rootHeight = view.measuredHeight.toFloat()
                // The gallery takes 60% of the root height, with a top margin of 18% of that
                // height.
                val gHeight = 0.6f * rootHeight
                gallery?.let { rec ->
                    if (rec.layoutParams is ViewGroup.MarginLayoutParams) {
                        rec.layoutParams?.height = gHeight.toInt()

                        (rec.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                            (rootHeight * 0.18f).toInt()
                    }
                }

                val ratio = getItemRatio()

                // Each item is gHeight * ratio wide, and equal side padding centres one item. With
                // root 1000, gHeight is 600; ratio 0.68 gives an item 408 wide; a gallery 1200
                // wide then gets padding (1200 - 408) / 2 = 396.
                val padding = (len - (gHeight * ratio).toInt()) / 2
                gallery?.setPadding(padding, 0, padding, 0)

                MarginUtil.setMargins(
                    useBtn,
                    R.dimen.dp_50,
                    -1
                )

                Logger2.info(TAG, "hPadding: $padding, galleryWidth:$len, rootViewHeight:${view.measuredHeight}, screenHeight:${ScreenConfig.getAvailableHeight()}, ratio:$ratio")
            } else {
                MarginUtil.setMargins(
                    gallery,
                    R.dimen.dp_20,
                    -1
                )

                val screenHeight = ScreenConfig.getAvailableHeight()
                // Here the gallery is half the available screen height. Screen 800 gives gHeight
                // 400, ratio 1.5 gives an item 600 wide, and a gallery width of 1000 gives padding
                // 200.
                val gHeight = screenHeight * 0.5f

                // 获取 LayoutParams 实例
                val layoutParams = gallery?.layoutParams
                // 为 height 属性赋值
                layoutParams?.height = gHeight.toInt()

                val ratio = getItemRatio()
                val padding = (len - (gHeight * ratio).toInt()) / 2
                gallery?.setPadding(padding, 0, padding, 0)

                // 使用按钮底部对齐父容器
                useBtn?.let {
                    // Attaches the button to the parent's bottom and clears topToBottom, so it
                    // stays at the bottom with a dp_50 margin instead of following the view above
                    // it.
                    if (it.layoutParams is ConstraintLayout.LayoutParams) {
                        (it.layoutParams as ConstraintLayout.LayoutParams).bottomToBottom =
                            ConstraintLayout.LayoutParams.PARENT_ID
                        (it.layoutParams as ConstraintLayout.LayoutParams).topToBottom =
                            ConstraintLayout.LayoutParams.UNSET

                        (it.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                            DensityUtil.getDimensionPixelSize(
                                ScreenResolution.getResolvedDimension(R.dimen.dp_50)
                            )
                    }
                }

                Logger2.info(TAG, "hPadding: $padding, galleryWidth:$len, galleryWidth:$len, screenHeight:$screenHeight, ratio:$ratio")
            }

            // Returns to the first item after the padding change so that it starts centred.
            gallery?.scrollToPosition(0)
        }

    }

    /**
     * Gives the adapter the current skin, or shows the empty layout when there is no skin.
     */
    private fun updateAdapter() {
        skinInfo?.let {
            hideEmptyLayout()
            galleryAdapter?.updateInfo(it)

        } ?: run {
            showDataEmptyLayout(ResultMapper.emptyStatus, typeName)
        }
    }

    /**
     * 画廊条目的宽高比
     */
    private fun getItemRatio(): Float {
        // This is item width divided by gallery height. Width-based screens use tall items (0.71
        // on square screens, else 0.68), and other screens use wide ones (1.77 or 1.5).
        return if (ScreenResolution.isBaseOnWidthType()) {
            if (ScreenResolution.isSquare()) {
                0.71f
            } else {
                0.68f
            }
        } else {
            if (ScreenResolution.isGrandlandScreen()) {
                1.77f
            } else {
                1.5f
            }
        }
    }

    /**
     * Resources.getDrawable(int) loads the drawable without a theme, so this lint check is
     * suppressed.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun setImageDrawable(imageView: ImageView?, drawableRes: Int) {
        imageView?.let { safeImageView ->
            // 同时确保resources不为null
            safeImageView.resources?.let { resources ->
                val drawable = resources.getDrawable(drawableRes)
                safeImageView.setImageDrawable(drawable)
            }
        }
    }

    private fun updateVip() {
        val currentSkinInfo = skinInfo ?: return

        // vipLevel 1 shows the VIP icon, 2 shows the qcvip icon, and any other value hides the
        // badge.
        when (currentSkinInfo.vipLevel) {
            1 -> {
                useVip?.visibility = View.VISIBLE
                setImageDrawable(useVip, R.drawable.list_icon_vip)
            }
            2 -> {
                useVip?.visibility = View.VISIBLE
                setImageDrawable(useVip, R.drawable.list_icon_qcvip)
            }
            else -> {
                useVip?.visibility = View.GONE
            }
        }

    }

    /**
     * Sets the title and description, falling back to empty text when either is null, then binds
     * the use button.
     */
    private fun updatePageUI(view: View) {
        val currentSkinInfo = skinInfo ?: return

        view.findViewById<TextView>(R.id.title)?.let {
            it.text = currentSkinInfo.name ?: ""
        }

        view.findViewById<TextView>(R.id.description)?.let {
            MarginUtil.setMargins(it, R.dimen.dp_15, -1)
            it.text = currentSkinInfo.desc ?: ""
        }
        useBtn = view.findViewById(R.id.use_btn)

        // Reads skinInfo when clicked rather than when bound. Choosing another skin starts
        // useSkinCharge and logs the click with no PAGE or status, while choosing the active skin
        // only shows a toast.
        useBtn?.setOnClickListener {
            skinInfo?.let { si ->
                val currentSkinId = KwSkinManager.getCurrentSkinId()
                if (currentSkinId != si.id) {
                    decorateCenterViewModel?.useSkinCharge(si)

                    //  点击使用时日志
                    sendAppStyleUseLog()
                } else {
                    ToastUtils.postShow(getString(R.string.decorate_center_use_tips))
                }

            }
        }
    }

    /**
     * launchWhenStarted on the view lifecycle holds these collectors back until the view is at
     * least STARTED; each launch below watches one view model flow.
     */
    private fun observerUseSkinState() {
        viewLifecycleScope?.launchWhenStarted {
            // 观察下载进度
            launch {
                decorateCenterViewModel?.skinDownloadProgress?.collectLatest { progress ->
                    decorateCenterViewModel?.useSkinStateFlow?.value?.let { uiState ->
                        if (uiState.isLoading) {
                            // Progress is a fraction from 0 to 1. Values at or below 0.1 leave the
                            // text as it is, except during authentication, where the text is reset
                            // to 0.0%.
                            if (progress > 0.1) {
                                setDownloadProgress(progress)
                            } else {
                                if (uiState.isAuthentication) {
                                    setDownloadProgress(0f)
                                }
                            }
                        }
                    }
                }
            }

            // 观察使用皮肤
            launch {
                // A state equal to currentUseSkin is skipped, and each handled state is stored
                // there at the end, so a value collected again, for example after the view returns
                // to STARTED, does not repeat toasts, logs or skin changes.
                decorateCenterViewModel?.useSkinStateFlow?.collectLatest { uiState ->
                    if (uiState != decorateCenterViewModel?.currentUseSkin) {
                        uiState.let {
                            val info = it.data
                            val error = it.error

                            Logger2.info(TAG, "useSkinStateFlow skinName:${info?.name} errorCode:${error?.customCode}, msg:${error?.msg}")

                            if (it.isLoading) {
                                startDownload()

                                showLoading()

                            } else {
                                hideLoading()

                                // A state cancelled or finished with a trial resets the button to
                                // the not-in-use style.
                                if (it.cancelByTry || it.finishedByTry) {
                                    finishDownload(false)
                                }
                            }

                            if (it.isAuthentication) {
                                setDownloadProgress(0f)
                            }

                            // A non-null useSuccess sets the button style; only true adds a
                            // success log with PAGE "1" and page_status "1".
                            if (it.useSuccess != null) {
                                finishDownload(it.useSuccess!!)

                                if (it.useSuccess == true) {
                                    sendAppStyleUseLog(page = "1", pageStatus = "1")
                                }
                            }

                            if (error != null) {
                                // Code 1005 applies the skin locally through SkinUtils instead of
                                // showing the message.
                                if (error.customCode == 1005) {
                                    skinInfo?.let { si ->
                                        SkinUtils.applySkin(si)
                                    }

                                } else {
                                    ToastUtils.postShow(error.msg)
                                }

                                // Every error code except 1000 is also logged with PAGE "1",
                                // page_status "2" and the error details.
                                if (error.customCode != 1000) {
                                    sendAppStyleUseLog(page = "1", pageStatus = "2", errorMessage = error)
                                }
                            }

                            // 更新状态
                            decorateCenterViewModel?.currentUseSkin = it
                        }
                    }
                }
            }

            // 观察皮肤详情（没有传入皮肤信息时使用）
            launch {
                // Handles the fetched detail: loading shows the loading layout, an empty list
                // shows an empty layout, an error shows the failure layout, and otherwise the
                // first entry becomes skinInfo.
                decorateCenterViewModel?.skinDetailStateFlow?.collectLatest { uiState ->
                    // 优先使用外部传入的 skinInfo，跳过本地请求结果
                    if (skinInfo != null) {
                        Logger2.info(TAG, "skinDetailStateFlow-have skinInfo return")
                        return@collectLatest
                    }

                    when {
                        uiState.isLoading -> {
                            showDataLoadingLayout()
                        }
                        uiState.error == null -> {
                            // 取出结果
                            val res = uiState.data?.list?.firstOrNull()
                            // Only the first entry of the list is used; the rest are ignored.
                            if (res == null) {
                                showDataEmptyLayout(ResultMapper.emptyStatus, "皮肤数据")
                            } else {
                                skinInfo = res.skinInfo
                                view?.let {
                                    initView(it)
                                }
                            }
                        }
                        else -> {
                            showDataEmptyLayout(ResultMapper.failureStatus, "")
                        }
                    }
                }
            }

        }

    }

    /**
     * An existing dialog that is showing and has a window is kept. Otherwise any stale dialog is
     * dismissed and a new one is shown, which can be cancelled by touching outside it.
     */
    private fun showLoading() {
        loadingDialog?.apply {
            // 已显示且窗口正常时不再重复显示
            if (isShowing && window != null) return
        }

        dismissDialog()

        loadingDialog = LoadingDialog(requireActivity()).apply {
            setCanceledOnTouchOutside(true)
            showLoading()
            show()
        }
    }

    /**
     * Always drops the reference, even when the dialog was not showing, so the next showLoading
     * builds a new one.
     */
    private fun dismissDialog() {
        loadingDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
        loadingDialog = null
    }

    /**
     * Calls the dialog's own hideLoading first, then dismisses it and clears the reference.
     */
    private fun hideLoading() {
        loadingDialog?.hideLoading()
        dismissDialog()
    }

    /**
     * Posted to the progress bar so it runs on the UI thread in order with the other progress
     * updates; the VIP badge is hidden while downloading.
     */
    private fun startDownload() {
        useProgress?.post {
            useVip?.visibility = View.GONE
            useProgress?.setIndeterminate(false)
        }
    }

    private fun setDownloadProgress(progress: Float) {
        useProgress?.post {
            // 直接使用 progress 的百分比值
            val downloadPercentage = progress * 100
            // The fraction is shown as a percentage with one decimal: 0.456 gives 45.6, shown as
            // 下载中(45.6%).
            useTxt?.setText("下载中(${StringUtils.formatString("%.1f", downloadPercentage)}%)")
            useProgress?.setProgress(progress)
        }
    }

    /**
     * Both outcomes take the button text from the view model; success uses the highlight text
     * color and main track color, and failure uses the normal text color and page-background
     * track.
     */
    private fun finishDownload(success: Boolean) {
        useProgress?.post {
            if (success) {
                useTxt?.setText(decorateCenterViewModel?.getUseButtonText(skinInfo))
                useTxt?.setTextColor(ResourceHelper.getColor(R.color.skin_use_txt))
                useProgress?.setTrackColorRes(R.color.fg_main_base)
            } else {
                useTxt?.setText(decorateCenterViewModel?.getUseButtonText(skinInfo))
                useTxt?.setTextColor(ResourceHelper.getColor(R.color.player_txt_main))
                useProgress?.setTrackColorRes(R.color.bg_page)
            }
            useProgress?.setIndeterminate(false)
        }
    }

    /**
     * 皮肤使用日志
     */
    private fun sendAppStyleUseLog(page: String? = null, pageStatus: String? = null, errorMessage: ErrorMessage? = null) {
        // 创建事件路径
        val path = SourceType.makeSourceTypeWithRoot(pagePath)
            .appendChild("立即使用")
            .generatePath()

        // The event path is pagePath plus the child "立即使用". A null skinInfo makes skin the string
        // "null", and PAGE, page_status and the error fields are added only when given.
        val logParams = mutableMapOf<String, String>().apply {
            put("page_id", pageId)
            put("elem_id", "click_skin")
            put("skin", skinInfo?.id.toString())

            if (page != null)  put("PAGE", page)
            if (pageStatus != null) put("page_status", pageStatus)
            if (errorMessage != null) {
                put("err_reason", errorMessage.customCode.toString())
                put("err_msg", errorMessage.msg)
            }
        }

        StatReporter.sendLog(path, null, logParams)
    }

    /** 滑动间隔 */
    class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        /**
         * Adds space on both the left and right, so neighbouring items are 2 * space apart; with
         * 15dp that makes a 30dp gap.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // 在每个item的右侧添加间隔
            outRect.right = space

            // 可以根据需要调整其他方向的间隔
            outRect.left = space
        }
    }

}
