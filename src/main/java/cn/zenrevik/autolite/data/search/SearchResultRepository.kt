/*
 * Runs three paged keyword searches, for music, artists and song lists, each a KwApiV2 call inside
 * requestData with page and pageSize passed unchanged.
 */
package cn.zenrevik.autolite.data.search

import android.util.Log
import api.facade.KwApiV2
import app.model.ResponseResult
import app.repository.BaseRepository
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.ArtistInfo
import cn.zenrevik.base.bean.quku.SongListInfo

class SearchResultRepository : BaseRepository() {

    suspend fun searchMusic(key: String, page: Int, pageSize: Int): ResponseResult<KwList<Music>> {
        Log.i("SearchResultRepository", "searchMusic " + key)
        return requestData {
            // Only the key is filled in; the next two string arguments go out empty, and only the
            // music search logs its key first.
            KwApiV2.searchMusicByName(key, "", "", page, pageSize, it)
        }
    }

    suspend fun searchArtistByKey(key: String, page: Int, pageSize: Int) = requestData {
        KwApiV2.searchArtistByKey(key, page, pageSize, it)
    }

    suspend fun searchSongListByKey(key: String, page: Int, pageSize: Int) = requestData {
        KwApiV2.fetchSongListByKey(key, page, pageSize, it)
    }

}
