/*
 * A paged artist list fragment backed by ArtistDetailListAdapter. loadNextPage only advances
 * pageIndex from 0, onPageReset does nothing, and pageSize is read once from AppConfigHolder at
 * construction.
 */
package cn.zenrevik.autolite.ui.fragment

import cn.zenrevik.autolite.ui.adapter.ArtistDetailListAdapter
import cn.zenrevik.autolite.ui.adapter.BaseArtistListAdapter
import cn.zenrevik.base.bean.quku.ArtistInfo
import app.config2.AppConfigHolder

open class ArtistDetailListFragment : BaseArtistListFragment<ArtistInfo>() {

    var pageIndex = 0
        private set
    val pageSize = AppConfigHolder.impl.getPageSize()

    override fun loadNextPage() {
        pageIndex++
    }

    override fun createAdapter(): BaseArtistListAdapter<ArtistInfo> = ArtistDetailListAdapter(requireContext())

    override fun onPageReset() {

    }
}
