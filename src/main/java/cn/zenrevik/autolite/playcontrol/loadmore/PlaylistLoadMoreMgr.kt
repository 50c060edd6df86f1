/*
 * Keeps the paging parameter of the current playlist and, on request, fetches the next page from
 * the repository that matches the loader type, then appends those songs to the playing list and
 * persists the parameter. setPagingParam or restorePagingParam installs the parameter first.
 * loadMore then launches one job in the injected scope, and that job dispatches to a per-source
 * method. Each per-source method runs the same sequence: fetch, check for cancellation, update the
 * state, record the page, check the playlist, then save, append and trim on Dispatchers.Default.
 * loadMoreStateFlow moves from LOADING to NORMAL or NO_MORE, and cancelLoad and setPagingParam can
 * also reset it.
 */
package cn.zenrevik.autolite.playcontrol.loadmore

import cn.zenrevik.autolite.data.album.AlbumMusicListRepository
import cn.zenrevik.autolite.data.artist.ArtistMusicListRepository
import cn.zenrevik.autolite.data.recommend.HomeRecommendRepository
import cn.zenrevik.autolite.data.skin.SkinRepository
import cn.zenrevik.autolite.data.songlist.SongListMusicListRepository
import cn.zenrevik.autolite.playcontrol.KwPlayController
import app.config.ConfigManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import logging.Logger2
import player.PlayerManager
import app.paging2.isPagingParamValid
import app.paging2.savePagingParam

/**
 * 分页加载管理器 - 直接调用数据层
 * 一次性完成：数据请求 → 插入列表 → 保存分页参数
 */
class PlaylistLoadMoreMgr(private val scope: CoroutineScope) {

    companion object {
        private const val TAG = "PlaylistLoadMoreMgr"
    }

    /**
     * The installed loader, or null for no paging. Only setPagingParam and restorePagingParam
     * write it; loadMore reads a snapshot of it before launching.
     */
    private var pagingParam: LoadMoreBase? = null
    /**
     * The single in-flight load. Each launching loadMore cancels the previous job, and cancelLoad
     * cancels it too.
     */
    private var loadJob: Job? = null

    /**
     * The repositories are lazy, so each one is created only when its source is first loaded.
     */
    private val albumMusicListRepository by lazy { AlbumMusicListRepository() }
    private val artistMusicListRepository by lazy { ArtistMusicListRepository() }
    private val skinRepository by lazy { SkinRepository() }
    private val homeRecommendRepository by lazy { HomeRecommendRepository() }
    private val musicListRepository by lazy { SongListMusicListRepository() }

    /**
     * Starts at NO_MORE, so no load more is offered until a parameter is installed and its
     * hasMore() is true.
     */
    private var _loadMoreStateFlow = MutableStateFlow(LoadMoreState.NO_MORE)

    /** 分页状态 */
    val loadMoreStateFlow: StateFlow<LoadMoreState> = _loadMoreStateFlow.asStateFlow()

    enum class LoadMoreState {
        /** 没有更多分页（或已到最后一页） */
        NO_MORE,
        /** 正在加载更多 */
        LOADING,
        /** 还有更多 */
        NORMAL
    }

