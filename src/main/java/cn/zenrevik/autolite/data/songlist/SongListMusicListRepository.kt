/*
 * Fetches one page of a song list's music through KwApiV2 in Filter mode, wrapped in
 * BaseRepository.requestData so callers get a ResponseResult; only the id of songListInfo is sent,
 * with pn and rn passed unchanged.
 */
package cn.zenrevik.autolite.data.songlist

import app.model.ResponseResult
import app.repository.BaseRepository
import api.facade.KwApiV2
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.open.base.FetchSongLitMusicType

class SongListMusicListRepository : BaseRepository() {

    companion object {
    }

   suspend fun fetchMusicBySongListId(songListInfo: SongListInfo, pn:Int, rn: Int):ResponseResult<KwList<Music>> = requestData {
        return@requestData KwApiV2.fetchMusicBySongListId(songListInfo.id,pn,rn, FetchSongLitMusicType.Filter,it)

    }

}
