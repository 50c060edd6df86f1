/*
 * Feeds the home recommendation screen with an artist category, a billboard song list, a hot-band
 * card with a picture, and the guess-you-like cover address, each exposed as a flow. The init
 * block wires the triggers: each connected network report refetches the artist and hot-band data,
 * turning personal recommendation off clears the cover, and local player covers replace the cover
 * while a personal-rec source plays. The cover has two writers, fetchRecommendImageUrl and the
 * local cover flow, kept apart by cancelling coverJob and by checking isPersonalRecSource. The
 * billboard list is cached after its first success, and its paging is recorded for later loading.
 */
package cn.zenrevik.autolite.viewmodel.recommend

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.display2.MusicListUtils
import app.display2.ResultMapper
import app.display2.SearchKeywordUtil
import app.skin.glide.CustomTarget as ImageTarget
import app.skin.glide.ResourceTransition
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.conf.UniteConf
import cn.zenrevik.autolite.data.recommend.HomeRecommendRepository
import cn.zenrevik.autolite.lyrics.ImageDownloadRunner
import cn.zenrevik.autolite.mode.personalrec.PersonalRecPlayMgr
import cn.zenrevik.autolite.playcontrol.PlayerCoverManager
import cn.zenrevik.autolite.playcontrol.loadmore.RankingLoader
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import app.imageloader.ImageLoaderHelper
import app.model.BandListInfo
import mvvm.BaseViewModel
import app.state.CommonUiState as ResponseResult
import logging.Logger2
import appstate.ArtistViewModel
import app.login.CommonStateViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The factory passes the companion's lazily built repository, so on that path the constructor
 * parameter and the mRecommendRepository used by the billboard and hot-band fetches are one
 * instance.
 */