    /**
     * 播放列表超过 2000 首时删除 100 首。
     * 当前播放位置小于 100 时分裂删除：删除当前曲目前面的 preCount 首 + 后面的 100-preCount 首。
     * 先删后面再删前面，以保证已删项的索引不会干扰后续删除。
     */
    private fun trimPlaylistIfOverflow() {
        try {
            val playController = PlayerManager.getPlayControl()
            val playingList = playController.playList
            if (playingList == null) {
                Logger2.error(TAG, "trimPlaylistIfOverflow playingList is null!!!")
                return
            }

            val currentSize = playingList.size
            // Only lists longer than 2000 are trimmed, and one call removes at most 100 entries. A
            // list of 2150 entries is therefore still over the limit after a single trim.
            if (currentSize <= 2000) return

            val listMgr = PlayerManager.getListMgr()
            val playingIndex = playController.currentIndex
            val listName = playingList.name

            // If the current index is out of range, the first 100 entries are removed blindly, the
            // same as the far-from-start case.
            if (playingIndex !in 0 until currentSize) {
                Logger2.error(TAG, "trimPlaylistIfOverflow invalid index: $playingIndex/$currentSize")
                listMgr.removeMusicRange(listName, 0, 100.coerceAtMost(currentSize))
            } else if (playingIndex < 100) {
                // Worked example with index 30 and size 2050: preCount=30, postCount=70 and
                // postStartIndex=31. Entries 31..100 go first, then entries 0..29, leaving the
                // current track at index 0. With index 0, only the 100 entries after it are
                // removed.
                val preCount = playingIndex.takeIf { it > 0 } ?: 0
                val postCount = 100 - preCount
                val postStartIndex = playingIndex + 1
                // Here size > 2000 and postStartIndex ≤ 100, so the room after the current track
                // is at least 1900. The cap therefore never shortens postCount in this branch.
                val postTrimCount = postCount.coerceAtMost(currentSize - postStartIndex)
                listMgr.removeMusicRange(listName, postStartIndex, postTrimCount)

                if (preCount > 0) {
                    listMgr.removeMusicRange(listName, 0, preCount)
                }

                Logger2.debug(TAG, "trimPlaylistIfOverflow split delete: pre=$preCount, post=$postCount")
            } else {
                // Index ≥ 100: the 100 removed entries all come before the current track, which
                // shifts down by 100, for example from 150 to 50.
                listMgr.removeMusicRange(listName, 0, 100.coerceAtMost(currentSize))
            }

            Logger2.info(TAG, "trimPlaylistIfOverflow deleted 100 songs. New size=${playingList.size}")
        } catch (e: Exception) {
            // Errors are logged and swallowed, so a failing trim does not throw out of the
            // withContext block of the load that called it.
            Logger2.logException(TAG, "trimPlaylistIfOverflow exception: ${e.message}", e)
        }
    }

    /**
     * Requests page loadedPageEnd + 1 of the album with the loader's pageSize; for example,
     * loadedPageEnd=2 requests page 3. The state is set to NORMAL as soon as a response arrives,
     * even an error one, so the UI can offer a retry. It becomes NO_MORE only after a successful
     * page leaves hasMore() false.
     */
    private suspend fun albumListLoadMore(pagingParam: AlbumLoader) {
        val pn = pagingParam.loadedPageEnd + 1
        val response = albumMusicListRepository.fetchAlbumMusicListData(
            pagingParam.album!!,
            pn,
            pagingParam.pageSize
        )
        // If cancelLoad or a newer loadMore cancelled this job during the request, this throws
        // CancellationException before the state or the list is touched. A stale response is
        // therefore dropped.
        currentCoroutineContext().ensureActive()
        _loadMoreStateFlow.value = LoadMoreState.NORMAL
        if (response.code != 0) {
            Logger2.error(TAG, "loadMore error ${response.code} ${response.message}")
            return
        }
        // A missing or empty list returns without recording a page, and the state stays NORMAL.
        val items = response.data?.list?.takeIf { it.isNotEmpty() } ?: return

        // The page is recorded in memory before the playlist checks, so the loader advances even
        // if the items are dropped below. It is persisted only inside the Default block.
        pagingParam.recordPage(pn, items.size)
        if (!pagingParam.hasMore()) {
            _loadMoreStateFlow.value = LoadMoreState.NO_MORE
        }

        // 加载模式：直接插入音乐并保存
        val currentPlayList = PlayerManager.getPlayControl().playList
        if (currentPlayList == null) {
            Logger2.error(TAG, "loadMore now playing list is null")
            return
        }

        // 检查播放列表是否已变化
        if (!pagingParam.isDefaultPlayList()) {
            Logger2.error(TAG, "loadMore playlist changed, return")
            return
        }

        // 检查协程是否被取消
        currentCoroutineContext().ensureActive()

        // 切到 Default 调度器执行
        withContext(Dispatchers.Default) {
            // 保存加载记录
            pagingParam.savePagingParam()

            // 插入新音乐到列表
            PlayerManager.getListMgr().appendMusics(currentPlayList.name, items)
            // The order inside this block is fixed: persist the parameter, append the items, then
            // trim. This means every append is followed by an overflow check.
            Logger2.debug(TAG, "loadMore success, insert count = ${items.size}")

            // 列表溢出时删除部分歌曲（已到最后一页也执行）
            trimPlaylistIfOverflow()
        }
    }

