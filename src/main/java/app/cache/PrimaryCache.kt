package app.cache

import kotlinx.coroutines.flow.StateFlow
import player.PlayerCallback

/**
 * The logged-in user's favourite songs as the home page counts them. The home page, the list
 * observers and the collection page tell it when the lists may have changed.
 */
interface PrimaryCache : PlayerCallback {

    /** How many songs the favourite list holds; 0 while logged out. */
    val collectNumFlow: StateFlow<Int>

    /** The user's lists may have changed (login, network, a collected item): count again. */
    fun refreshLists()

    /** The favourite list was created, deleted or synced: count it again. */
    fun refreshFavoriteList()

    /** Logged out: the lists are no longer the user's. */
    fun clearLists()

    /** The collection page opened and shows the lists as they are now. */
    fun notifyPageOpened()
}
