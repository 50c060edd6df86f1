/*
 * Shows the music inside a song list the user has collected, fetched page by page through
 * SongListMusicListViewModel. onCreate gets the view model, reads the song list from the
 * arguments, builds the list key and passes the first refresh to runOnce. refreshData and
 * loadMoreData both ask the view model for page mPn of size RN. observeStateWhenStart collects the
 * view model's state, shows loading only while the list is empty, and otherwise tags the songs
 * with this page's source path before handing them to updateData.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cn.zenrevik.autolite.playcontrol.loadmore.LoadMoreBase
import cn.zenrevik.autolite.viewmodel.BaseSaveDataVM
import cn.zenrevik.autolite.viewmodel.songlist.SongListMusicListViewModel
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.SongListInfo
import kotlinx.coroutines.launch
import logging.Logger2
import app.user.UserInfoHelper
import app.display2.MusicListUtils
import app.display2.ResultMapper

/**
- 歌单列表 收藏的
 */
class CollectSongListListFragment : BaseSongListListFragment() {

    companion object {
        private const val TAG = "CollectSongListListFragment"
    }

    private lateinit var collectListModel: SongListMusicListViewModel

    override fun loadMoreData() {
        super.loadMoreData()
        // super runs first, so whatever paging state the base class changes is in place before mPn
        // is read here.
        collectListModel.fetchSongListMusic(mSongListInfo, mPn, RN)
    }

    override fun observeStateWhenStart() {
        Logger2.info(TAG, "observeStateWhenStart")
        super.observeStateWhenStart()
        viewLifecycleScope?.launchWhenStarted {
            launch {
                collectListModel.stateFlow.collect {
                    if (it.isLoading) {
                        // The loading layout only replaces an empty list, so items already on
                        // screen stay visible while a further page loads.
                        if (isDataEmpty()) {
                            showLoadingLayout()
                        }
                    } else {
                        val list = it.data
                        // Runs on a possibly null list and stamps each song with the path built
                        // from pagePath.
                        MusicListUtils.run { list?.list.addSourcePsrc(pagePath.generatePath(), true) }
                        // Uses the error's custom code, or ResultMapper.failureStatus when the
                        // state carries no error.
                        updateData(list?.list, it.error?.customCode ?: ResultMapper.failureStatus)
                    }
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger2.info(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        collectListModel = ViewModelProvider(this).get(SongListMusicListViewModel::class.java)
        // The cast throws if the "songlist" argument is missing, so callers must supply it.
        mSongListInfo = arguments?.getSerializable("songlist") as SongListInfo
        // Example: user id 42 and song list id 7 give "collect_songlist_427", with no separator
        // between the two ids.
        mListFrom = "collect_songlist_" + UserInfoHelper.getUserInfo().userId + mSongListInfo.id

        collectListModel.runOnce {
            refreshData()
        }
    }

    override fun onStart() {
        Logger2.info(TAG, "onStart")
        super.onStart()
    }

    override fun refreshData() {
        super.refreshData()
        collectListModel.fetchSongListMusic(mSongListInfo, mPn, RN)
    }

    override fun curViewModel(): BaseSaveDataVM<Music> {
        return collectListModel
    }

    override fun getPagingParam(): LoadMoreBase? {
        return collectListModel.getLoadMoreHelper()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }


}
