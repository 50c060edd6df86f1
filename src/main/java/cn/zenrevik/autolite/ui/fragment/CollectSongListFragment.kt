/*
 * Shows the signed-in user's collected song lists as a nested, paged list with its top bar hidden.
 * Page requests go to CollectSongListViewModel, whose state flow is collected while the fragment
 * is started to fill, clear or close the list. A click opens the chosen song list. A long click
 * fetches that list's songs through SongListMusicListViewModel and plays them. Both view models
 * are created in onCreate, and at most one playback fetch is kept in clickPlayJob, which onPause
 * cancels.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import cn.zenrevik.autolite.R
import app.display2.ResultMapper
import app.display2.ToastUtils
import logging.Logger2
import app.navigation.NavControllerProxy
import app.playback2.PlayStateManager
import app.stats3.StatReporter
import app.user.UserInfoHelper
import cn.zenrevik.autolite.viewmodel.collect.CollectSongListViewModel
import cn.zenrevik.autolite.viewmodel.songlist.SongListMusicListViewModel
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.statistics.SourceType
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class CollectSongListFragment : SongListListFragment() {
    companion object {
        private const val TAG = "CollectAlbumFragment"
    }

    override fun isNestedFragment() = true

    private lateinit var mCollectViewModel: CollectSongListViewModel

    private lateinit var mMusicListViewModel: SongListMusicListViewModel

    override fun setTitle(title: String) {
        // The passed title is ignored; the collected-song-list string resource is always shown.
        super.setTitle(requireContext().getString(R.string.title_collect_songlist))
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Fetches only when the view model holds no rows, so a list it already loaded is kept
        // rather than requested again.
        if (mCollectViewModel.isEmpty) {
            refreshData()
        }
    }

    override fun refreshData() {
        mCollectViewModel.fetchCollectSongList(mPn, rN)
    }

    override fun loadMoreData() {
        super.loadMoreData()
        // Requests the page number that super.loadMoreData leaves in mPn.
        mCollectViewModel.fetchCollectSongList(mPn, rN)
    }

    private var clickPlayJob: Job? = null
    
    override fun onPause() {
        // Cancels a pending long-click fetch so its songs are not played after the fragment stops
        // being resumed.
        clickPlayJob?.cancel()
        clickPlayJob = null
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Paging resumes after the last page the view model loaded, or starts at 0 when it has no
        // state; this and the row restore run before super.onViewCreated.
        mPn = mCollectViewModel.state?.loadedPageEnd ?: 0 
        mCollectViewModel.restoreListDatasIfNeed()


        super.onViewCreated(view, savedInstanceState)
        getTopBar().visibility = View.GONE
        mOnClickListener = (object : BaseAlbumListFragment.OnItemClickListener {
            override fun onItemClick(position: Int) {
                clickPlayJob?.cancel()
                val bundle = Bundle()
                bundle.putSerializable("songlist", mDataList[position])
                bundle.putString("keyPageId", "UserFavorite")
                bundle.putSerializable("keyPagePath", SourceType.makeSourceTypeWithRoot(pagePath).appendChild("歌单列表"))
                NavControllerProxy.navigateTo(
                    CollectSongListListFragment::class.java,
                    bundle
                )
                val pagePathCode = pagePath.generatePath()
                val eid = "AL"
                val kwId = mDataList[position].id
                StatReporter.logListElemClick("songlist", "UserFavorite", pagePathCode, eid, kwId)
            }

            override fun onItemLongClick(position: Int) {
                val songListInfo: SongListInfo? = mDataList.getOrNull(position)
                if(songListInfo == null){
                    return
                }

                // Capture the id now so the coroutine does not read the list after it changes; the
                // chosen song list is fetched from its first page.
                val sid = songListInfo.id
                // Uses the same "collect_songlist_" plus user id prefix as the adapter's playFrom,
                // with the song list id appended.
                val key = "collect_songlist_${UserInfoHelper.getUserInfo().userId}" + songListInfo.id
                val pn : Int = 0
                // Only the latest long click may start playback, so any earlier fetch is cancelled
                // first.
                clickPlayJob?.cancel()
                clickPlayJob =
                    viewLifecycleScope?.launch {
                        val pair = mMusicListViewModel.fetchSongsForPlayback(songListInfo, pn, rN)
                        if (pair == null) {
                            ToastUtils.postShow("获取歌曲列表失败")
                            return@launch
                        }

                        // The fetch suspends, so playback starts only if the job is still active
                        // and the fragment is resumed. The row index is looked up again by id
                        // because the list may have been refreshed meanwhile; if the list is gone,
                        // nothing plays.
                        if (isActive && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            val index = mDataList.indexOfFirst { it.id == sid }
                            if (index != -1) {
                                handleClickPlay(pair.filterNotNull(),key,index)
                            }
                        }
                    }


            }

        })
    }

    override fun observeStateWhenStart() {
        Logger2.debug(TAG, "observeStateWhenStart")
        super.observeStateWhenStart()
        // Marks the adapter's rows with the same source prefix as the long-click playback key.
        getAdapter()?.playFrom = "collect_songlist_" + UserInfoHelper.getUserInfo().userId
        viewLifecycleScope?.launchWhenStarted {
            launch {
                PlayStateManager.playingMusicFlow.collectLatest {
                    getAdapter()?.refreshPlayingState()
                }
            }

            launch {
                mCollectViewModel.getSongListStateFlow().collect {
                    if (it.isLoading) {
                        // The loading layout appears only for an empty list, so rows stay visible
                        // while another page loads.
                        if (mDataList.isEmpty()) {
                            showDataLoadingLayout()
                        }
                    } else {
                        stopLoadMore(true)
                        stopRefresh(true)
                        if (!it.isLoadMore) {
                            // A result that is not a load-more replaces the list instead of being
                            // appended.
                            mDataList.clear()
                        } // 下拉刷新时先清空

                        val listData = it.data?.list?.toMutableList()

                        // Without an error object, the generic failure status from ResultMapper is
                        // passed.
                        updateData(listData, it.error?.customCode ?: ResultMapper.failureStatus)
                        // Stops further paging once every row is loaded: with a total of 30 and 30
                        // rows shown, 30 >= 30 turns load-more off.
                        if ((it.data != null) && (getCurrentPageCount() >= it.data.total)) {
                            setLoadEnable(false)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger2.debug(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // Both lateinit view models must be set here, because onViewCreated and
        // onFragmentFirstVisible read them.
        mCollectViewModel =
            ViewModelProvider(viewModelStore, CollectSongListViewModel.createFactory()).get(
                CollectSongListViewModel::class.java
            )

        mMusicListViewModel = ViewModelProvider(this).get(SongListMusicListViewModel::class.java)
    }
}
