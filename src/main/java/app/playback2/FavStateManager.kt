/*
 * Keeps the favorite state of the player's current music in a StateFlow that only this object
 * writes, and exposes it read-only as state. reloadCurrentMusic, and refresh through it, read the
 * current music from PlayerManager and ask FavoriteManager whether it can be favorited and whether
 * it is a favorite. refreshFavState recomputes only the can-be-favorited flag and builds the state
 * without an isFav argument. resetIfNoMusic clears the state only when nothing is playing.
 * onFavoriteListChanged re-queries when the held music is in either list.
 */
package app.playback2

import app.display2.FavoriteManager
import logging.Logger2
import player.PlayerManager
import cn.zenrevik.base.bean.Music
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

object FavStateManager {

    /**
     * Private mutable holder; outside code reads it through state, so every write goes through the
     * methods below.
     */
    private val favState = MutableStateFlow(PlayerFavState())

    val state = favState.asStateFlow()

    fun refresh() {
        reloadCurrentMusic()
    }

    /**
     * 只刷新可收藏状态, 收藏状态保持为 false.
     */
    fun refreshFavState() {
        val music = PlayerManager.getInstance().getCurrentMusic()
        if (music == null) {
            Logger2.info("PlayerFavStateManager", "onMusicChange music is null")
            favState.value = PlayerFavState()
            return
        }
        val canBeFavorited = FavoriteManager.canBeFavorited(music)
        val newValue = PlayerFavState(music, canBeFavorited)
        // Writes only a value unequal to the current one, so an unchanged lookup leaves the held
        // state as it is.
        if (favState.value != newValue) {
            favState.value = newValue
        }
    }

    fun reloadCurrentMusic() {
        val music = PlayerManager.getInstance().getCurrentMusic()
        updateFavState(music)
    }

    fun onFavoriteListChanged(preList: List<Music?>?, newList: List<Music?>?) {
        try {
            // With no music held there is nothing to match, so the method returns; matching uses
            // equality, so removing the current song from favorites puts it in preList and still
            // triggers a refresh.
            val item = state.value.music ?: return
            if ((preList != null && preList.any { it == item }) || (newList != null && newList.any { it == item })) {
                refresh()
            }
        } catch (e: Exception) {
            // Any exception from the list scan or the refresh is logged here and not passed to
            // whoever reported the list change.
            Logger2.error(
                "PlayerFavStateManager",
                "onFavoriteListChange exception: ${e.message}",
            )
        }
    }

    /**
     * Unlike updateFavState, a non-null current music leaves the state untouched.
     */
    fun resetIfNoMusic() {
        val music = PlayerManager.getInstance().getCurrentMusic()
        if (music == null) {
            Logger2.info("PlayerFavStateManager", "onMusicChange music is null")
            favState.value = PlayerFavState()
        }
    }

    /**
     * 核心更新: 查询状态
     */
    fun updateFavState(music: Music?) {
        if (music == null) {
            Logger2.info("PlayerFavStateManager", "onMusicChange music is null")
            favState.value = PlayerFavState()
            return
        }
        val canBeFavorited = FavoriteManager.canBeFavorited(music)
        val newValue = PlayerFavState(
            music = music,
            supportFav = canBeFavorited,
            isFav = if (canBeFavorited) FavoriteManager.isFavorite(
                music
            ) else false,
        )
        if (favState.value != newValue) {
            favState.value = newValue
        }
    }
}