    /**
     * Same sequence as the album load, but keyed by the loader's artist and fetched from the
     * artist repository.
     */
    private suspend fun artistListLoadMore(pagingParam: ArtistLoader) {
        val pn = pagingParam.loadedPageEnd + 1
        val response = artistMusicListRepository.fetchArtistMusicListData(
            pagingParam.artist!!,
            pn,
            pagingParam.pageSize
        )
        // Discards the response if the job was cancelled while fetching.
        currentCoroutineContext().ensureActive()
        _loadMoreStateFlow.value = LoadMoreState.NORMAL
        if (response.code != 0) {
            Logger2.error(TAG, "loadMore error ${response.code} ${response.message}")
            return
        }
        // An empty page leaves the page count unchanged and the state at NORMAL.
        val items = response.data?.list?.takeIf { it.isNotEmpty() } ?: return

        pagingParam.recordPage(pn, items.size)
        if (!pagingParam.hasMore()) {
            _loadMoreStateFlow.value = LoadMoreState.NO_MORE
        }

        // 加载模式：直接插入音乐并保存
        val currentPlayList = PlayerManager.getPlayControl().playList
        if (currentPlayList == null) {
            Logger2.error(TAG, "loadMore now playing list is null")
            return
        }

        // 检查播放列表是否已变化
        if (!pagingParam.isDefaultPlayList()) {
            Logger2.error(TAG, "loadMore playlist changed, return")
            return
        }

        // 检查协程是否被取消
        currentCoroutineContext().ensureActive()

        // 切到 Default 调度器执行
        withContext(Dispatchers.Default) {
            // 保存加载记录
            pagingParam.savePagingParam()

            // 插入新音乐到列表
            PlayerManager.getListMgr().appendMusics(currentPlayList.name, items)
            Logger2.debug(TAG, "loadMore success, insert count = ${items.size}")

            // 列表溢出时删除部分歌曲（已到最后一页也执行）
            trimPlaylistIfOverflow()
        }
    }

    /**
     * Unlike the other sources, the request ignores pn and pageSize and always passes 0L. pn is
     * used only to record the page afterwards.
     */
    private suspend fun personalRecLoadMore(pagingParam: PersonalRecLoader) {
        val pn = pagingParam.loadedPageEnd + 1
        val response = homeRecommendRepository.fetchPersonalRecommend(
            0L
        )
        currentCoroutineContext().ensureActive()
        _loadMoreStateFlow.value = LoadMoreState.NORMAL
        if (response.code != 0) {
            Logger2.error(TAG, "loadMore error ${response.code} ${response.message}")
            return
        }
        // An empty recommendation response returns here, and the state stays NORMAL.
        val items = response.data?.list?.takeIf { it.isNotEmpty() } ?: return

        pagingParam.recordPage(pn, items.size)
        if (!pagingParam.hasMore()) {
            _loadMoreStateFlow.value = LoadMoreState.NO_MORE
        }

        // 加载模式：直接插入音乐并保存
        val currentPlayList = PlayerManager.getPlayControl().playList
        if (currentPlayList == null) {
            Logger2.error(TAG, "loadMore now playing list is null")
            return
        }

        // 检查播放列表是否已变化
        if (!pagingParam.isDefaultPlayList()) {
            Logger2.error(TAG, "loadMore playlist changed, return")
            return
        }

        // 检查协程是否被取消
        currentCoroutineContext().ensureActive()

        // 切到 Default 调度器执行
        withContext(Dispatchers.Default) {
            // 保存加载记录
            pagingParam.savePagingParam()

            // 插入新音乐到列表
            PlayerManager.getListMgr().appendMusics(currentPlayList.name, items)
            Logger2.debug(TAG, "loadMore success, insert count = ${items.size}")

            // 列表溢出时删除部分歌曲（已到最后一页也执行）
            trimPlaylistIfOverflow()
        }
    }

