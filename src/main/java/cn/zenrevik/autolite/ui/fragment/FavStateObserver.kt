/*
 * Collects the shared favourite-state flow and, for each emitted state, hands its music, whether
 * favouriting is supported and whether it is a favourite to the now-playing fragment to refresh
 * its like and more icons. Because observe suspends for as long as collection runs, it needs its
 * own coroutine tied to the fragment's lifetime.
 */
package cn.zenrevik.autolite.ui.fragment

import kotlinx.coroutines.flow.FlowCollector
import app.playback2.FavStateManager
import app.playback2.PlayerFavState

/**
 * 收藏状态观察器
 * 
 * 职责：
 * - 观察当前歌曲的收藏状态变化
 * - 更新喜欢图标和更多按钮
 */
class FavStateObserver(
    private val fragment: NowPlayingFragment
) {
    
    /**
     * A new collector is made on each observe call and holds only the fragment reference.
     */
    private class FavStateCollector(
        private val fragment: NowPlayingFragment
    ) : FlowCollector<PlayerFavState> {
        override suspend fun emit(value: PlayerFavState) {
            updateMusicState(value)
        }
        
        private suspend fun updateMusicState(state: PlayerFavState) {
            val music = state.music
            val supportFav = state.supportFav
            val isFav = state.isFav
            fragment.updateLikeAndMoreIcon(music, supportFav, isFav)
        }
    }
    
    /**
     * 开始观察收藏状态
     */
    suspend fun observe() {
        FavStateManager.state.collect(FavStateCollector(fragment))
    }
}
