/*
 * Click handler that replays a recent-play list: it tags the list with a source path built from
 * the page path plus two fixed child segments, then replaces the queue under the "recently" source
 * and starts playback.
 */
package cn.zenrevik.autolite.ui.fragment

import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.base.bean.Music
import cn.zenrevik.statistics.SourceType
import app.playback2.PlayQueueRequest
import app.display2.MusicListUtils

class RecentPlayClickAction(private val musicList: List<Music>?, private val fragment: HomeRecommendFragment) : Function0<Unit?> {
    override operator fun invoke() {
        // A null or empty list does nothing.
        if (musicList != null && !musicList.isEmpty()) {
            val sourceType = SourceType.makeSourceTypeWithRoot(fragment.getPagePath())
                .appendChild("最近播放")
                .appendChild("快捷播放")
            MusicListUtils.run { musicList.addSourcePath(sourceType.generatePath()) }
            val params: PlayQueueRequest = PlayQueueRequest(musicList, "recently")
            KwPlayController.replaceAndPlay(params)
        }
    }
}