    /**
     * Fetches page loadedPageEnd + 1 of the ranking identified by rankingId through the home
     * recommend repository. After that it follows the same steps as the album load.
     */
    private suspend fun rankingListLoadMore(pagingParam: RankingLoader) {
        val pn = pagingParam.loadedPageEnd + 1
        val response = homeRecommendRepository.fetchHotBandList(
            pagingParam.rankingId!!,
            pn,
            pagingParam.pageSize
        )
        currentCoroutineContext().ensureActive()
        _loadMoreStateFlow.value = LoadMoreState.NORMAL
        if (response.code != 0) {
            Logger2.error(TAG, "loadMore error ${response.code} ${response.message}")
            return
        }
        // No items means no recorded page and no append.
        val items = response.data?.list?.takeIf { it.isNotEmpty() } ?: return

        pagingParam.recordPage(pn, items.size)
        if (!pagingParam.hasMore()) {
            _loadMoreStateFlow.value = LoadMoreState.NO_MORE
        }

        // 加载模式：直接插入音乐并保存
        val currentPlayList = PlayerManager.getPlayControl().playList
        if (currentPlayList == null) {
            Logger2.error(TAG, "loadMore now playing list is null")
            return
        }

        // 检查播放列表是否已变化
        if (!pagingParam.isDefaultPlayList()) {
            Logger2.error(TAG, "loadMore playlist changed, return")
            return
        }

        // 检查协程是否被取消
        currentCoroutineContext().ensureActive()

        // 切到 Default 调度器执行
        withContext(Dispatchers.Default) {
            // 保存加载记录
            pagingParam.savePagingParam()

            // 插入新音乐到列表
            PlayerManager.getListMgr().appendMusics(currentPlayList.name, items)
            Logger2.debug(TAG, "loadMore success, insert count = ${items.size}")

            // 列表溢出时删除部分歌曲（已到最后一页也执行）
            trimPlaylistIfOverflow()
        }
    }

    /**
     * Fetches the next page of the loader's song list. After that it follows the same steps as the
     * album load.
     */
    private suspend fun songListLoadMore(pagingParam: SongListLoader) {
        val pn = pagingParam.loadedPageEnd + 1
        val response = musicListRepository.fetchMusicBySongListId(
            pagingParam.songList!!,
            pn,
            pagingParam.pageSize
        )
        currentCoroutineContext().ensureActive()
        _loadMoreStateFlow.value = LoadMoreState.NORMAL
        if (response.code != 0) {
            Logger2.error(TAG, "loadMore error ${response.code} ${response.message}")
            return
        }
        // No items means no recorded page and no append.
        val items = response.data?.list?.takeIf { it.isNotEmpty() } ?: return

        pagingParam.recordPage(pn, items.size)
        if (!pagingParam.hasMore()) {
            _loadMoreStateFlow.value = LoadMoreState.NO_MORE
        }

        // 加载模式：直接插入音乐并保存
        val currentPlayList = PlayerManager.getPlayControl().playList
        if (currentPlayList == null) {
            Logger2.error(TAG, "loadMore now playing list is null")
            return
        }

        // 检查播放列表是否已变化
        if (!pagingParam.isDefaultPlayList()) {
            Logger2.error(TAG, "loadMore playlist changed, return")
            return
        }

        // 检查协程是否被取消
        currentCoroutineContext().ensureActive()

        // 切到 Default 调度器执行
        withContext(Dispatchers.Default) {
            // 保存加载记录
            pagingParam.savePagingParam()

            // 插入新音乐到列表
            PlayerManager.getListMgr().appendMusics(currentPlayList.name, items)
            Logger2.debug(TAG, "loadMore success, insert count = ${items.size}")

            // 列表溢出时删除部分歌曲（已到最后一页也执行）
            trimPlaylistIfOverflow()
        }
    }

    /**
     * 取消正在进行的加载任务
     */
    fun cancelLoad() {
        // The state drops to NO_MORE whether or not a job existed. It stays there until a later
        // loadMore, setPagingParam or restorePagingParam changes it.
        loadJob?.cancel()
        _loadMoreStateFlow.value = LoadMoreState.NO_MORE
        Logger2.debug(TAG, "Active load cancelled")
    }

