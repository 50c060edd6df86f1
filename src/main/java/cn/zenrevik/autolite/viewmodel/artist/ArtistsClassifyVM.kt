/*
 * Loads a list of artists filtered by type and initial letter, and publishes it as a CommonUiState
 * wrapping a KwList. fetchArtistDataByType clears the data and posts loading, then fetches in
 * viewModelScope. On code 0 it passes the list to load and to replaceData, then posts the whole
 * KwList; otherwise it posts the mapped error with no data. onRestoreData rebuilds a KwList from
 * restored items and skips empty restores.
 */
package cn.zenrevik.autolite.viewmodel.artist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.display2.ResultMapper
import app.state.CommonUiState
import app.state.SaveDataViewModel
import cn.zenrevik.autolite.data.artist.ArtistsRepository
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.ArtistInfo
import cn.zenrevik.open.base.ArtistTypeV2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 艺人列表 ViewModel
 *
 * 通过 [ArtistsRepository] 按类型+首字母获取艺人列表数据，
 * 使用 [CommonUiState] 提供强类型的页面状态管理。
 *
 * @property uiState 对外暴露的 UI 状态流
 */
class ArtistsClassifyVM(
    private val artistsRepository: ArtistsRepository,
) : SaveDataViewModel<ArtistInfo>() {

    /**
     * Starts in the loading state before any fetch is made.
     */
    private var mutableState = MutableStateFlow(
        CommonUiState<KwList<ArtistInfo>>(isLoading = true)
    )

    /**
     * 页面 UI 状态流。
     *
     * 包含加载状态、错误信息以及艺人列表数据（[KwList]<[ArtistInfo]>）。
     */
    val uiState: StateFlow<CommonUiState<KwList<ArtistInfo>>> = mutableState.stateIn(
        viewModelScope,
        kotlinx.coroutines.flow.SharingStarted.Lazily,
        mutableState.value
    )

    /**
     * 恢复数据回调，用恢复的数据更新 UI 状态。
     *
     * @param datas 恢复的数据列表
     * @param total 数据总数
     */
    override fun onRestoreData(datas: List<ArtistInfo>, total: Int) {
        // 避免加载都数据为空的情况
        if (datas.isEmpty()) return
        // Wraps the restored items and their restored total in a new KwList.
        mutableState.update {
            CommonUiState(
                data = KwList<ArtistInfo>().apply {
                    list = datas
                    this.total = total
                },
                isLoading = false,
                error = ResultMapper.emptyResult(datas)
            )
        }
    }

    /**
     * 根据艺人类型和首字母获取艺人列表数据。
     *
     * 加载成功时替换对应页数据并更新 UI 状态。
     *
     * @param type 艺人类型
     * @param prefix 首字母
     * @param page 起始偏移量
     * @param pageSize 每页大小
     */
    fun fetchArtistDataByType(type: ArtistTypeV2, prefix: String, page: Int, pageSize: Int) {
        // Data is set to null while loading, so the previous list is cleared until the result
        // arrives.
        mutableState.update {
            CommonUiState(isLoading = true, data = null)
        }
        viewModelScope.launch {
            val result = artistsRepository.fetchArtistDataByType(type, prefix, page, pageSize)
            if (result.code == 0) {
                // When data is null, the total falls back to pageSize; for example, a pageSize of
                // 50 gives a total of 50.
                load(result.data?.list, page, pageSize, result.data?.total ?: pageSize)
                // The same page value given to load is used as the position for replaceData.
                replaceData(page, result.data?.list)
                mutableState.update {
                    // Posts the full result.data, so its total reaches the UI along with the list.
                    CommonUiState(isLoading = false, data = result.data, error = ResultMapper.emptyResult(result.data?.list))
                }
            } else {
                mutableState.update {
                    // A failure keeps no data, only the error mapped from the result.
                    CommonUiState(isLoading = false, error = ResultMapper.fromDataResult(result))
                }
            }
        }
    }

    /**
     * One repository, created lazily on first use, is shared by every view model this factory
     * creates.
     */
    companion object {
        /** [ArtistsRepository] 的延迟初始化单例 */
        private val repository by lazy { ArtistsRepository() }

        /**
         * 创建 [ArtistsClassifyVM] 工厂。
         *
         * @return 配置好的 [ViewModelProvider.Factory] 实例
         */
        fun createFactory(): ViewModelProvider.Factory {
            return ViewModelFactory()
        }

        /**
         * [ArtistsClassifyVM] 的内部工厂，负责注入 [ArtistsRepository]。
         */
        private class ViewModelFactory : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Ignores modelClass and always returns ArtistsClassifyVM through an unchecked
                // cast.
                return ArtistsClassifyVM(repository) as T
            }
        }
    }
}
