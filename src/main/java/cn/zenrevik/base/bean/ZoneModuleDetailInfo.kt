/*
 * Holds one module's content: an integer module type plus four nullable lists of song lists,
 * albums, music and radio items. Serializing it needs every list element to be Serializable too.
 */
package cn.zenrevik.base.bean

import cn.zenrevik.base.bean.quku.AlbumInfo
import cn.zenrevik.base.bean.quku.RadioInfo
import cn.zenrevik.base.bean.quku.SongListInfo
import java.io.Serializable

data class ZoneModuleDetailInfo(
    var moduleType: Int,
    var songList: List<SongListInfo>?,
    var albumList: List<AlbumInfo>?,
    var musicList: List<Music>?,
    var radioList: List<RadioInfo>?
) :
    Serializable {
}
