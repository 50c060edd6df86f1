/*
 * Wraps lookups in the player's list manager as ResponseResult objects, finding one list by name
 * or collecting every list of the user-created type.
 */
package musiclist

import cn.zenrevik.base.bean.ListType
import cn.zenrevik.base.bean.MusicList
import app.model.ResponseResult
import player.PlayerManager
import app.repository.BaseRepository

/**
 * 获取歌曲列表信息
 */
class MusicListViewModel : BaseRepository() {

    /**
     * 根据列表名字从本地列表管理查找列表
     */
    fun getMusicListByName(listName: String): ResponseResult<MusicList> {
        val res = ResponseResult<MusicList>()
        // When the manager returns null for the name, data is never assigned, so the caller gets a
        // result without data instead of an exception.
        PlayerManager.getListMgr().getMusicListByName(listName)?.let {
            res.data = it
        }
        return res
    }

    /**
     * 获取所有用户创建的列表
     */
    fun getUserCreatedLists(): ResponseResult<List<MusicList>> {
        val res = ResponseResult<List<MusicList>>()
        res.data =
            PlayerManager.getListMgr().getMusicListsByType(ListType.LIST_USER_CREATE).toList()

        return res
    }

    companion object
}
