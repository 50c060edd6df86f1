/*
 * Publishes the favourite-list count as a StateFlow. Each refresh reads the size of the list
 * manager's favourite list while a user is logged in, and 0 otherwise. Clearing sets 0.
 */
package app.cache

import app.user.UserInfoHelper
import cn.zenrevik.base.bean.ListType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import player.PlayerManager

/** Counts the favourite list that the list manager holds (it is kept in step with the cloud). */
class PrimaryCacheImpl : PrimaryCache {

    private val collectNum = MutableStateFlow(0)

    override val collectNumFlow: StateFlow<Int> = collectNum.asStateFlow()

    /**
     * init and release map onto refreshing and clearing the count.
     */
    override fun init() = refreshFavoriteList()

    override fun release() = clearLists()

    override fun refreshLists() = refreshFavoriteList()

    override fun refreshFavoriteList() {
        collectNum.value = if (UserInfoHelper.isLoggedIn()) {
            // A missing favourite list counts as 0.
            PlayerManager.getListMgr().getDefaultMusicList(ListType.LIST_MY_FAVORITE)?.size ?: 0
        } else {
            0
        }
    }

    override fun clearLists() {
        collectNum.value = 0
    }

    override fun notifyPageOpened() = refreshFavoriteList()
}
