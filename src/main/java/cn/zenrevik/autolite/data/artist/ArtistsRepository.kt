/*
 * Loads artist data in two ways: the full list of artist categories, or a page of artists filtered
 * by type and name. Each method hands requestData's callback to a KwApiV2 call, then copies code,
 * message and extra into a new ResponseResult. The two methods share no state and need no call
 * order.
 */
package cn.zenrevik.autolite.data.artist

import api.facade.KwApiV2
import app.model.ResponseResult
import app.repository.BaseRepository
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo
import cn.zenrevik.base.bean.quku.ArtistInfo
import cn.zenrevik.open.base.ArtistTypeV2
import logging.Logger2

class ArtistsRepository : BaseRepository() {

    suspend fun fetchAllTypeArtistsData(): ResponseResult<List<ArtistCategoryInfo>> {
        val responseHttpResult = requestData { callback ->
            KwApiV2.fetchClassifyArtistList(callback)
        }
        val result = ResponseResult<List<ArtistCategoryInfo>>()
        result.code = responseHttpResult.code
        result.message = responseHttpResult.message
        result.extra = responseHttpResult.extra
        // Only the inner list is kept. If the response has no data, result.data is null rather
        // than an empty list.
        result.data = responseHttpResult.data?.list

        return result
    }

    suspend fun fetchArtistDataByType(
        targetType: ArtistTypeV2, name: String, page: Int, pageSize: Int
    ): ResponseResult<KwList<ArtistInfo>> {
        // Logs the type's value and name once per call, before the request is sent.
        Logger2.info(
            "ArtistsRepository", "artisttype id = " + targetType.value + " type name =" + targetType.name
        )
        val httpResult = requestData { callback ->
            KwApiV2.fetchArtistByType(targetType, name, page, pageSize, callback)
        }
        val result = ResponseResult<KwList<ArtistInfo>>()
        result.code = httpResult.code
        result.message = httpResult.message
        result.extra = httpResult.extra

        result.data = httpResult.data
        return result
    }
}
