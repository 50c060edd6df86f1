/*
 * Keeps the artists loaded so far in dataList and shows them in a grid whose span and cover size
 * are worked out from the screen width. The subclass creates the adapter and starts loading from
 * observeStateWhenStart. Each result goes to updateData, which appends it, notifies the adapter of
 * the inserted range and calls loadNextPage. clearDataList empties the list and calls onPageReset,
 * so that loading starts again at the first page.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.display2.ResultMapper
import app.grid.GridSpacingDecoration
import app.display2.GridLayoutHelper
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.adapter.BaseArtistListAdapter
import cn.zenrevik.autolite.ui.adapter.KwListAdapter
import cn.zenrevik.autolite.ui.view.KwGridLayoutManager

/**
 * A paged grid of artists: subclasses give the adapter and load the pages; each page arrives
 * through updateData, which appends it or shows the empty or error state.
 */
abstract class BaseArtistListFragment<D> : BaseListFragment() {

    fun interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Outlives the view: onDestroyView drops only the adapter, so a rebuilt view hands the same
     * items to its new adapter.
     */
    val dataList: MutableList<D> = ArrayList()
    private var adapter: BaseArtistListAdapter<D>? = null
    private var itemClickListener: OnItemClickListener? = null

    abstract fun createAdapter(): BaseArtistListAdapter<D>

    /** Moves the paging on by one page. */
    open fun loadNextPage() {}

    /** Called when the list starts again from its first page. */
    open fun onPageReset() {}

    /**
     * Runs last in onViewCreated, after the adapter and refresh layout are bound, so results it
     * collects can go straight to updateData.
     */
    open fun observeStateWhenStart() {}

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun clearDataList() {
        dataList.clear()
        adapter?.setItems(dataList)
        onPageReset()
    }

    override fun getCurrentPageCount(): Int = dataList.size

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_artist_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setScrollBar(view.findViewById(R.id.common_scroll_bar))
        setRefreshLayout(view.findViewById(R.id.common_refresh_layout))
        val spacing = resources.getDimensionPixelSize(R.dimen.kw_cell_spacing)
        val grid = GridLayoutHelper.computeGridLayout(GridLayoutHelper.getAvailableWidth(spacing * 2), spacing * 2,
            resources.getDimensionPixelSize(R.dimen.kw_album_grid_edge_margin))
        // grid.first is the span count and grid.second the cover edge, which is used for both
        // cover width and height.
        val span = grid.first
        val listAdapter = createAdapter()
        adapter = listAdapter
        // The fragment's listener is read at click time, so setOnItemClickListener works whether
        // it is called before or after the view exists.
        listAdapter.setItemClickListener(object : KwListAdapter.OnItemClickListener<D, BaseArtistListAdapter.ArtistViewHolder> {
            override fun onItemClick(adapter: KwListAdapter<D, BaseArtistListAdapter.ArtistViewHolder>, position: Int) {
                itemClickListener?.onItemClick(position)
            }
        })
        listAdapter.setCoverSize(grid.second, grid.second)
        listAdapter.setItems(dataList)
        view.findViewById<RecyclerView>(R.id.rv_common)?.apply {
            layoutManager = KwGridLayoutManager(context, span, RecyclerView.VERTICAL, false)
            handleDecoration(this, GridSpacingDecoration(span, spacing, false))
            this.adapter = listAdapter
        }
        bindRefreshLayout()
        observeStateWhenStart()
    }

    /** Appends a loaded page; with nothing to show, shows the state the status gives. */
    fun updateData(list: List<D>?, status: Int) {
        hideDataLoadingLayout()
        if (!list.isNullOrEmpty()) {
            // Example: with 20 items held and a page of 10, items 20 to 29 are reported as
            // inserted.
            val start = dataList.size
            dataList.addAll(list)
            adapter?.notifyItemRangeInserted(start, list.size)
            loadNextPage()
        }
        // An empty page keeps the list showing when items are already held; only an empty list
        // gets the empty state: emptyStatus when a list came back, the given status when the list
        // is null.
        if (dataList.isEmpty()) {
            showDataEmptyLayout(if (list != null) ResultMapper.emptyStatus else status, NAME_ARTIST)
        } else {
            hideEmptyLayout()
        }
    }

    override fun onDestroyView() {
        adapter = null
        super.onDestroyView()
    }
}
