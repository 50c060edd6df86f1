/*
 * Loads home-page recommendation data from KwApiV2 through the inherited requestData helper. Most
 * methods rebuild the ResponseResult, keeping code, message and extra but carrying only the
 * payload the caller needs. The personalized call also stores its response flag in a shared
 * companion property, so the latest call from any instance sets it.
 */
package cn.zenrevik.autolite.data.recommend

import api.facade.KwApiV2
import app.model.BandListInfo
import app.model.ResponseResult
import app.repository.BaseRepository
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo

class HomeRecommendRepository : BaseRepository() {


    suspend fun fetchClassifyArtistList(): ResponseResult<KwList<ArtistCategoryInfo>> {
        val responseResult =
            requestData {
                KwApiV2.fetchClassifyArtistList(
                    it,
                )
            }

        // Copies every field into a fresh result; the payload type is unchanged, so only the
        // wrapper object differs.
        return ResponseResult<KwList<ArtistCategoryInfo>>().apply {
            code = responseResult.code
            message = responseResult.message
            extra = responseResult.extra
            data = responseResult.data
        }
    }



    suspend fun fetchHotBandList(
        id: Long, page: Int, pageSize: Int,
    ): ResponseResult<KwList<Music>> {
        val responseResult = requestData {
            KwApiV2.fetchBandPositionMusicsForLite(page, pageSize, it)
        }
         return ResponseResult<KwList<Music>>().apply {
             code = responseResult.code
             message = responseResult.message
             extra = responseResult.extra
             // Only the music list is kept; a missing payload gives null data rather than an empty
             // list.
             data = responseResult.data?.musicList
         }
    }

    suspend fun fetchPersonalRecommend(id: Long): ResponseResult<KwList<Music>> {
        val responseResult = requestData {
            KwApiV2.fetchPersonalizedMusicsHasFreeForLite(
                id,
                5,
                it,
            )
        }
        // Overwritten on every call, with null when the payload is absent.
        cachedFlag = responseResult.data?.flag
        return ResponseResult<KwList<Music>>().apply {
            code = responseResult.code
            message = responseResult.message
            extra = responseResult.extra
            // A new KwList is built even when the music list is null, so data here is never null.
            data = KwList(responseResult.data?.musicList)
        }
    }



   suspend fun fetchHotBandImage(page: Int, pageSize: Int): ResponseResult<BandListInfo> {
        return requestData {
            KwApiV2.fetchBandPositionMusicsForLite(page, pageSize, it)
        }
    }

    companion object {

        // Flag taken from the last personalized recommendation response
        var cachedFlag: Boolean? = false
            private set
    }



}