    /**
     * 触发分页加载
     */
    fun loadMore() {
        // Snapshot of the field, so the launched coroutine keeps working on the loader current at
        // call time even if setPagingParam replaces the field meanwhile.
        val oldPagingParam = pagingParam

        // A repeat call while the same loader (compared with ==) is loading is ignored. A
        // different loader passes, and the old job is then cancelled. lastLoadingPagingParam is
        // assigned only once the coroutine runs, so until then it still holds the previous loader.
        if (_loadMoreStateFlow.value == LoadMoreState.LOADING &&
            lastLoadingPagingParam == oldPagingParam) {
            Logger2.debug(TAG, "loadMore is loading, return")
            return
        }
        _loadMoreStateFlow.value = LoadMoreState.LOADING

        // An invalid parameter resets the state to NO_MORE without launching, so the LOADING set
        // just above never stays.
        if (!oldPagingParam.isPagingParamValid()) {
            _loadMoreStateFlow.value = LoadMoreState.NO_MORE
            Logger2.debug(TAG, "loadMore is not valid, return")
            return
        }

        // 取消之前的任务，开始新任务
        loadJob?.cancel()
        // Launching on the caller's scope ties the load to that scope's lifetime as well as to
        // loadJob.
        loadJob = scope.launch {
            lastLoadingPagingParam = oldPagingParam
            when (oldPagingParam) {
                is SongListLoader -> songListLoadMore(oldPagingParam)
                is ArtistLoader -> artistListLoadMore(oldPagingParam)
                is AlbumLoader -> albumListLoadMore(oldPagingParam)
                is RankingLoader -> rankingListLoadMore(oldPagingParam)
                is PersonalRecLoader -> personalRecLoadMore(oldPagingParam)
                else -> {
                    // Covers null and any loader type without a dedicated method. The state
                    // returns to NO_MORE so the UI does not stay in LOADING.
                    _loadMoreStateFlow.value = LoadMoreState.NO_MORE
                    Logger2.warn(TAG, "Unsupported PagingParam type: ${oldPagingParam?.javaClass?.simpleName}")
                }
            }
        }
    }

    /**
     * Restores the loader persisted by setPagingParam or savePagingParam from the "appconfig"
     * config key, but only when no loader is installed yet.
     */
    fun restorePagingParam() {
        if (pagingParam != null) {
            Logger2.debug(TAG, "restorePagingParam pagingParam already exists, skip restore")
            return
        }
        val json = ConfigManager.getString("appconfig", "key_playlist_paging_param", "")!!
        // An empty string means nothing was saved or setPagingParam(null) cleared it, so there is
        // nothing to restore.
        if (json.isEmpty()) return
        var param = LoadMoreBase.parse(json)
        if (param != null) {
            val fixedPlayListFrom = param.playListFrom
            if (fixedPlayListFrom != null) {
                param.playListFrom = fixedPlayListFrom
            }
        }
        // The field is checked again after parsing, so a loader installed in between is kept
        // instead of being overwritten by the restored one.
        if (pagingParam != null) {
            Logger2.debug(TAG, "restorePagingParam pagingParam already exists, skip restore2")
            return
        }
        pagingParam = param
        Logger2.debug(TAG, "restorePagingParam: ${param?.javaClass?.simpleName}")

        // A null parse result or a finished loader gives NO_MORE; only a loader that still has
        // more pages gives NORMAL.
        _loadMoreStateFlow.value = if (param?.hasMore() == true) {
            LoadMoreState.NORMAL
        } else {
            LoadMoreState.NO_MORE
        }

        // Called only after the field and the state are both set, so the play controller sees the
        // restored loader.
        KwPlayController.checkLoadMore()
    }

    /**
     * The loader most recently started by loadMore. Only the duplicate-load guard reads it, and
     * nothing resets it.
     */
    private var lastLoadingPagingParam: LoadMoreBase? = null
    /**
     * Installs a loader for the list identified by playListFrom. A running load is cancelled only
     * when the loader actually changes.
     */
    fun setPagingParam(pagingParam: LoadMoreBase?, playListFrom: String) {
        if (this.pagingParam != pagingParam) {
            if (_loadMoreStateFlow.value == LoadMoreState.LOADING) {
                cancelLoad()
            }
        }
        if (pagingParam != null) {
            // playListFrom is stamped onto the loader before it is saved, so the persisted copy
            // carries it.
            pagingParam.playListFrom = playListFrom
            _loadMoreStateFlow.value = if (pagingParam.hasMore()) {
                LoadMoreState.NORMAL
            } else {
                LoadMoreState.NO_MORE
            }
            pagingParam.savePagingParam()
        } else {
            _loadMoreStateFlow.value = LoadMoreState.NO_MORE
            // Clearing the persisted value makes a later restorePagingParam find an empty string
            // and skip.
            ConfigManager.putString("appconfig", "key_playlist_paging_param", "", false)
        }

        // The field is assigned last, after any cancellation, state update and persistence.
        this.pagingParam = pagingParam
    }

}
