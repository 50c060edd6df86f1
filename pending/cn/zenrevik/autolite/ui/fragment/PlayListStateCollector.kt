/*
 * Maps each playlist state to the fragment's shortcut icons and favorite animation. The source
 * string picks an icon slot: 0 for the user's collect list, 2 for the user's self-built list, 1
 * for recently, 3 for local and 4 for billboard. A slot shows as playing only when isPlaying holds
 * and, for slots 0, 1 and 3, the backing list is non-empty. personal_rec instead pauses all icons,
 * animates the favorite view and sets the free-listen badge; any other source resets everything.
 */
package cn.zenrevik.autolite.ui.fragment

import cn.zenrevik.base.bean.ListType
import cn.zenrevik.base.bean.MusicList
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger2
import app.playback2.PlayStateManager
import app.playback2.PlaylistState
import player.PlayerManager
import app.user.UserInfoHelper

class PlayListStateCollector(private val fragment: HomeRecommendFragment) : FlowCollector<PlaylistState> {
    override suspend fun emit(value: PlaylistState) {
        onPlayListState(value)
    }

    suspend fun onPlayListState(playState: PlaylistState) {
        val playListFrom = playState.getPlayListFrom()
        val isPlaying = playState.isPlaying()
        Logger2.info(
            "HomeRecommendFragment",
            "observePlayListState,  playListFrom: " + playListFrom + ", isPlaying: " + isPlaying
        )
        // The collect and self-built checks use contains with the current user ID, so a source
        // that names another user ID does not match them; the later checks use exact equality.
        if (playListFrom.contains("collect_" + UserInfoHelper.getUserInfo().getUserId())) {
            val musicList: MusicList? =
                PlayerManager.getInstance().getMusicListByName("我喜欢听")
            // A missing or empty named list pauses slot 0 even while playing.
            if (isPlaying && musicList != null && musicList.size > 0) {
                fragment.animateFavAnimView(false)
                fragment.playingOneIcon(0)
            } else {
                fragment.pauseOneIcon(0)
            }
        } else if (playListFrom.contains("self_build_list_" + UserInfoHelper.getUserInfo().getUserId())) {
            if (isPlaying) {
                fragment.animateFavAnimView(false)
                fragment.playingOneIcon(2)
            } else {
                fragment.pauseOneIcon(2)
            }
        } else if (playListFrom == "recently") {
            val list: MusicList? =
                PlayerManager.getInstance().getMusicListByType(ListType.LIST_RECENTLY_PLAY)
            if (list != null) {
                if (!list.isEmpty() && isPlaying) {
                    fragment.animateFavAnimView(false)
                    fragment.playingOneIcon(1)
                } else {
                    fragment.pauseOneIcon(1)
                }
            } else {
                fragment.pauseOneIcon(1)
            }
        } else if (playListFrom == "personal_rec") {
            if (isPlaying) {
                // During personal-rec playback every shortcut icon is paused before the animation
                // starts, so only the favorite card looks active.
                fragment.pauseAllIcons()
                fragment.animateFavAnimView(true)
            } else {
                fragment.animateFavAnimView(false)
            }
            val playingMusic = PlayStateManager.getPlayingMusic()
            if (playingMusic != null) {
                // Free-listen shows only when getWarehouseRepository() is exactly true (null
                // counts as false) and the track canPlayFluent; with no playing music the badge is
                // left unchanged.
                if (!(fragment.recommendViewMode.getWarehouseRepository() == true) || !playingMusic.canPlayFluent()) {
                    fragment.showFreeListen(false)
                } else {
                    fragment.showFreeListen(true)
                }
            }
        } else if (playListFrom == "local") {
            val localList: MusicList? =
                PlayerManager.getInstance().getMusicListByName("download.finish")
            if (localList != null) {
                if (!localList.isEmpty() && isPlaying) {
                    fragment.playingOneIcon(3)
                    fragment.animateFavAnimView(false)
                } else {
                    fragment.pauseOneIcon(3)
                }
            } else {
                fragment.pauseOneIcon(3)
            }
        } else if (playListFrom == "billboard") {
            if (isPlaying) {
                fragment.playingOneIcon(4)
                fragment.animateFavAnimView(false)
            } else {
                fragment.pauseOneIcon(4)
            }
        } else {
            fragment.animateFavAnimView(false)
            fragment.pauseAllIcons()
        }
    }
}
