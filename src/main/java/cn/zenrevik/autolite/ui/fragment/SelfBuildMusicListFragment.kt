/*
 * Shows the signed-in user's self-built music lists and sends taps to a list's detail page and
 * long presses to playback. In onCreate, the view model gets a fetch action that calls
 * refreshData. In onViewCreated, the view model is prepared before the base view setup runs. While
 * the fragment is started, observeStateWhenStart collects the musicLists flow into the page and
 * refreshes the adapter's playing marks whenever the playing track changes. Only the
 * playRequestJob started by the latest long press can still start playback, because every click
 * cancels the one before it.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.display2.MusicListUtils
import app.display2.ResultMapper
import app.display2.ScreenResolution
import app.display2.ToastUtils
import app.navigation.NavControllerProxy
import app.playback2.PlayStateManager
import app.user.UserInfoHelper
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.annotation.KwDeepLink
import cn.zenrevik.autolite.ui.adapter.SongListAdapter
import cn.zenrevik.autolite.viewmodel.selfbuild.SelfBuildMusicListViewModel
import cn.zenrevik.base.bean.MusicList
import cn.zenrevik.statistics.SourceType
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import logging.Logger2

@KwDeepLink
class SelfBuildMusicListFragment : BaseAlbumListFragment<MusicList>() {


    companion object {

        private const val TAG = "SelfBuildMusicListFragment"

        fun launch(args: Bundle) {
            NavControllerProxy.navigateTo(SelfBuildMusicListFragment::class.java, args)
        }
    }

    /**
     * Each click cancels this job first, so a slower, older song fetch cannot start playback after
     * a newer request.
     */
    private var playRequestJob: Job? = null

    private var songListAdapter: SongListAdapter? = null

    /**
     * Created on first access through this fragment's viewModelStore and the view model's own
     * factory, so it is scoped to the fragment rather than to its view.
     */
    private val mMusicListViewModel: SelfBuildMusicListViewModel by lazy {
        val factory: ViewModelProvider.Factory =
            SelfBuildMusicListViewModel.createFactory()
        val viewModelProvider = ViewModelProvider(viewModelStore, factory)
        viewModelProvider[SelfBuildMusicListViewModel::class.java]
    }

    override fun observeStateWhenStart() {
        super.observeStateWhenStart()

        // Tags playback with the user id, so user id 42 gives "self_build_list_42"; long press
        // appends the list name to this form.
        getAdapter()?.playFrom = "self_build_list_" + UserInfoHelper.getUserInfo().userId
        Logger2.info(TAG, "observeStateWhenStart playFrom->${getAdapter()?.playFrom}")
        // launchWhenStarted pauses both collectors below STARTED; collectLatest drops an
        // unfinished refresh when a newer playing track arrives.
        viewLifecycleScope?.launchWhenStarted {
            launch {
                PlayStateManager.playingMusicFlow.collectLatest {
                    getAdapter()?.refreshPlayingState()
                }
            }

            launch {
                mMusicListViewModel.musicLists.collect { result ->
                    Logger2.info(TAG, "observeStateWhenStart collect playFrom->${getAdapter()?.playFrom}")
                    when {
                        result.isLoading -> {
                            // The loading layout appears only when nothing is shown yet, so a
                            // reload keeps the existing items visible.
                            if (mDataList.isEmpty()) showDataLoadingLayout()
                        }
                        else -> {
                            // Every non-loading result, success or failure, ends both spinners; a
                            // missing error code falls back to failureStatus, and load-more is
                            // switched off each time, so only refreshData fetches again.
                            stopLoadMore(true)
                            stopRefresh(true)

                            updateData(
                                result.data?.toMutableList(),
                                result.error?.customCode ?: ResultMapper.failureStatus
                            )
                            setLoadEnable(false)
                        }
                    }
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        Logger2.info(TAG, "onCreate")
        super.onCreate(savedInstanceState)

        mMusicListViewModel.setFetchAction {
            refreshData()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only the first of the four layout choices differs from the others.
        val itemContainer = ScreenResolution.selectResolution(
            R.layout.kw_activity_album_list,
            R.layout.kw_activity_music_list_album,
            R.layout.kw_activity_music_list_album,
            R.layout.kw_activity_music_list_album,
        )

        val rootPage = inflater.inflate(itemContainer, null)


        // When isLoginPending returns false, the page pops itself and shows a toast, but it still
        // returns the inflated view because onCreateView must return one; cloud sync is reached
        // only in the other case.
        if (!UserInfoHelper.isLoginPending()) {
            NavControllerProxy.popBackStack()
            ToastUtils.postShow("登录查看自建歌单")
            Logger2.warn(TAG, "未登录从自建歌单页面直接退出")
            return rootPage
        }
        MusicListUtils.syncCloudIfDue()

        return rootPage
    }

    override fun onStart() {
        Logger2.info(TAG, "onStart")
        super.onStart()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mMusicListViewModel.prepare()

        super.onViewCreated(view, savedInstanceState)

        mOnClickListener = (object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Opening the detail page cancels any pending long-press fetch, so playback does
                // not start behind the new page.
                playRequestJob?.cancel()
                val params =
                    Bundle().apply {
                        putSerializable("musicListName", mDataList[position].name)
                        putSerializable(
                            "keyPagePath",
                            SourceType.makeSourceTypeWithRoot(pagePath)
                                .appendChild("自建歌单列表")
                        )
                        putString("keyPageId", "MusicListDetail")
                    }
                NavControllerProxy.navigateTo(
                    SelfBuildSongListMusicListFragment::class.java,
                    params
                )
            }

            override fun onItemLongClick(position: Int) {
                // The name is captured up front because the list can change while songs are
                // fetched; a position outside the list does nothing.
                val name = mDataList.getOrNull(position)?.name ?: return
                val newPlayFrom = "self_build_list_${UserInfoHelper.getUserInfo().userId}${name}"
                playRequestJob?.cancel()
                playRequestJob = viewLifecycleScope?.launch {
                    val music = mMusicListViewModel.fetchSongsForPlayback(name)
                    if (music == null) {
                        ToastUtils.postShow("获取歌曲列表失败")
                        return@launch
                    }
                    // Checked after the suspending fetch, so a request cancelled meanwhile never
                    // starts playback.
                    if (!isActive) return@launch

                    // 用名字重新定位索引
                    val safePosition = mDataList.indexOfFirst { it.name == name }.takeIf { it != -1 } ?: return@launch
                    handleClickPlay(music, newPlayFrom, safePosition)
                }
            }

        })
        view.let {
            val title = requireContext().getString(R.string.kw_self_build_music_list)
            setTitle(title)


        }
    }

    override fun showDataEmptyLayout(errCode: Int, typeName: String) {
        super.showDataEmptyLayout(errCode, typeName)
        // Only otherCode replaces the base empty layout's icon and title with the not-logged-in
        // message.
        if (errCode == ResultMapper.otherCode) {
            emptyIcon.setImageResource(R.drawable.kw_nav_default_page_error_logo)
            emptyTitle.text = getString(R.string.kw_empty_info_not_login)
        }

    }

    override fun createAlbumListAdapter(): SongListAdapter {
        // Also keeps the adapter in songListAdapter.
        return SongListAdapter(requireContext()).also { songListAdapter = it }
    }

    override fun loadMoreData() {
        super.loadMoreData()

    }

    /**
     * Results do not return here; they arrive through the musicLists collector started in
     * observeStateWhenStart.
     */
    override fun refreshData() {
        mMusicListViewModel.fetchMusicList()
    }


}