class HomeRecommendViewModel(private val homeRecommendRepository: HomeRecommendRepository) :
    BaseViewModel() {

    companion object {
        private val mRecommendRepository by lazy { HomeRecommendRepository() }

        fun createFactory(): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return HomeRecommendViewModel(mRecommendRepository) as T
                }
            }
        }
    }

    /**
     * These three triples are only stored here and handed back unchanged by their getters and
     * setters; nothing else in this class reads or writes them.
     */
    private var loadingState: Triple<Boolean, String, Float>? = null
    private var progressState: Triple<Boolean, String, Float>? = null
    private var pendingState: Triple<Boolean, String, Float>? = null

    private val _artistState =
        MutableStateFlow<ResponseResult<ArtistCategoryInfo>>(ResponseResult(isLoading = false))
    private val artistState = _artistState.stateIn(
        viewModelScope,
        SharingStarted.Lazily,
        _artistState.value
    )

    /**
     * The upstream MutableSharedFlow has no replay and shareIn keeps none by default, so a result
     * emitted while no collector is attached is lost and is not shown to a later subscriber.
     */
    private val _hotBandInfoFlow = MutableSharedFlow<ResponseResult<List<Music>>>()
    private val hotBandInfoFlow = _hotBandInfoFlow.shareIn(
        viewModelScope,
        SharingStarted.Lazily
    )

    private val _musicInfoFlow:MutableStateFlow<ResponseResult<BandListInfo>> =
        MutableStateFlow<ResponseResult<BandListInfo>>(ResponseResult(isLoading = false))
    val musicInfoFlow=_musicInfoFlow.stateIn(
        viewModelScope,
        SharingStarted.Lazily,
        _musicInfoFlow.value
    )

    private val _coverUrlState =
        MutableStateFlow<String?>(null)
    /**
     * The initial value is computed once, when the view model is built: the player's local cover
     * path for a personal-rec source, otherwise null.
     */
    val coverUrlState = _coverUrlState.stateIn(
        viewModelScope,
        SharingStarted.Lazily,
        if (PersonalRecPlayMgr.isPersonalRecSource()) PlayerCoverManager.getCoverInfo()?.localPath
        else _coverUrlState.value
    )

    init {
        viewModelScope.launch {
            UniteConf.instance.config.personalRecommend.collect {
                // Only an explicit false clears the cover; true or null leaves it in place.
                if (it == false) {
                    clearCoverUrl()
                }
            }
        }
        // Both models are requested with the application instance as their store owner, so they
        // are the app-wide instances rather than ones tied to a screen.
        val artistViewModel: ArtistViewModel =
            ViewModelProvider(KwApp.getInstance(), ArtistViewModel.createFactory())[ArtistViewModel::class.java]
        val networkModel: CommonStateViewModel =
            ViewModelProvider(KwApp.getInstance(), CommonStateViewModel.factory())[CommonStateViewModel::class.java]
        viewModelScope.launch {
            artistViewModel.artistStateFlow.collect {

            }
        }
        viewModelScope.launch {
            artistViewModel.listStateFlow.collect {
            }
        }
        viewModelScope.launch {
            networkModel.state.collect {
                // Every connected report re-runs both fetches, so reconnecting refreshes the
                // artist card and the hot-band card; null or disconnected reports do nothing.
                if (it != null && it.isConnected) {
                    MusicListUtils.syncCloudIfDue()
                    Logger2.info("HomeRecommendViewModel","networkState: ${it.isConnected}")
                    fetchClassifyArtistList()
                    fetchHotBandImage()
                }
            }
        }
        viewModelScope.launch {
            PlayerCoverManager.localCoverFlow.collect {
                if (PreferenceUtil.isRecommendOpen() && PersonalRecPlayMgr.isPersonalRecSource()){
                    // Cancelling the pending network lookup first stops it from overwriting this
                    // local cover when it finishes later.
                    coverJob?.cancel()
                    _coverUrlState.value = it
                }
            }
        }
    }

    /**
     * Whether the guess-you-like card shows the service's recommendation: only while personal
     * recommendation is switched on. fromFavorite marks a card showing the favourites instead.
     */
    data class LikeRecommendState(val availableServerData: Boolean, val fromFavorite: Boolean = false)

    /**
     * fromFavorite keeps its default false here; until sharing starts, the stored preference
     * supplies the value.
     */
    val likeRecommendState: StateFlow<LikeRecommendState> = UniteConf.instance.config.personalRecommend
        .map { LikeRecommendState(it) }
        .stateIn(viewModelScope, SharingStarted.Lazily, LikeRecommendState(PreferenceUtil.isRecommendOpen()))

    /**
     * Once this is non-null, fetchBillboardMusic serves it without a new request; it stays null
     * after a failure or an empty response, so the next call fetches again.
     */
    private var musicList: List<Music>? = null

    /**
     * Created on the first successful billboard fetch and reused afterwards; getPageInfo returns
     * null until then.
     */
    private var pageInfo: RankingLoader?=null
    private var hotBandMusic: BandListInfo? = null

    val hotBandInfoFlowPublic = hotBandInfoFlow

    fun getArtistFlow(): StateFlow<ResponseResult<ArtistCategoryInfo>> =artistState

    fun setLoadingState(value: Triple<Boolean, String, Float>?) {
        loadingState = value
    }

    fun getLoadingState(): Triple<Boolean, String, Float>? = loadingState

    fun getProgressState(): Triple<Boolean, String, Float>? = progressState

    fun setProgressState(value: Triple<Boolean, String, Float>?) {
        progressState = value
    }

    fun getPendingState(): Triple<Boolean, String, Float>? = pendingState

    fun setPendingState(value: Triple<Boolean, String, Float>?) {
        pendingState = value
    }

    fun getPageInfo(): RankingLoader?{
        return pageInfo?.copy()
    }

    /**
     * Only the first call sets the ranking id, page size and total; later calls reuse that loader
     * and ignore the new values. Example: a total of 120 with 30 items on page 0 builds the loader
     * and calls recordPage(0, 30), while a page with 0 items records nothing.
     */
    private fun recordPageInfo(
        rankingId: Long,
        kwList: KwList<Music>?,
        page: Int,
        pageSize: Int
    ) {
        val pageBean: RankingLoader =
            pageInfo ?: RankingLoader().also {
                it.rankingId = rankingId
                it.pageSize = pageSize
                it.totalCount = kwList?.total ?: 0
                pageInfo = it
            }
        val size = kwList?.list?.size ?: 0
        if (size > 0) {
            pageBean.recordPage(page, size)
        }
    }

    /**
     * The single in-flight cover lookup, cancelled by clearCoverUrl, by each new lookup and by
     * each accepted local cover.
     */
    private var coverJob: Job? = null

    /**
     * 清空封面图片地址
     */
    fun clearCoverUrl() {
        // Cancelling before clearing stops an in-flight lookup from writing an address after the
        // clear.
        coverJob?.cancel()
        _coverUrlState.value = null
    }

    /**
     * 获取音乐图片地址
     */
    fun fetchRecommendImageUrl(music: Music) {
        coverJob?.cancel()
        coverJob = viewModelScope.launch(Dispatchers.Main) {
            // A non-empty imageUrl on the song is used directly; otherwise the picture info is
            // requested on the IO dispatcher.
            val url = if (!TextUtils.isEmpty(music.imageUrl)) music.imageUrl else {
                withContext(Dispatchers.IO) {
                    ImageDownloadRunner.requestPicInfo(music).data
                }
            }
            Logger2.info("HomeRecommendViewModel","[loadImage] fetchRecommendImageUrl url->$url")
            // The address is written only while recommendation is open and the source is not a
            // personal-rec one, because in that case the local cover flow owns the value.
            if (isActive&&PreferenceUtil.isRecommendOpen()&&!PersonalRecPlayMgr.isPersonalRecSource()) _coverUrlState.value = url
        }
    }

    fun fetchBillboardMusic() {
        viewModelScope.launch {
            // Subscribers first receive a loading state, and then either the cached list or the
            // outcome of the request.
            _hotBandInfoFlow.emit(ResponseResult(isLoading = true, data = null))
            Logger2.info("HomeRecommendViewModel","fetchHotBandList")
            val pageSize = SearchKeywordUtil.pageSize
            if (musicList != null) {
                _hotBandInfoFlow.emit(ResponseResult(isLoading = false, data = musicList))
                return@launch
            }
            // Ranking 16 is requested from page 0, with the page size taken from
            // SearchKeywordUtil.
            val result = mRecommendRepository.fetchHotBandList(16, 0, pageSize)
            if (result.code != 0) {
                // On failure the error is mapped from the result and the cache stays empty, so a
                // later call retries.
                _hotBandInfoFlow.emit(
                    ResponseResult(
                        isLoading = false,
                        error = ResultMapper.fromDataResult(result)
                    )
                )
                Logger2.info("HomeRecommendViewModel","fetchHotBandList fail update")
            } else {
                recordPageInfo(
                    16,
                    result.data,
                    0,
                    pageSize
                )
                musicList = result.data?.list
                _hotBandInfoFlow.emit(
                    ResponseResult(
                        isLoading = false,
                        data = musicList,
                    )
                )
                Logger2.info("HomeRecommendViewModel","fetchHotBandList success update")
            }
        }
    }

    /**
     * 下载图片
     */

    suspend fun fetchBitmap(fragment: Fragment, url: String, options: KwRequestOptions): Bitmap? {
        // Returns null after 10 seconds, when the load fails, or when the target is cleared;
        // otherwise returns the decoded bitmap.
        return withTimeoutOrNull(10 * 1000L) {
            suspendCancellableCoroutine {
                val target = object : ImageTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                        super.onLoadCleared(placeholder)
                        // Each callback checks isActive, so the continuation is resumed at most
                        // once even if several callbacks fire.
                        if (it.isActive) it.resume(null)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        Logger2.info("HomeRecommendViewModel", "[loadImage] fetchBitmap onLoadFailed url-> $url")
                        if (it.isActive) it.resume(null)
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: ResourceTransition<in Bitmap>?
                    ) {
                        setTarget(null)
                        // A detached fragment only produces a warning here; the bitmap is still
                        // delivered.
                        try {
                            fragment.requireContext()
                        } catch (e: Throwable) {
                            Logger2.warn("HomeRecommendViewModel", "NowPlayingFragment not attached to a context")
                        }
                        if (it.isActive) {
                            Logger2.info("HomeRecommendViewModel", "[loadImage] fetchBitmap onResourceReady url-> $url")
                            it.resume(resource)
                        } else {
                            Logger2.info("HomeRecommendViewModel", "[loadImage] fetchBitmap onResourceReady but timeout url-> $url")
                        }
                    }
                }
                // The request manager comes from the application instance, not from the fragment.
                ImageLoaderHelper.getRequestManager(KwApp.getInstance()).asBitmap()
                    .load(url)
                    .apply(options)
                    .intoTarget(target)
                // When the timeout cancels the coroutine this handler only logs, and a later
                // onResourceReady then finds the continuation inactive and logs instead of
                // resuming.
                it.invokeOnCancellation {
                    Logger2.info("HomeRecommendViewModel", "[loadImage] fetchBitmap cancelled url-> $url")
                }
            }
        }
    }

    /**
     * 首页歌手
     */
    fun fetchClassifyArtistList() {
        viewModelScope.launch {
            Logger2.info("HomeRecommendViewModel","[loadImage] fetchClassifyArtistList")
            val artistInfos =
                homeRecommendRepository.fetchClassifyArtistList()
            // On success the first list entry is published, or null when the data or the list is
            // missing or empty; the branches below only log which of these cases happened. On a
            // non-zero code the artist state is left as it was.
            if (artistInfos.code == 0) {
                val info = artistInfos.data?.list?.getOrNull(0)
                _artistState.value = (ResponseResult(isLoading = false, data = info))
                if (artistInfos.data == null) {
                    Logger2.info("HomeRecommendViewModel","fetchClassifyArtistList artistInfos?.data == null")
                } else if (artistInfos.data?.list == null) {
                    Logger2.info("HomeRecommendViewModel","fetchClassifyArtistList artistInfos?.data?.list == null")
                } else {
                    val info = artistInfos.data?.list?.getOrNull(0)
                    if (info == null) {
                        Logger2.info("HomeRecommendViewModel","fetchClassifyArtistList info null")
                    } else if (info.typePic == null) {
                        Logger2.info("HomeRecommendViewModel","fetchClassifyArtistList url null")
                    } else {
                        Logger2.info("HomeRecommendViewModel","fetchClassifyArtistList url->${info.typePic}")
                    }
                }
            } else {
                Logger2.info("HomeRecommendViewModel","fetchClassifyArtistList errCode: ${artistInfos.code}")
            }
        }
    }


    /**
     * 首页推荐图片
     */
    fun fetchHotBandImage() {
        viewModelScope.launch {
            Logger2.info("HomeRecommendViewModel","[loadImage] fetchHotBandImage")
            val result = mRecommendRepository.fetchHotBandImage(0, 2)
            // A non-zero code returns early, leaving the previous hot-band state and hotBandMusic
            // unchanged.
            if (result.code != 0) {
                Logger2.info("HomeRecommendViewModel","fetchHotBandImage errCode: ${result.code}")
                return@launch
            }
            val music = result.data?.musicList?.list?.getOrNull(0)
            var url: String? = null
            if (music == null) {
                Logger2.info("HomeRecommendViewModel","fetchHotBandImage music null")
            } else {
                // The picture is always requested through ImageDownloadRunner on the IO
                // dispatcher, even when the song already carries an imageUrl.
                url = withContext(Dispatchers.IO) {
                    ImageDownloadRunner.requestPicInfo(music).data
                }
                if (url == null) {
                    Logger2.info("HomeRecommendViewModel","fetchHotBandImage music null")
                }
            }
            // pic is set to an empty string when no song or no address was found, so the card
            // receives "" rather than null.
            result.data?.pic = url ?: ""
            hotBandMusic = result.data
            _musicInfoFlow.value = ResponseResult(isLoading = false, data=result.data)
            Logger2.info("HomeRecommendViewModel","fetchHotBandImage url -> $url")
        }
    }

    /**
     * 获取仓库状态
     */
    fun getPersonalRecommendFlag(): Boolean? {
        // Reads the flag cached on the repository's companion; it may be null.
        return HomeRecommendRepository.cachedFlag
    }
}
