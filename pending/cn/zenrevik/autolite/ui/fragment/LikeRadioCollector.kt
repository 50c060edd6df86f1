/*
 * Reacts to the personal-recommendation current-music flow by filling the fragment's favorite song
 * and artist labels and asking the view model for a cover URL; a null track resets the labels and
 * clears the image.
 */
package cn.zenrevik.autolite.ui.fragment

import cn.zenrevik.autolite.mode.personalrec.PersonalRecPlayMgr
import cn.zenrevik.base.bean.Music
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class LikeRadioCollector(
    private val scope: CoroutineScope,
    private val fragment: HomeRecommendFragment
) : FlowCollector<Music?> {
    override suspend fun emit(value: Music?) {
        onLikeRadioChanged(value)
    }

    suspend fun onLikeRadioChanged(radioMusic: Music?) {
        if (radioMusic != null) {
            fragment.favoriteSongName?.setText(radioMusic.name)
            fragment.favoriteArtistName?.setText(radioMusic.artist)
            // The cover is fetched here only when the player is not on the personal-rec source;
            // SettingStateCollector fetches for the opposite case.
            if (!PersonalRecPlayMgr.isPersonalRecSource()) {
                fragment.recommendViewMode.fetchRecommendImageUrl(radioMusic)
            }
        } else {
            fragment.favoriteSongName?.setText("")
            fragment.favoriteArtistName?.setText("陪着我·不要停")
            fragment.updateLikeRadioImage(null)
        }
    }
}
