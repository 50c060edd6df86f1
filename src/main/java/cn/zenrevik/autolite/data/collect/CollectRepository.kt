/*
 * Reads and changes the user's song-list favorites. fetchCollectedSongLists turns the favorites
 * router's callback into a suspending call, builds a KwList from the returned sections, and maps
 * the request state to a result code. The other two methods send a song-list id to KwApiV2 through
 * requestData and copy the response fields. The router is created lazily and reused across calls.
 */
package cn.zenrevik.autolite.data.collect

import player.PlayerManager
import android.text.TextUtils
import api.facade.KwApiV2
import api.facade.LegacyKwApi
import app.display2.ResultMapper
import app.model.ResponseResult
import app.online.OnlineRootInfo
import app.repository.BaseRepository
import app.userinfo.FavoriteManagerRouter
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.mod.quku.QukuRequestState
import cn.zenrevik.open.FavoriteType
import cn.zenrevik.open.base.CollectStatusType
import playlist.CollectStatusResult
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class CollectRepository : BaseRepository() {
    /**
     * Created on the first fetchCollectedSongLists call and kept for the life of this repository.
     */
    private val favorites by lazy { FavoriteManagerRouter() }

    /**
     * 获取收藏（歌单）列表数据
     */
    suspend fun fetchCollectedSongLists(page: Int, pageSize: Int): ResponseResult<KwList<SongListInfo>> {
        // suspendCoroutine must be resumed exactly once. Each path through onResult ends in a
        // single resume, so the caller stays suspended until the callback fires.
        return suspendCoroutine { continuation ->
            favorites.fetchFavorites(FavoriteType.SongList, page, pageSize, object : LegacyKwApi.QukuRequestCallback {
                override fun onResult(requestState: QukuRequestState, errorText: String?, onlineRootInfo: OnlineRootInfo?) {
                    val result = ResponseResult<KwList<SongListInfo>>()
                    val kwList = KwList<SongListInfo>()

                    // With no root info, the result returns with no data. Its code is set to
                    // failureStatus only for NET_UNAVAILABLE; otherwise it keeps ResponseResult's
                    // default.
                    if (onlineRootInfo == null) {
                        if (requestState.name == QukuRequestState.NET_UNAVAILABLE.toString()) {
                            result.code = ResultMapper.failureStatus
                        }

                        continuation.resume(result)
                        return
                    }

                    // Every section overwrites the sort and list on the same kwList, so only the
                    // last section survives. For example, sections A with 3 lists and B with 2
                    // lists leave kwList holding B's 2 lists.
                    onlineRootInfo.sections.forEach {
                        val title = StringBuffer()
                        val sectionName = it.name
                        if (TextUtils.isEmpty(sectionName)) {
                            title.append(it.desc)
                        } else {
                            title.append(sectionName)
                        }

                        val foundCollectSongListInfo = ArrayList<SongListInfo>()
                        // Items that are not SongListInfo are dropped from the section.
                        it.items.forEach { item ->
                            if (item is SongListInfo) {
                                foundCollectSongListInfo.add(item)
                            }
                        }
                        kwList.setSort(it.sort)
                        kwList.setList(foundCollectSongListInfo)
                    }

                    // SUCCESS keeps the default code and EMPTY_DATA becomes emptyStatus.
                    // NET_UNAVAILABLE becomes successCode when root info is present, and any other
                    // state becomes failureStatus.
                    when (requestState.name) {
                        QukuRequestState.SUCCESS.toString() -> {

                        }

                        QukuRequestState.EMPTY_DATA.toString() -> {
                            result.code = ResultMapper.emptyStatus
                        }

                        QukuRequestState.NET_UNAVAILABLE.toString() -> {
                            result.code = ResultMapper.successCode
                        }

                        else -> {
                            result.code = ResultMapper.failureStatus
                        }
                    }

                    //设置数据
                    result.data = kwList
                    continuation.resume(result)
                }
            })
        }
    }

    /**
     * 获取收藏状态
     */
    suspend fun fetchCollectStatus(collectSongList: SongListInfo): ResponseResult<CollectStatusResult> {
        // The song list's id is sent with the SongList status type. The callback from requestData
        // is passed as it.
        val responseHttpResult = requestData {
            KwApiV2.fetchCollectStatus(
                CollectStatusType.SongList, collectSongList.id, it
            )
        }
        val result = ResponseResult<CollectStatusResult>()
        result.code = responseHttpResult.code
        result.message = responseHttpResult.message
        result.extra = responseHttpResult.extra

        result.data = responseHttpResult.data
        return result
    }

    /**
     * 收藏歌单
     */
    suspend fun fetchToCollectSongList(collectSongList: SongListInfo, collectType: Int): ResponseResult<Boolean> {
        // The id is sent as a string, and collectType is passed through unchanged.
        val responseHttpResult = requestData {
            KwApiV2.collectSongList(
                collectSongList.id.toString(), collectType, it
            )
        }
        val result = ResponseResult<Boolean>()
        result.code = responseHttpResult.code
        result.message = responseHttpResult.message
        result.extra = responseHttpResult.extra

        result.data = responseHttpResult.data
        return result
    }
}
