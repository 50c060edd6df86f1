/*
 * Base fragment for lists of song-list entries using SongListListAdapter; refreshData does
 * nothing, and each loadMoreData call runs the parent's handling and then advances mPn by one.
 */
package cn.zenrevik.autolite.ui.fragment

import cn.zenrevik.autolite.ui.adapter.PlayingListAdapter
import cn.zenrevik.autolite.ui.adapter.SongListListAdapter
import cn.zenrevik.base.bean.quku.SongListInfo

open class SongListListFragment : BaseAlbumListFragment<SongListInfo>() {
    var mPn = 0
    val rN = 100

    override fun refreshData() {
    }

    override fun createAlbumListAdapter(): PlayingListAdapter<SongListInfo> {
        return SongListListAdapter(requireContext())
    }


    override fun loadMoreData() {
        super.loadMoreData()

        mPn++
    }


}
