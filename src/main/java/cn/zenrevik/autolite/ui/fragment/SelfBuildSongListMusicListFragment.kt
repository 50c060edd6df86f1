/*
 * Shows the songs of a user-created song list, found by its name rather than by an id.
 * onViewCreated does the setup in order: it builds the view model, reads the name and the autoPlay
 * flag, subscribes to network events, and triggers the first refresh. refreshData stamps the time
 * and asks the view model to fetch by name. The collector in observeStateWhenStart renders each
 * emitted state and uses up the autoPlay flag. onResume retries while the list is still empty, and
 * onDestroyView drops the network subscription.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.deeplink3.DeepLinkHelper
import app.display2.MusicListUtils
import app.display2.ResultMapper
import app.observer.NetworkListener as CloudObserver
import app.user.UserInfoHelper
import cn.zenrevik.autolite.annotation.KwDeepLink
import cn.zenrevik.autolite.viewmodel.selfbuild.SelfBuildMusicListViewModel
import cn.zenrevik.pay.viewmodle.MusicListType
import events.EventBus
import events.EventKind
import logging.Logger2

@KwDeepLink
class SelfBuildSongListMusicListFragment :
    MusicListFragment(MusicListType.USER_CREATE_MUSIC_LIST) {

    companion object {
        private const val TAG = "SelfBuildSongListMusicListFragment"
        private const val EMPTY_REFRESH_INTERVAL_MS = 1000L
    }

    var musicListName: String? = null

    private lateinit var mMusicListViewModel: SelfBuildMusicListViewModel
    private var lastRefreshTime = 0L
    var autoPlay = false

    private fun loadInitParams() {

        // An explicit "musicListName" argument wins; the deep-link "name" is read only when that
        // argument is absent.
        val name = arguments?.getString("musicListName") ?: DeepLinkHelper.getDeepLinkString("name", this)
        name?.let {
            this.musicListName = it
            // The list source key joins the user's uid and the name directly, so uid "7" and name
            // "Road" give "self_build_list_7Road".
            mListFrom = "self_build_list_${UserInfoHelper.getUserInfo().getUid()}${it}"
            this.setTitle(it)
        }
        try {
            // Only the deep link can turn this on, and only a case-insensitive "true" does so; a
            // missing or other value leaves it false.
            autoPlay = DeepLinkHelper.getDeepLinkString("autoPlay", this)?.toBoolean() ?: false
        } catch (e: Exception) {
        }

    }

    override fun observeStateWhenStart() {
        Logger2.info(TAG, "observeStateWhenStart")
        super.observeStateWhenStart()

        viewLifecycleScope?.launchWhenStarted {
            mMusicListViewModel.currentMusicList.collect { state ->
                if (state.isLoading) {
                    // The loading layout appears only over an empty list, so a refresh keeps
                    // existing songs visible.
                    if (isDataEmpty()) {
                        showLoadingLayout()
                    }
                } else {
                    val musicList = state.data
                    MusicListUtils.run { musicList?.getMusics().addSourcePsrc(pagePath.generatePath(), true) }
                    val data = state.data?.toMutableList()
                    // When there is no error, the fallback code ResultMapper.failureStatus is
                    // passed along with the data.
                    val errorCode = state.error?.customCode ?: ResultMapper.failureStatus
                    updateData(data, errorCode)

                    // Load-more is switched off after every finished state, because fetches here
                    // take only a name and no page.
                    setLoadEnable(false)
                    if (autoPlay) {
                        // The flag is cleared before playing, so later emissions such as a
                        // network-triggered refresh never start playback again.
                        autoPlay = false
                        if (!isDataEmpty()) {
                            autoPlayAllMusic()
                        }
                    }
                }

            }
        }
    }

    override fun onStart() {
        Logger2.info(TAG, "onStart")
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mMusicListViewModel = ViewModelProvider(
            this.viewModelStore,
            SelfBuildMusicListViewModel.createFactory()
        )
            .get(SelfBuildMusicListViewModel::class.java)
        loadInitParams()

        // The attach here is paired with the detach in onDestroyView, so each created view holds
        // exactly one subscription.
        EventBus.getInstance().attach(EventKind.CLOUD, cloudObserver)
        // runOnce sits on a view model stored in this fragment's viewModelStore, so it is tied to
        // that store rather than to each recreated view.
        mMusicListViewModel.runOnce {
            refreshData()
        }
    }

    override fun refreshData() {
        // The timestamp is taken before the fetch, and onResume compares against it to throttle
        // retries.
        lastRefreshTime = SystemClock.elapsedRealtime()
        super.refreshData()
        musicListName?.also {
            mMusicListViewModel.fetchSongListMusicList(it)
        } ?: run {
            Logger2.warn(TAG, "musicListName is null")
        }
    }

    /**
     * Regaining the network triggers a refetch; onRefresh is a no-op.
     */
    private val cloudObserver = object : CloudObserver {
        override fun onNetworkChanged(isAvaiable: Boolean) {
            if (isAvaiable) {
                refreshData()
            }
        }

        override fun onRefresh() {
        }
    }

    override fun onResume() {
        super.onResume()
        // For example, after a refresh at 10,000 ms of elapsed time, a resume at 10,800 ms (a gap
        // of 800) is skipped, while a resume at 11,200 ms (a gap of 1,200) refetches.
        if (musicListName != null &&
            isDataEmpty() &&
            SystemClock.elapsedRealtime() - lastRefreshTime > EMPTY_REFRESH_INTERVAL_MS
        ) {
            Logger2.debug(TAG, "onResume data empty, retry refreshData")
            refreshData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getInstance().detach(EventKind.CLOUD, cloudObserver)
    }

}
