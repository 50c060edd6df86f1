/*
 * Collects coverUrlState into a new LikeRadioImageCollector, suspending for as long as that flow
 * keeps emitting.
 */
package cn.zenrevik.autolite.ui.fragment

import kotlinx.coroutines.CoroutineScope

internal class LikeRadioImageObserver(private val fragment: HomeRecommendFragment) {
    suspend operator fun invoke(scope: CoroutineScope) {
        fragment.recommendViewMode.coverUrlState.collect(LikeRadioImageCollector(scope, fragment))
    }
}
