/*
 * Passes each cover URL emitted by the view model's coverUrlState to the fragment's
 * updateLikeRadioImage, logging the collecting scope first; a null URL is forwarded unchanged.
 */
package cn.zenrevik.autolite.ui.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger2

internal class LikeRadioImageCollector(
    private val scope: CoroutineScope,
    private val fragment: HomeRecommendFragment
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        onLikeRadioImage(value)
    }

    suspend fun onLikeRadioImage(imageUrl: String?) {
        Logger2.info("HomeRecommendFragment", "[loadImage] observerLikeRadioImage -> " + scope.toString())
        fragment.updateLikeRadioImage(imageUrl)
    }
}
