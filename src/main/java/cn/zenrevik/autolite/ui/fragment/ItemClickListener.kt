/*
 * Plays the tapped queue row: marks it as playing in the adapter, starts it through the play
 * controller, and logs a statistic whose page is the fragment's path with a child segment
 * appended.
 */
package cn.zenrevik.autolite.ui.fragment

import androidx.recyclerview.widget.RecyclerView

import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.autolite.ui.adapter.KwListAdapter
import cn.zenrevik.autolite.ui.adapter.PlayingListAdapter2
import cn.zenrevik.base.bean.Music

import logging.Logger2

import app.stats3.StatReporter
import cn.zenrevik.statistics.SourceType

class ItemClickListener(
    private val playingAdapter: PlayingListAdapter2,
    private val fragment: NowPlayingFragment
) : KwListAdapter.OnItemClickListener<Music, RecyclerView.ViewHolder> {
    override fun onItemClick(adapter: KwListAdapter<Music, RecyclerView.ViewHolder>, pos: Int) {
        Logger2.debug("NowPlayingFragment", "onItemClick: $pos")
        val music = adapter.getItem(pos)
        // A null item at the position does nothing at all, not even the log.
        if (music != null) {
            playingAdapter.updatePlayingMusic(music)
            KwPlayController.playMusic(music)
            var playPagePath: SourceType? = fragment.pagePath
            // With no fragment page path the log still runs, with a null page.
            playPagePath = playPagePath?.appendChild("临时列表")
            val page = playPagePath?.generatePath()
            StatReporter.logMusicElem(music, "music", "MusicPlaying", page)
        }
    }
}
