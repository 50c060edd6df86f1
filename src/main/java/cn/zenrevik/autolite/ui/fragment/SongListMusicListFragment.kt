/*
 * Shows the paged songs of one song list, taken from a serialized argument or from a deep-link id
 * and name. onCreate gets the view model, reads the parameters, builds the list source key and
 * requests the first page once. refreshData and loadMoreData both request page mPn of size RN. The
 * stateFlow collector shows loading only over an empty list. It renders errors together with any
 * partial data, and on success it turns load-more off once the shown count reaches the total.
 * Every rendered result then uses up the mAutoPlay flag.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.deeplink3.DeepLinkHelper
import app.display2.MusicListUtils
import app.display2.ResultMapper
import cn.zenrevik.autolite.annotation.KwDeepLink
import cn.zenrevik.autolite.playcontrol.loadmore.SongListLoader
import cn.zenrevik.autolite.viewmodel.BaseSaveDataVM
import cn.zenrevik.autolite.viewmodel.songlist.SongListMusicListViewModel
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.pay.viewmodle.MusicListType
import logging.Logger2

@KwDeepLink
class SongListMusicListFragment :
    BaseSongListListFragment(MusicListType.SONG_LIST_MUSIC_LIST) {

    companion object {
        private const val TAG = "SongListMusicListFragment"
    }


    private lateinit var mMusicListViewModel: SongListMusicListViewModel
    private var searchKey : String = ""

    /** Plays the whole list once after data arrives, if requested. */
    fun autoPlayIfNeeded() {
        // The flag is cleared before playing, so only the first rendered result after it was set
        // starts playback.
        if (mAutoPlay) {
            mAutoPlay = false
            if (!isDataEmpty()) {
                autoPlayAllMusic()
            }
        }
    }

    private fun loadInitParams() {
        // A serialized "songlist" argument takes precedence; if it is present but not a
        // SongListInfo, mSongListInfo is left as it was.
        val serializable = arguments?.getSerializable("songlist")
        if (serializable != null) {
            if (serializable is SongListInfo) {
                mSongListInfo = serializable
            }
        } else {
            // With neither an argument nor a deep-link id, the method returns here, so searchKey
            // and mAutoPlay are not read either.
            val id = DeepLinkHelper.getFragmentParam("id", this) ?: return
            // A missing name becomes an empty string, but the id alone is enough to build the
            // info.
            val name = DeepLinkHelper.getFragmentParam("name", this) ?: ""
            mSongListInfo = SongListInfo()
            mSongListInfo.setId(id)
            mSongListInfo.setName(name)
        }
        searchKey = arguments?.getString("searchKey", "") ?: ""
        try {
            // Only the deep link sets autoPlay; a case-insensitive "true" enables it, and anything
            // else leaves it false.
            mAutoPlay = DeepLinkHelper.getFragmentParam("autoPlay", this)?.toBoolean() ?: false
        }catch (e: Exception){

        }

    }

    override fun getPagingParam(): SongListLoader?  = mMusicListViewModel.getLoadMoreHelper()

    override fun curViewModel(): BaseSaveDataVM<Music> = mMusicListViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun loadMoreData() {
        super.loadMoreData()

        // Requests the page given by the current mPn with page size RN.
        mMusicListViewModel.fetchSongListMusic(mSongListInfo, mPn, RN)
    }

    override fun observeStateWhenStart() {
        Logger2.info(TAG, "observeStateWhenStart")
        super.observeStateWhenStart()

        viewLifecycleScope?.launchWhenStarted {
            mMusicListViewModel.stateFlow.collect {
                if (it.isLoading) {
                    if (isDataEmpty()) {
                        showLoadingLayout()
                    }
                } else if (it.error != null) {
                    // An error still renders whatever list came with it, together with the error's
                    // own code.
                    val data = it.data?.getList()
                    val errorCode = it.error!!.customCode
                    updateData(data, errorCode)
                    autoPlayIfNeeded()
                } else {
                    // A success without a data object or list is dropped without any update or
                    // autoplay.
                    val dataList = it.data ?: return@collect
                    val data = dataList.getList() ?: return@collect
                    // The count is checked before updateData adds this batch, so with 100 shown of
                    // a total of 100 load-more turns off, while with 60 of 100 it stays on.
                    if (getCurrentPageCount() >= dataList.getTotal()) {
                        setLoadEnable(false)
                    }
                    Logger2.debug(
                        TAG,
                        "adapterTotal:${getCurrentPageCount()},dataTotal:${dataList.getTotal()}"
                    )
                    MusicListUtils.run { data.setSourcePath(pagePath.generatePath(), true) }
                    // error is null in this branch, so the code is always
                    // ResultMapper.failureStatus.
                    val code = it.error?.customCode ?: ResultMapper.failureStatus
                    updateData(data, code)
                    autoPlayIfNeeded()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger2.info(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // The view model is created in onCreate, ahead of any use in refreshData.
        mMusicListViewModel = ViewModelProvider(this).get(SongListMusicListViewModel::class.java)
        loadInitParams()
        // The source key joins searchKey and the id, so "rock" and "42" give
        // "search_songlist_rock42", and with no search key it is just "search_songlist_42".
        mListFrom = "search_songlist_${searchKey}${mSongListInfo.getId()}"
        // The first fetch goes through the view model's runOnce.
        mMusicListViewModel.runOnce {
            refreshData()
        }
    }
    override fun refreshData() {
        super.refreshData()

        mMusicListViewModel.fetchSongListMusic(mSongListInfo, mPn, RN)
    }
}
