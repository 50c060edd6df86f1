/*
 * Tells whether a song is present in the list with the given name, using indexOf.
 */
package app.display2

import player.PlayerManager
import cn.zenrevik.base.bean.Music

object PlaylistMembership {

    fun isInPlaylist(music: Music, listName: String) =
            PlayerManager.getListMgr().getMusicListByName(listName).indexOf(music) != -1

}
