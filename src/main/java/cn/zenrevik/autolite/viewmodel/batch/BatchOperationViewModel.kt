/*
 * Backs a batch-edit screen for one named music list: it loads the list's songs into
 * BatchOperationBean items, tracks which are selected, and deletes the selected songs or their
 * lyric images. initData fixes the list type once and calls refresh. refresh fills uiState either
 * from the recently-played manager's callback or directly from the list manager. selectedMusic is
 * the shared selection, mirrored by each bean's isSelected flag and published through
 * selectedCount. A list observer registered in init and removed in onCleared keeps the items in
 * step when the current list is deleted or synced.
 */
package cn.zenrevik.autolite.viewmodel.batch

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bean.BatchOperationBean
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.lyrics.LyricsFetcher
import cn.zenrevik.autolite.ui.view.KwDialog
import cn.zenrevik.autolite.util.LocalMusicScanUtils
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.mod.recentlyplay.RecentlyPlayType
import app.dialog.CheckConfirmDialog
import events.EventBus
import events.EventKind
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger2
import player.PlayerManager
import app.ui.util.ObservableUtils
import app.observer.ListObserver
import app.repository.ErrorMessage
import skin2.ResourceHelper
import app.state.CommonUiState
import app.display2.NoScanCache
import app.display2.ToastUtils
import x.ThemeColors

class BatchOperationViewModel : ViewModel() {

    companion object {
        /**
         * Empty ErrorMessage used as the error field of the very first state, before any load has
         * run.
         */
        val defaultState = ErrorMessage()
    }

    /**
     * Name of the list being edited; it stays empty until initData runs, and while empty
     * isCurrentList matches nothing.
     */
    private var listType: String = ""

    private val _uiState = MutableStateFlow(CommonUiState<List<BatchOperationBean>>(error = defaultState))
    /**
     * Starts with the state built above, so collectors see it before any load finishes.
     */
    val uiState: StateFlow<CommonUiState<List<BatchOperationBean>>> =
        _uiState.stateIn(viewModelScope, SharingStarted.Lazily, _uiState.value)

    /**
     * Songs currently selected, in selection order; the toggle, select-all and clear methods keep
     * it in step with each bean's isSelected flag.
     */
    private val selectedMusic = ArrayList<Music>()

    private val _selectedCount = MutableStateFlow(0)
    /**
     * Republished from selectedMusic.size after every change to the selection.
     */
    val selectedCount: StateFlow<Int> =
        _selectedCount.stateIn(viewModelScope, SharingStarted.Lazily, _selectedCount.value)

    private val _lastActionTime = MutableStateFlow(0L)
    /**
     * Elapsed-realtime stamp of the last lyric-image deletion; it stays 0 until one happens.
     */
    val lastActionTime: StateFlow<Long> =
        _lastActionTime.stateIn(viewModelScope, SharingStarted.Lazily, _lastActionTime.value)

    /**
     * Reacts only to deletion and sync events; the other callbacks do nothing.
     */
    private val listObserver = object : ListObserver {
        override fun onListLoaded() {}
        override fun onListCleared() {}
        override fun onListRenamed(oldName: String, newName: String) {}
        override fun onListFailed(listName: String) {}
        override fun onListEmpty() {}

        override fun onListCreated(listName: String) {
            Logger2.info("BatchOperationViewModel", "[IListObserver_deleteList] listName:$listName")
        }

        override fun onListDeleted(listName: String) {
            Logger2.info("BatchOperationViewModel", "[IListObserver_deleteList] listName:$listName")
            // A deleted current list is reloaded rather than patched, so the screen shows whatever
            // the list manager now returns for it.
            if (isCurrentList(listName)) {
                refresh()
            }
        }

        override fun onListSynced(
            listName: String,
            deleteMusic: List<Music>?,
            insertMusic: List<Music>?,
        ) {
            Logger2.info(
                "BatchOperationViewModel",
                "[IListObserver_updateMusic] listName:$listName, deleteMusic ${deleteMusic?.size}, insertMusic ${insertMusic?.size}",
            )
            // Events for other lists are ignored; only the list being edited is patched.
            if (isCurrentList(listName)) {
                updateMusicList(listName, deleteMusic, insertMusic)
            }
        }
    }

    /**
     * The same pairing is used to register in init and to unregister in onCleared.
     */
    private val subscriptions = listOf(EventKind.OBSERVER_LIST to listObserver)

    init {
        Logger2.info("BatchOperationViewModel", "[init]")
        ObservableUtils.registerObservables(subscriptions)
    }

