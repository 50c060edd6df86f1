/*
 * Shows the available audio qualities in a dialog, split into a high-quality grid and a normal
 * grid, and reports the tapped bitrate through an overridable hook. The superclass is built with
 * initOnCreate false, so its constructor only inflates the layout and calls loadEmptyView to bind
 * views, title and buttons. This class's init block then fills the two lists in loadData and only
 * afterwards calls initView, because getWidthAndHeight computes the size from those lists.
 * notifyDataChange re-splits the same input and marks the item whose bitrate equals currentQuality
 * as checked. setViewLocation moves the window to the bottom-left, shifted by the system insets.
 */
package cn.zenrevik.autolite.ui.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.adapter.HighQualityAdapter
import cn.zenrevik.autolite.ui.adapter.KwListAdapter
import cn.zenrevik.autolite.ui.adapter.QualityAdapter
import cn.zenrevik.autolite.util.ImmersiveUtils
import cn.zenrevik.base.bean.MusicQuality
import app.config2.AppConfigHolder
import app.grid.GridSpacingDecoration
import app.main.setPosition
import app.ui.list.DetailViewHolder
import app.ui.list.QualityItem
import app.ui.list.SkinItemHolder
import logging.Logger2
import skin.SkinObserver
import app.display.ScreenConfig
import app.display2.QualityUtils
import app.display2.ScreenResolution
import skin.SkinManager
import kotlin.math.min

/**
 * 播放音质和下载音质的对话框
 */
