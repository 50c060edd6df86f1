/*
 * Fetches one page of an artist's songs, sorted by Hot, and repackages the requestData response
 * into a new ResponseResult. Code, message, extra and data are copied field by field, so the
 * caller gets the same page and status.
 */
package cn.zenrevik.autolite.data.artist

import api.facade.KwApiV2
import app.model.ResponseResult
import app.repository.BaseRepository
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.ArtistInfo
import cn.zenrevik.open.base.SortArtistAlbumType

class ArtistMusicListRepository : BaseRepository() {

    suspend fun fetchArtistMusicListData(
        artistInfo: ArtistInfo,
        page: Int,
        size: Int
    ): ResponseResult<KwList<Music>> {
        // The sort order is fixed to SortArtistAlbumType.Hot. Page and size pass through
        // unchanged, with no range check here.
        val httpResult = requestData { callback ->
            KwApiV2.fetchArtistMusic(
                artistInfo,
                SortArtistAlbumType.Hot,
                page,
                size,
                callback
            )
        }

        val result = ResponseResult<KwList<Music>>()
        result.code = httpResult.code
        result.message = httpResult.message
        result.extra = httpResult.extra

        result.data = httpResult.data
        return result
    }
}
