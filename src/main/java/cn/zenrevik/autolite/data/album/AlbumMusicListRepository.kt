package cn.zenrevik.autolite.data.album

import api.facade.KwApiV2
import app.model.ResponseResult
import app.repository.BaseRepository
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.AlbumInfo

/** The songs of an album, a page at a time (the next pages of an album playing). */
class AlbumMusicListRepository : BaseRepository() {

    suspend fun fetchAlbumMusicListData(
        albumInfo: AlbumInfo,
        page: Int,
        size: Int
    ): ResponseResult<KwList<Music>> = requestData { callback ->
        KwApiV2.fetchAlbumMusic(albumInfo, page, size, callback)
    } ?: ResponseResult()
}