    fun initData(listType: String) {
        // Only the first call takes effect, so a later call with another type neither switches
        // lists nor reloads.
        if (this.listType.isNotEmpty()) {
            Logger2.info("BatchOperationViewModel", "[initData] listType is not empty, return")
            return
        }
        this.listType = listType
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // The loading state carries no items, so getCurrentItems returns an empty list until
            // updateItems publishes the result.
            _uiState.update { CommonUiState(isLoading = true) }
            // This list type is loaded asynchronously through the recently-played manager;
            // loadMusicList returns null for it.
            if (listType == "\u6700\u8fd1\u64ad\u653e") {
                // 最近播放列表
                PlayerManager.getRecentlyPlayMgr().loadRecentlyPlayed(RecentlyPlayType.SONG) { result ->
                    val data = if (result.isOk()) {
                        (result.getData() as? List<Music>)?.map {
                            BatchOperationBean(music = it)
                        }?.toMutableList() ?: ArrayList()
                    } else {
                        ArrayList()
                    }
                    Logger2.debug("BatchOperationViewModel", "[refresh] getData size: ${data.size} $listType")
                    updateItems(data)
                }
            } else {
                // 其他列表
                val data = buildItems(listType) ?: ArrayList()
                Logger2.debug("BatchOperationViewModel", "[refresh] getData size: ${data.size} $listType")
                updateItems(data)
            }
        }
    }

    /**
     * Patches the shown items in place of a reload: matching items are removed and dropped from
     * the selection. Each inserted song whose isLocalAvailable is false goes to the front.
     */
    fun updateMusicList(listType: String, deleteMusic: List<Music>?, insertMusic: List<Music>?) {
        Logger2.debug("BatchOperationViewModel", "[updateMusicList] $listType")
        val newCurItem = getCurrentItems().toMutableList()
        var update = false
        if (!deleteMusic.isNullOrEmpty()) {
            // Iterator removal lets items be deleted while walking newCurItem; a match uses Music
            // equality against each deleted song.
            val iterator = newCurItem.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                for (music in deleteMusic) {
                    if (music == item.music) {
                        iterator.remove()
                        selectedMusic.remove(item.music)
                        update = true
                        break
                    }
                }
            }
        }
        if (!insertMusic.isNullOrEmpty()) {
            // Inserting at index 0 from last to first keeps the inserted songs in their given
            // order ahead of old items, e.g. inserts [a, b] give [a, b, old...].
            for (i in insertMusic.indices.reversed()) {
                val music = insertMusic[i]
                if (!music.isLocalAvailable()) {
                    newCurItem.add(0, BatchOperationBean(music = music))
                    update = true
                }
            }
        }
        // With nothing removed or added, no new state or count is published.
        if (update) {
            updateItems(newCurItem)
            _selectedCount.update { selectedMusic.size }
        }
    }

    override fun onCleared() {
        super.onCleared()
        Logger2.info("BatchOperationViewModel", "[onCleared]")
        selectedMusic.clear()
        // Mirrors the registration in init, so the observer stops receiving list events once the
        // ViewModel is cleared.
        ObservableUtils.unregisterObservables(subscriptions)
    }

    // 切换选择状态
    fun toggleSelection(position: Int) {
        // position indexes the currently published items, and an out-of-range value throws. An
        // item with no music is left unchanged.
        val item = getCurrentItems()[position]
        val music = item.music ?: return
        if (item.isSelected) {
            selectedMusic.remove(music)
            item.isSelected = false
        } else {
            selectedMusic.add(music)
            item.isSelected = true
        }
        _selectedCount.update { selectedMusic.size }
    }

    // 全选
    fun selectAll() {
        // Rebuilt from scratch so earlier selections are not added twice; items with null music
        // are skipped.
        selectedMusic.clear()
        getCurrentItems().forEach {
            if (it.music != null) {
                it.isSelected = true
                selectedMusic.add(it.music)
            }
        }
        _selectedCount.update { selectedMusic.size }
    }

    // 清除选择
    fun clearSelection() {
        getCurrentItems().forEach { it.isSelected = false }
        selectedMusic.clear()
        _selectedCount.update { selectedMusic.size }
    }

    fun confirmDelete() {
        // Local songs get a dialog with a checkbox. Its checked state decides whether the deleted
        // songs' paths are also excluded from later scans.
        if (listType == "local.all") {
            DialogUtils.showCheckConfirmDialog(
                "是否删除该歌曲",
                "确定",
                "取消",
                "删除后不再扫描该歌曲",
                object : CheckConfirmDialog.CheckConfirmListener {
                    override fun onConfirm(dialog: KwDialog, isCheck: Boolean) {
                        dialog.dismiss()
                        deleteLocalMusic(isCheck)
                    }

                    override fun onCancel(dialog: KwDialog) {
                        dialog.dismiss()
                    }
                },
            )
        } else {
            // Other list types use a plain tips dialog whose onDialogOpened callback runs
            // deleteMusic before dismissing.
            DialogUtils.showTipsDialog(
                "您将要删除所选歌曲",
                "确定",
                "取消",
                object : KwDialog.KwDialogListener {
                    override fun onDialogOpened(dialog: KwDialog) {
                        deleteMusic()
                        dialog.dismiss()
                    }

                    override fun onDialogClosed(dialog: KwDialog) {
                        dialog.dismiss()
                    }
                },
            )
        }
    }

    /**
     * An empty listType never matches, so events that arrive before initData are ignored.
     */
    private fun isCurrentList(listName: String) = listType.isNotEmpty() && listType == listName

    /**
     * Items from the last published state; the list is empty while loading or before the first
     * load.
     */
    private fun getCurrentItems(): List<BatchOperationBean> = _uiState.value.data ?: ArrayList()

    private fun updateItems(items: List<BatchOperationBean>) {
        // Replaces the whole state, which also clears the loading flag.
        _uiState.update { CommonUiState(data = items) }
    }

    /**
     * Removes the songs from the download manager and, by name, from the list being edited.
     */
    private fun removeMusicFromLists(removeList: List<Music>) {
        PlayerManager.getDownloadMgr().deleteMusic(removeList)
        PlayerManager.getListMgr().deleteMusics(listType, removeList)
    }

    /**
     * Returns songs only for the three list types read directly from the list manager. Every other
     * type, including the asynchronously loaded one, returns null.
     */
    private fun loadMusicList(listType: String): List<Music>? {
        when (listType) {
            "local.all" -> {
                // 本地
                return PlayerManager.getListMgr().getMusicListByName("local.all")?.musics
            }

            "download.finish" -> {
                // 已下载
                return PlayerManager.getListMgr().getMusicListByName("download.finish")?.musics
            }

            "\u6211\u559c\u6b22\u542c" -> {
                // 我喜欢听
                return PlayerManager.getListMgr().getMusicListByName("\u6211\u559c\u6b22\u542c")?.musics
            }

            "\u6700\u8fd1\u64ad\u653e" -> {
                // 最近播放
                // 最近播放是异步获取的，所以这里不做处理
            }

            else -> {
                // 其他列表

            }
        }
        return null
    }

    private fun buildItems(listType: String): List<BatchOperationBean>? {
        // Wraps each song in a new bean; a null list passes through so refresh can fall back to an
        // empty one.
        return loadMusicList(listType)?.map { BatchOperationBean(music = it) }?.toMutableList()
    }

    private fun removeMusicRecords(requestList: List<Music>) {
        // 记录不再扫描的歌曲路径
        NoScanCache.addNotScanList(requestList.map { it.filePath }.toList())
    }

    /**
     * 获取选择标签资源
     *
     * @param isEdit 是否编辑状态
     */
    fun getSelectLabelRes(isEdit: Boolean): Int {
        // Edit mode and normal mode each resolve a different skin color through ResourceHelper.
        return if (isEdit) {
            ResourceHelper.getColor(R.color.skin_0_c4)
        } else {
            ResourceHelper.getColor(R.color.skin_0_c6)
        }
    }

    /**
     * Splits the selection. Songs in the download list go through removeMusicFromLists, and the
     * rest are deleted from the local list. Those in the download directory also lose their files.
     * With ignore set, the local songs' paths go to the no-scan list.
     */
    private fun deleteLocalMusic(ignore: Boolean) {
        viewModelScope.launch {
            val realLocalList = ArrayList<Music>()
            val downloadList = ArrayList<Music>()
            val transferList = ArrayList<Music>()
            // Each song lands in exactly one of downloadList or realLocalList, and transferList is
            // a subset of realLocalList.
            for (music in selectedMusic) {
                if (LocalMusicScanUtils.isInDownloadList(music)) {
                    downloadList.add(music)
                } else {
                    realLocalList.add(music)
                    if (LocalMusicScanUtils.isInDownloadDir(music)) {
                        transferList.add(music)
                    }
                }
            }
            Logger2.info(
                "BatchOperationViewModel",
                "[deleteLocalMusic] total: ${selectedMusic.size}, realLocalList: ${realLocalList.size}, downloadList: ${downloadList.size}, transferList: ${transferList.size}",
            )
            if (realLocalList.isNotEmpty()) {
                PlayerManager.getListMgr().deleteMusics("local.all", realLocalList)
                if (ignore) {
                    removeMusicRecords(realLocalList)
                }
            }

            if (downloadList.isNotEmpty()) {
                removeMusicFromLists(downloadList)
            }
            // Only songs that sit in the download directory but not in the download list are
            // deleted from disk here.
            transferList.forEach {
                FileUtils.deleteFile(it.filePath)
            }
            selectedMusic.clear()
            _selectedCount.update { selectedMusic.size }
        }
        ToastUtils.postShow("删除成功")
    }

    fun deleteMusic() {
        viewModelScope.launch {
            if (listType == "download.finish") {
                // 【我的下载】
                removeMusicFromLists(copySelectedMusic())
            } else if (listType == "\u6700\u8fd1\u64ad\u653e") {
                // Each deletion reports back on its own; count tracks outstanding callbacks, and
                // delete turns false on any failure or non-true result.
                val manager = PlayerManager.getRecentlyPlayMgr()
                val selectList = copySelectedMusic()
                // Without this early return, count would start at 0, no callback would ever run,
                // and the operation would never finish.
                if (selectList.isEmpty()) {
                    return@launch
                }
                // 最近播放
                var count = selectList.size
                var delete = true
                selectList.forEach {
                    manager.deleteRecentlyPlayed(it) { result ->
                        if (!result.isOk || result.data != true) {
                            delete = false
                        }
                        count--
                        if (count == 0) {
                            selectedMusic.clear()
                            _selectedCount.update { selectedMusic.size }
                            ToastUtils.postShow(if (delete) "删除成功" else "删除失败")
                            // 刷新数据
                            refresh()
                        }
                    }
                }
                // This skips the shared clear-and-toast below, because the callbacks handle it for
                // this list type.
                return@launch
            } else {
                // 删除【我的歌单】中的单曲
                PlayerManager.getListMgr().deleteMusics(listType, copySelectedMusic())
            }
            // Shared ending for the download and playlist branches.
            selectedMusic.clear()
            _selectedCount.update { selectedMusic.size }
            ToastUtils.postShow("删除成功")
        }
    }

    /**
     * The checkbox decides whether the songs' paths are also added to NoScanCache's lyric-image
     * list.
     */
    fun confirmDeleteLyricImages() {
        DialogUtils.showCheckConfirmDialog(
            "是否删除该词图",
            "确定",
            "取消",
            "删除后不再匹配该歌曲",
            object : CheckConfirmDialog.CheckConfirmListener {
                override fun onConfirm(dialog: KwDialog, isCheck: Boolean) {
                    dialog.dismiss()
                    deleteLyricImages(isCheck)
                }

                override fun onCancel(dialog: KwDialog) {
                    dialog.dismiss()
                }
            },
        )
    }

    /**
     * Works on a copy of the selection. It deletes each non-empty imageUrl file and nulls the
     * field on the Music object. It then asks LyricsFetcher to delete the songs' lyrics,
     * optionally records their paths, and stamps lastActionTime. The selection itself is left as
     * it was.
     */
    private fun deleteLyricImages(ignore: Boolean) {
        viewModelScope.launch {
            val list = copySelectedMusic()
            var deleteImageCount = 0
            list.forEach { music ->
                val imagePath = music.imageUrl
                if (!imagePath.isNullOrEmpty()) {
                    FileUtils.deleteFile(imagePath)
                    music.imageUrl = null
                    deleteImageCount += 1
                }
            }
            Logger2.info("BatchOperationViewModel", "[deleteLyricImages] deleteImageCount $deleteImageCount")

            LyricsFetcher.deleteLyrics(list)
            if (ignore) {
                NoScanCache.addNotScanLyricImages(list.map { it.filePath })
            }

            // Collectors of lastActionTime see a new value after each deletion, even when no image
            // files were found.
            _lastActionTime.update { SystemClock.elapsedRealtime() }
            ToastUtils.postShow("删除成功")
            // Hands the bus a callback carrying the edited songs; the callback reports them
            // through onMusicListLoaded.
            EventBus.getInstance().subscribe(ThemeColors.instance.getToken6(),
                LyricImagesDeleteCallback(list))
        }
    }

    private fun copySelectedMusic(): List<Music> {
        // A snapshot, so that clearing or changing selectedMusic later does not alter a deletion
        // already in progress.
        return ArrayList(selectedMusic)
    }
}
