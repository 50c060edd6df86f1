/*
 * Collects billboard song-list states from a flow. When a state carries data, it tags the songs
 * with a play source, then replaces the play queue with them and starts playback, using the
 * fragment's page info.
 */
package cn.zenrevik.autolite.ui.fragment

import app.display2.MusicListUtils
import logging.Logger2
import app.playback2.PlayQueueRequest
import app.state.CommonUiState
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.base.bean.Music
import cn.zenrevik.statistics.SourceType
import kotlinx.coroutines.flow.FlowCollector

internal class BillboardMusicCollector(private val fragment: HomeRecommendFragment) :
    FlowCollector<CommonUiState<List<Music>>> {
    override suspend fun emit(value: CommonUiState<List<Music>>) {
        onMusicList(value)
    }

    private fun onMusicList(c: CommonUiState<List<Music>>) {
        // States with null data are ignored, but an empty list still goes through to the player.
        c.data?.let {
            Logger2.log("HomeRecommendFragment", "replaceAndPlay")
            // The source is the fragment's page path followed by the two fixed child segments.
            val sourceType = SourceType.makeSourceTypeWithRoot(fragment.pagePath)
                .appendChild("排行榜").appendChild("快捷播放")
            MusicListUtils.run { it.addSourceType(sourceType, true) }
            // The source type is attached before the queue is replaced, so the request already
            // carries it.
            KwPlayController.replaceAndPlay(PlayQueueRequest(it, "billboard", fragment.recommendViewMode.getPageInfo()))
        }
    }
}
