/*
 * Shows one artist's songs, taking the artist from a serialized fragment argument or, failing
 * that, from deep-link parameters. onCreate resolves the artist, builds the view model and starts
 * the first fetch. Once the view starts, every state the view model emits goes to an
 * ArtistMusicListCollector, which filters it and pushes the rows back into this fragment. Refresh
 * and load-more both go through the same view-model request.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cn.zenrevik.autolite.annotation.KwDeepLink
import cn.zenrevik.autolite.playcontrol.loadmore.LoadMoreBase
import cn.zenrevik.autolite.viewmodel.BaseSaveDataVM
import cn.zenrevik.autolite.viewmodel.artist.ArtistMusicListViewModel
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.ArtistInfo
import cn.zenrevik.pay.viewmodle.MusicListType
import app.deeplink3.DeepLinkHelper
import logging.Logger2

/**
 * @ClassName：ArtistMusicListFragment
 */
@KwDeepLink
class ArtistMusicListFragment : MusicListFragment(MusicListType.ARTIST_MUSIC_LIST) {
    /**
     * Assigned in loadInitParams during onCreate; reading it earlier throws, and the collector
     * compares every incoming state's artist id against it.
     */
    lateinit var mArtistInfo: ArtistInfo
    private lateinit var mMusicListViewModel: ArtistMusicListViewModel

    companion object {
        private const val TAG = "ArtistMusicListFragment"
    }

    /**
     * Set only from the deep-link "autoPlay" parameter; the collector resets it after the first
     * settled state.
     */
    var mAutoPlay = false

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger2.info(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // Keyed on this fragment's viewModelStore, so the same view model and its state are handed
        // back when the fragment is recreated.
        mMusicListViewModel =
            ViewModelProvider(viewModelStore, ArtistMusicListViewModel.createFactory()).get(ArtistMusicListViewModel::class.java)
        // Must run before the next two statements, both of which read mArtistInfo.
        loadInitParams()
        mListFrom = "artist_" + mArtistInfo.getId()
        // The initial fetch is handed to the view model's runOnce rather than being called
        // directly.
        mMusicListViewModel.runOnce {
            this.refreshData()
        }
    }

    override fun onStart() {
        Logger2.info(TAG, "onStart")
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mArtistInfo.getName() != null) {
            setTitle(mArtistInfo.getName())
        }
    }

    override fun observeStateWhenStart() {
        Logger2.info(TAG, "observeStateWhenStart")
        super.observeStateWhenStart()
        // launchWhenStarted suspends collection while the view lifecycle is below STARTED, so no
        // states are processed for a hidden view.
        viewLifecycleScope?.launchWhenStarted {
            mMusicListViewModel.state
                .collect(ArtistMusicListCollector(this@ArtistMusicListFragment))
        }
    }

    private fun loadInitParams() {
        val arguments = arguments
        // A serialized ArtistInfo argument takes precedence; the deep-link branch below only runs
        // when it is missing or of another type.
        var artistInfo: ArtistInfo? = arguments?.getSerializable("artistInfo") as? ArtistInfo
        if (artistInfo == null) {
            try {
                // Any value other than "true" (ignoring case), or a missing parameter, leaves
                // auto-play off.
                val autoPlay = DeepLinkHelper.getFragmentParam("autoPlay", this)?.toBoolean() ?: false
                mAutoPlay = autoPlay
            } catch (ignored: Exception) {
            }
            // Either parameter may come back null; the ArtistInfo is still built with whatever was
            // found.
            val artistId = DeepLinkHelper.getFragmentParam("id", this)
            val title = DeepLinkHelper.getFragmentParam("title", this)
            artistInfo = ArtistInfo()
            artistInfo.setId(artistId)
            artistInfo.setName(title)
        }
        mArtistInfo = artistInfo
    }

    override fun refreshData() {
        super.refreshData()
        // Refresh and load-more send the same request; which page is fetched depends only on mPn
        // at the moment of the call.
        mMusicListViewModel.fetchArtistMusic(mArtistInfo, mPn, RN)
    }

    override fun loadMoreData() {
        super.loadMoreData()
        mMusicListViewModel.fetchArtistMusic(mArtistInfo, mPn, RN)
    }

    override fun onFragmentDestroy() {
        Logger2.info(TAG, "onDestroy")
        super.onFragmentDestroy()
    }

    override fun onStop() {
        Logger2.info(TAG, "onStop")
        super.onStop()
    }

    override fun curViewModel(): BaseSaveDataVM<Music>? {
        return mMusicListViewModel
    }

    override fun getPagingParam(): LoadMoreBase? {
        return mMusicListViewModel.getLoadMoreInfo()
    }

    override fun setTitle(title: String) {
        super.setTitle(title)
    }
}
