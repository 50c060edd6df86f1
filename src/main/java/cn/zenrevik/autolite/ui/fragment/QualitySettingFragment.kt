/*
 * Builds the audio-quality settings screen from two grids that never scroll, each filled from
 * QualityUtils: a general quality list and a play-quality list. Clicking an item in either grid
 * passes its bitrate to setUserQuality. setUserQuality ignores the current quality, applies a new
 * one, reloads both lists when it succeeds, and reports the outcome to statistics. onViewCreated
 * must find the RecyclerViews before calling loadData, because loadData creates and attaches the
 * adapters on its first non-empty run. onDestroyView drops every view-bound reference so the next
 * view starts fresh.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.annotation.KwDeepLink
import cn.zenrevik.autolite.ui.adapter.KwListAdapter
import cn.zenrevik.autolite.ui.view.KwGridLayoutManager
import cn.zenrevik.autolite.ui.view.KwTopView
import cn.zenrevik.autolite.util.QualityFrom
import cn.zenrevik.base.util.DimensionUtils
import cn.zenrevik.statistics.SourceType
import app.grid.GridSpacingDecoration as SpaceItemDecoration
import app.display2.ScreenResolution as LayoutResolver
import app.display2.QualityUtils
import logging.Logger
import app.ui.list.QualityAdapter2
import app.ui.list.QualityItem
import app.ui.list.QualityListAdapter
import app.ui.list.QualityViewHolder
import app.ui.list.SkinItemViewHolder
import app.display.ScreenConfig
import app.config2.AppConfigHolder
import app.stats3.StatReporter

@KwDeepLink
class QualitySettingFragment : BaseFragment() {
    /**
     * Created lazily in loadData. It stays null until its list is first non-empty, and it is null
     * again after onDestroyView.
     */
    private var normalAdapter: QualityAdapter2? = null
    private var highQualityAdapter: QualityListAdapter? = null
    private var rvQuality: RecyclerView? = null
    private var rvHighQuality: RecyclerView? = null
    private var topView: KwTopView? = null
    /**
     * Grid manager for the play-quality list. Once it is non-null, setViewSize has already
     * configured that list, so the decoration is not added twice for the same view.
     */
    var gridLayoutManager: KwGridLayoutManager? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every screen class resolves to the same layout resource.
        return inflater.inflate(
            LayoutResolver.resolveDimension(
                landscape = R.layout.fragment_quality_setting, narrowland = R.layout.fragment_quality_setting,
                mediumland = R.layout.fragment_quality_setting, grandland = R.layout.fragment_quality_setting,
                portrait = R.layout.fragment_quality_setting,
                square = R.layout.fragment_quality_setting
            ), container, false
        )
    }

    /**
     * Detaching the adapters before clearing the fields means the old RecyclerViews keep no
     * adapter. Resetting the adapters and the grid manager to null makes loadData and setViewSize
     * rebuild them for the next view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        rvQuality?.adapter = null
        rvHighQuality?.adapter = null
        normalAdapter = null
        highQualityAdapter = null
        rvQuality = null
        rvHighQuality = null
        topView = null
        gridLayoutManager = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        topView = view.findViewById(R.id.tv_quality_top)
        topView?.run {
            setTitle("音质设置")
            setBackListener(TopViewBackListener())
        }
        rvQuality = view.findViewById(R.id.rv_quality)
        rvHighQuality = view.findViewById(R.id.rv_high_quality)
        val margin = DimensionUtils.getDimensionPixels(KwApp.getInstance(), R.dimen.quality_list_column_margin, 32)
        // The same span count drives both the decoration and the grid manager, so the spacing
        // matches the number of columns.
        val span = AppConfigHolder.impl.getSpanCount()
        // This uses the imported SpaceItemDecoration alias, not the local GridSpacingDecoration
        // used for the play-quality grid.
        rvQuality?.addItemDecoration(SpaceItemDecoration(span, margin, false))
        rvQuality?.layoutManager = object : GridLayoutManager(context, span, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }

        // This call must come before the click listeners are set, because it creates the adapters.
        // If a list is empty or the context is null, the adapter stays null and the safe call
        // below attaches no listener.
        loadData()
        normalAdapter?.setItemClickListener(object : KwListAdapter.OnItemClickListener<QualityItem, QualityViewHolder> {
            override fun onItemClick(adapter: KwListAdapter<QualityItem, QualityViewHolder>, position: Int) {
                val qualityItem = adapter.getItem(position)
                qualityItem?.apply {
                    setUserQuality(bitrate)
                }
            }
        })
        highQualityAdapter?.setItemClickListener(object : KwListAdapter.OnItemClickListener<QualityItem, SkinItemViewHolder> {
            override fun onItemClick(adapter: KwListAdapter<QualityItem, SkinItemViewHolder>, position: Int) {
                val qualityItem = adapter.getItem(position)
                qualityItem?.apply {
                    setUserQuality(bitrate)
                }
            }
        })
    }

    /**
     * An empty list leaves its adapter and grid untouched. The first non-empty result creates and
     * attaches the adapter, and later calls only replace its data.
     */
    private fun loadData() {
        val qualityItems = QualityUtils.getQualityItems()
        val playQualityItems = QualityUtils.getPlayQualityItems()
        if (qualityItems.isNotEmpty()) {
            if (normalAdapter == null) {
                normalAdapter = context?.let { QualityAdapter2(it) }
                rvQuality?.adapter = normalAdapter
                normalAdapter?.setData(qualityItems)
            } else {
                normalAdapter!!.setData(qualityItems)
            }
        }
        if (playQualityItems.isNotEmpty()) {
            // The play-quality grid gets one column per item, so all items sit in a single row.
            // For example, 4 items give 4 spans, each item taking 1.
            setViewSize(playQualityItems.size)
            if (highQualityAdapter == null) {
                highQualityAdapter = context?.let { QualityListAdapter(it) }
                rvHighQuality?.adapter = highQualityAdapter
                highQualityAdapter?.setData(playQualityItems)
            } else {
                highQualityAdapter!!.setData(playQualityItems)
            }
        }
    }

    private fun setTopViewMargin(topView: KwTopView) {
        if (topView.layoutParams is ViewGroup.MarginLayoutParams) {
            val layoutParams = topView.layoutParams as ViewGroup.MarginLayoutParams
            val margin = ((context?.resources?.getDimensionPixelSize(R.dimen.dp_65) ?: 130) - (context?.resources?.getDimensionPixelSize(R.dimen.quality_list_selector_size)
                ?: 80)) / 2
            layoutParams.topMargin = margin
            topView.layoutParams = layoutParams
        }
    }

    /**
     * Only the first call builds the grid. Later calls, even with a different item count, keep the
     * existing span count and decoration.
     */
    private fun setViewSize(qualityItemSize: Int) {
        Logger.i("BaseFragment", "setViewSize: $qualityItemSize")
        if (gridLayoutManager == null) {
            gridLayoutManager = object: KwGridLayoutManager(context, qualityItemSize) {
                override fun canScrollVertically(): Boolean {
                    return false
                }

                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
            // Each item takes exactly one span, which keeps the item-count-as-columns layout to
            // one row.
            gridLayoutManager?.spanSizeLookup = SingleSpanLookup()
            val margin = DimensionUtils.getDimensionPixels(context, R.dimen.quality_list_column_margin, 32)
            // The column count equals the item count, so the inner edges split the margin. With a
            // single item, GridSpacingDecoration adds no offsets at all.
            val decoration = createGridDecoration(qualityItemSize, margin)
            rvHighQuality?.layoutManager = gridLayoutManager
            rvHighQuality?.addItemDecoration(decoration)
        }
    }

    /**
     * Called by both grids' click listeners with the clicked item's bitrate.
     */
    fun setUserQuality(qualityType: Int) {
        Logger.log("BaseFragment", "setUserQuality: $qualityType")
        // Choosing the quality that is already active returns early: nothing is reloaded and no
        // statistic is logged.
        if (qualityType == QualityUtils.getCurrentQuality()) {
            Logger.i("BaseFragment", "setUserQuality: 当前音质已是该音质")
            return
        }
        // On failure the lists are not reloaded, but the page status is still reported below.
        val result = QualityUtils.setUserQuality(qualityType, QualityFrom.MINE, false)
        if (result) {
            loadData()
        }
        val generatePath = SourceType.makeSourceTypeWithRoot(getPagePath()).generatePath()
        // The last argument is 1 when setting the quality succeeded and 2 when it failed.
        StatReporter.logPageStatus(generatePath, "quality", "Quality", qualityType, if (result) 1 else 2)
    }


    /**
     * The same package's GridSpacingDecoration applies horizontal half-spacing between columns
     * only.
     */
    private fun createGridDecoration(span: Int, space: Int) : RecyclerView.ItemDecoration {

        return GridSpacingDecoration(span, space)
    }

    override fun getPageId(): String {
        return "Quality"
    }

}
