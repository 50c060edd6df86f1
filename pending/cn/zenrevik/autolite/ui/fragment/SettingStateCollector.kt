/*
 * Responds to the recommend-open setting: an explicit false clears the view model's cover URL,
 * while true or null refetches the cover for the current track when the player is on the
 * personal-rec source.
 */
package cn.zenrevik.autolite.ui.fragment

import cn.zenrevik.autolite.mode.personalrec.PersonalRecPlayMgr
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger2
import player.PlayerManager

class SettingStateCollector(private val fragment: HomeRecommendFragment) : FlowCollector<Boolean?> {
    override suspend fun emit(value: Boolean?) {
        onSettingState(value)
    }

    suspend fun onSettingState(recommendOpenState: Boolean?) {
        Logger2.info("HomeRecommendFragment", "recommendOpenState: " + recommendOpenState)
        // Null is treated like true, so an unknown state never clears the cover.
        if (recommendOpenState == false) {
            fragment.recommendViewMode.clearCoverUrl()
        } else {
            val currentMusic = PlayerManager.getPlayControl().getCurrentMusic()
            if (currentMusic != null && PersonalRecPlayMgr.isPersonalRecSource()) {
                Logger2.info("HomeRecommendFragment", "recommendOpenState: " + currentMusic.imageUrl)
                fragment.recommendViewMode.fetchRecommendImageUrl(currentMusic)
            }
        }
    }
}
