/*
 * Collects PersonalRecPlayMgr's current-music flow into a LikeRadioCollector built with the given
 * scope, for as long as that flow emits.
 */
package cn.zenrevik.autolite.ui.fragment

import cn.zenrevik.autolite.mode.personalrec.PersonalRecPlayMgr
import kotlinx.coroutines.CoroutineScope

class LikeRadioStateObserver(private val fragment: HomeRecommendFragment) {
    suspend operator fun invoke(scope: CoroutineScope) {
        PersonalRecPlayMgr.getCurrentMusicFlow().collect(LikeRadioCollector(scope, fragment))
    }
}