open class BaseQualityDialog(
    context: Context,
    qualityList: List<QualityItem>,
    type: KwDialog.DialogType
) :
    KwDialog(context, type, false) {

    /**
     * Views bound in loadEmptyView; every use goes through a safe call, so nothing happens to them
     * while they are null.
     */
    private var closeButton: ImageView? = null
    private var backgroundLayout: RelativeLayout? = null
    private var highQualityRecycler: RecyclerView? = null
    private var qualityRecycler: RecyclerView? = null
    private var titleText: TextView? = null
    private var downloadButton: TextView? = null

    private val logTag = "PlayQualityDialog"

    /**
     * Filled by loadData and notifyDataChange from allQualities, keeping input order: bitrates at
     * or above MusicQuality.DB.ordinal go to highQualities, the rest to normalQualities.
     */
    val highQualities: MutableList<QualityItem> = ArrayList<QualityItem>()
    val normalQualities: MutableList<QualityItem> = ArrayList<QualityItem>()
    /**
     * Bitrate that notifyDataChange marks as checked; for a download dialog with a non-empty list,
     * the init block replaces it with the last item's bitrate.
     */
    var currentQuality = QualityUtils.getCurrentQuality()

    /**
     * Pixel sizes that getWidthAndHeight adds up to rebuild the dialog height from its parts.
     */
    val titleHeight = context.resources.getDimensionPixelSize(R.dimen.quality_dialog_title_height)
    val edgePadding = context.resources.getDimensionPixelSize(R.dimen.quality_dialog_edge_padding)
    private val itemSpacing =
        context.resources.getDimensionPixelSize(R.dimen.quality_dialog_item_spacing)
    val bottomPadding = context.resources.getDimensionPixelSize(R.dimen.quality_compact_padding)
    val itemHeight = context.resources.getDimensionPixelSize(R.dimen.quality_dialog_item_height)
    val sectionHeight =
        context.resources.getDimensionPixelSize(R.dimen.quality_dialog_section_height)
    val footerHeight = context.resources.getDimensionPixelSize(R.dimen.quality_dialog_footer_height)
    val subtitleHeight =
        context.resources.getDimensionPixelSize(R.dimen.quality_dialog_subtitle_height)


    /**
     * The unsplit constructor list; both loadData and notifyDataChange rebuild the two sections
     * from it on every call.
     */
    private var allQualities: List<QualityItem>? = null
    private val highQualityAdapter: HighQualityAdapter = HighQualityAdapter(context, type)
    private val qualityAdapter: QualityAdapter = QualityAdapter(context, type)
    /**
     * On a skin change only the high-quality grid is redrawn; the observer is registered only
     * while the dialog is attached to a window.
     */
    private val adapterObserver: SkinObserver = SkinObserver { observable, skinComponentType ->
        highQualityAdapter?.notifyDataSetChanged()
    }

    init {
        // For downloads the last entry of the list becomes the preselected quality; an empty list
        // keeps the value from QualityUtils.
        if (type == DialogType.DOWNLOAD_QUALITY && qualityList.isNotEmpty()) {
            currentQuality = qualityList[qualityList.size - 1].bitrate
            Logger2.d(logTag, "下载音质弹框 init currentQuality:$currentQuality")
        }
        this.allQualities = qualityList
        // Both grids forward a tap to onQualitySelected with the item's bitrate; a null item is
        // ignored.
        qualityAdapter.setItemClickListener(object : KwListAdapter.OnItemClickListener<QualityItem, DetailViewHolder> {
            override fun onItemClick(adapter: KwListAdapter<QualityItem, DetailViewHolder>, position: Int) {
                val quality = adapter.getItem(position)
                quality?.let { onQualitySelected(it.bitrate) }
            }
        })
        highQualityAdapter?.setItemClickListener (object : KwListAdapter.OnItemClickListener<QualityItem, SkinItemHolder> {
            override fun onItemClick(adapter: KwListAdapter<QualityItem, SkinItemHolder>, position: Int) {
                val quality = adapter.getItem(position)
                quality?.let { onQualitySelected(it.bitrate) }
            }
        })
        // Order matters: loadData fills the lists that getWidthAndHeight reads inside initView.
        // Without it first, both lists would be empty and the low-quality sizing would be used.
        loadData()
        super.initView()
    }

    private fun setHighQualityManager(qualityCount: Int) {
        // The span count comes from the app config and depends on how many high qualities there
        // are.
        val spanCount = AppConfigHolder.impl.getHighQualitySpanCount(qualityCount)
        this.highQualityRecycler?.addItemDecoration(
            GridSpacingDecoration(
                spanCount, itemSpacing, false
            )
        )
        // Scrolling is off in both directions, so the rows must fit inside the height computed by
        // getWidthAndHeight.
        this.highQualityRecycler?.setLayoutManager(object : GridLayoutManager(
            context, spanCount, RecyclerView.VERTICAL, false
        ) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        })
    }

    private fun setQualityManager() {
        // The span count depends on whether a high-quality section exists, so this must run after
        // highQualities has been filled.
        val spanCount = AppConfigHolder.impl.getQualitySpanCount(hasHighQualities())

        this.qualityRecycler?.setLayoutManager(object : GridLayoutManager(
            context, spanCount, RecyclerView.VERTICAL, false
        ) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        })
        qualityRecycler?.addItemDecoration(
            GridSpacingDecoration(
                spanCount, itemSpacing, false
            )
        )
    }

    /**
     * For each non-empty section, installs the grid layout manager, the adapter and the data; an
     * empty section is hidden. Does nothing when allQualities is null.
     */
    fun loadData() {
        val qualities = this.allQualities
        if (qualities != null) {
            highQualities.clear()
            normalQualities.clear()

            for (quality in qualities) {
                // The boundary value counts as high: a bitrate equal to MusicQuality.DB.ordinal
                // goes to highQualities.
                if (quality.bitrate >= MusicQuality.DB.ordinal) {
                    highQualities.add(quality)
                } else {
                    normalQualities.add(quality)
                }
            }

            if (highQualities.size > 0) {
                setHighQualityManager(highQualities.size)
                highQualityRecycler?.visibility = View.VISIBLE
                highQualityRecycler?.adapter = highQualityAdapter
                highQualityAdapter?.setData(highQualities)
            } else {
                highQualityRecycler?.visibility = View.GONE
            }

            if (normalQualities.size > 0) {
                setQualityManager()
                qualityRecycler?.visibility = View.VISIBLE
                qualityRecycler?.adapter = qualityAdapter
                qualityAdapter?.setData(normalQualities)
            } else {
                qualityRecycler?.visibility = View.GONE
            }
            Logger2.d(logTag, "测试音质弹框 loadData")
        }
    }

    /**
     * Sets checked on every item whose bitrate equals currentQuality and clears it on the rest.
     * Unlike loadData, it only pushes data and visibility, relying on the layout managers and
     * adapters that loadData installed.
     */
    fun notifyDataChange() {
        val qualities = this.allQualities
        if (qualities != null) {
            highQualities.clear()
            normalQualities.clear()

            for (quality in qualities) {
                // Each item is compared on its own, so duplicate bitrates would all end up
                // checked.
                if (quality.bitrate == currentQuality) {
                    quality.checked = true
                    Logger2.d(
                        logTag,
                        "测试音质弹框 notifyDataChange 当前选中 " + quality.bitrate + ",currentQuality:" + currentQuality
                    )
                } else {
                    quality.checked = false
                }
                if (quality.bitrate >= MusicQuality.DB.ordinal) {
                    highQualities.add(quality)
                } else {
                    normalQualities.add(quality)
                }
            }

            if (highQualities.size > 0) {
                highQualityRecycler?.visibility = View.VISIBLE
                highQualityAdapter?.setData(highQualities)
            } else {
                highQualityRecycler?.visibility = View.GONE
            }

            if (normalQualities.size > 0) {
                qualityRecycler?.visibility = View.VISIBLE
                qualityAdapter?.setData(normalQualities)
            } else {
                qualityRecycler?.visibility = View.GONE
            }
            Logger2.d(logTag, "测试音质弹框 notifyDataChange")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_quality_dialog
    }

    /**
     * The dialog starts at the full available area, and the height is then rebuilt from the row
     * count. Only the isPortraitLayout() branches keep the available width.
     */
    override fun getWidthAndHeight(): IntArray {
        // The compact branches never touch the height, so it stays at the full available height,
        // and they only set the width.
        var width: Int
        var height = ScreenConfig.getAvailableHeight()
        width = ScreenConfig.getAvailableWidth()
        Logger2.d(logTag, "测试音质弹框 getWidthAndHeight showHeight:" + height + " showWidth:" + width)
        val padding = edgePadding
        // Cap for non-compact layouts that leaves edgePadding above and below; e.g. 720 px
        // available with 20 px padding caps the height at 680.
        val maxAllowedHeight = height - padding * 2

        if (highQualities.size > 0) {
            val dialogWidth = context.resources.getDimension(R.dimen.quality_dialog_high_quality_width).toInt()
            if (isPortraitLayout()) {
                // More than two normal qualities take two rows of itemHeight plus edgePadding,
                // otherwise one row. Example with title 80, edge 20, subtitle 40, section 100,
                // item 60, footer 90, bottom 10 and three normal items: 80+40+40+100+160+90+10 =
                // 520.
                if (normalQualities.size > 2) {
                    height =
                        titleHeight + edgePadding * 2 + subtitleHeight + sectionHeight + (itemHeight + edgePadding) * 2 + footerHeight + bottomPadding
                } else {
                    height =
                        titleHeight + edgePadding * 2 + subtitleHeight + sectionHeight + itemHeight + edgePadding + footerHeight + bottomPadding
                }
            } else if (isCompactLayout()) {
                width = dialogWidth
            } else {
                if (normalQualities.size > 2) {
                    height =
                        titleHeight + edgePadding * 2 + subtitleHeight + sectionHeight + (itemHeight + edgePadding) * 2 + footerHeight + bottomPadding
                } else {
                    height =
                        titleHeight + edgePadding * 2 + subtitleHeight + sectionHeight + itemHeight + edgePadding + footerHeight + bottomPadding
                }
                width = dialogWidth
            }
        } else {
            // Without high qualities no sectionHeight is added, and padding, which equals
            // edgePadding, is subtracted once.
            val dialogWidth = context.resources.getDimension(R.dimen.quality_dialog_low_quality_width).toInt()
            if (isPortraitLayout()) {
                if (normalQualities.size > 2) {
                    height =
                        titleHeight + edgePadding * 2 + subtitleHeight + (itemHeight + edgePadding) * 2 + footerHeight + bottomPadding - padding
                } else {
                    height =
                        titleHeight + edgePadding * 2 + subtitleHeight + itemHeight + edgePadding + footerHeight + bottomPadding - padding
                }
            } else if (isCompactLayout()) {
                width = dialogWidth
            } else {
                val sectionHeadHeight = edgePadding * 2 + subtitleHeight
                // The medium layout adds one row per normal quality, up to four rows; five or more
                // items still get four.
                if (normalQualities.size == 1) {
                    height =
                        titleHeight + sectionHeadHeight + itemHeight + edgePadding + footerHeight + bottomPadding - padding
                } else if (normalQualities.size == 2) {
                    height =
                        titleHeight + sectionHeadHeight + (itemHeight + edgePadding) * 2 + footerHeight + bottomPadding - padding
                } else if (normalQualities.size == 3) {
                    height =
                        titleHeight + sectionHeadHeight + (itemHeight + edgePadding) * 3 + footerHeight + bottomPadding - padding
                } else {
                    height =
                        titleHeight + sectionHeadHeight + (itemHeight + edgePadding) * 4 + footerHeight + bottomPadding - padding
                }
                width = dialogWidth
            }
        }

        // Compact heights skip the clamp and keep the full available height.
        if (!isCompactLayout()) {
            height = min(height, maxAllowedHeight)
        }
        Logger2.d(logTag, "测试音质弹框 getWidthAndHeight width: $width,$height,$maxAllowedHeight")
        return intArrayOf(width, height)
    }

    /**
     * Called from the KwDialog constructor, before this class's init block. Binds the views, sets
     * the title and download button by dialog type and picks the background for the screen kind.
     * Returns early when the inflated view is null.
     */
    override fun loadEmptyView() {
        val view = this.view
        if (view == null) {
            return
        }
        backgroundLayout = view.findViewById<RelativeLayout?>(R.id.konw_quality_dialog_layout)
        titleText = view.findViewById<TextView?>(R.id.quality_dialog_title)
        closeButton = view.findViewById<ImageView?>(R.id.btn_close)
        downloadButton = view.findViewById<TextView?>(R.id.txt_quality_download)

        // 根据弹框类型设置不同的UI
        if (type == DialogType.DOWNLOAD_QUALITY) {
            // 下载音质弹框，显示下载按钮
            downloadButton?.visibility = View.VISIBLE
            titleText?.text = "下载"
            downloadButton?.setOnClickListener { v: View? -> onDownloadRequested() }
        } else {
            // 播放音质弹框，隐藏下载按钮
            downloadButton?.visibility = View.GONE
            titleText?.text = "音质"
        }

        closeButton?.setOnClickListener { v: View? -> dismiss() }

        // Portrait is checked first, so it wins if a screen also reports the compact type; the
        // same order decides the branches in getWidthAndHeight.
        if (isPortraitLayout()) {
            this.backgroundLayout?.setBackgroundResource(R.drawable.bg_quality_large)
        } else if (isCompactLayout()) {
            this.backgroundLayout?.setBackgroundResource(R.drawable.bg_quality_small)
        } else {
            this.backgroundLayout?.setBackgroundResource(R.drawable.bg_quality_medium)
        }

        highQualityRecycler = view.findViewById<RecyclerView>(R.id.recycler_high_quality)
        qualityRecycler = view.findViewById<RecyclerView>(R.id.recycler_quality_all)
    }

    /**
     * Adding on attach and removing on detach keeps SkinManager from holding the observer after
     * the dialog leaves the window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinManager.getInstance().addObserver(adapterObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinManager.getInstance().removeObserver(adapterObserver)
    }

    /**
     * Called when the user selects a quality level
     * @param quality The selected quality bitrate
     */
    open fun onQualitySelected(quality: Int) {
    }

    /**
     * Called when the download button is clicked
     */
    open fun onDownloadRequested() {
    }

    /**
     * The base call applies the screen-layout flag, the app-config attribute adjustment, centered
     * gravity and the size; this override then re-anchors the window to the bottom-left and sets
     * the dim.
     */
    override fun setViewLocation(size: IntArray) {
        super.setViewLocation(size)
        val dialogWindow = this.getWindow()
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.START or Gravity.BOTTOM)
            dialogWindow.setLayout(size[0], size[1])

            val layoutParams = dialogWindow.attributes
            // layoutParams is the same attributes object, so this dim takes effect when it is
            // assigned back below.
            dialogWindow.getAttributes().dimAmount = 0.5f
            val horizontalOffset: Int
            val verticalOffset: Int
            // Only the medium layout adds dimension-based offsets on top of the left and bottom
            // insets; portrait and compact use the insets alone.
            if (!isPortraitLayout() && !isCompactLayout()) {
                horizontalOffset = dialogWindow.context.resources
                    .getDimensionPixelSize(R.dimen.quality_dialog_portrait_offset_x) + ImmersiveUtils.getLeftInset()
                verticalOffset = dialogWindow.context.resources
                    .getDimensionPixelSize(R.dimen.quality_dialog_portrait_offset_y) + ImmersiveUtils.getBottomInset()
            } else {
                horizontalOffset = ImmersiveUtils.getLeftInset()
                verticalOffset = ImmersiveUtils.getBottomInset()
            }

            setPosition(horizontalOffset, verticalOffset)
            dialogWindow.attributes = layoutParams
        }
    }

    /**
     * Read by setQualityManager, so its answer is only meaningful after loadData has split the
     * list.
     */
    fun hasHighQualities(): Boolean {
        return highQualities.size > 0
    }


    fun isCompactLayout(): Boolean {
        return ScreenResolution.isGrandlandScreen()
    }

    fun isPortraitLayout(): Boolean {
        return ScreenResolution.isPortraitType()
    }
}
