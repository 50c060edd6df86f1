/*
 * Forwards hot-band image state from a flow to the fragment, skipping loading emissions so only
 * settled states reach handleHotBandImageChange; emit simply delegates to onHotBandImage.
 */
package cn.zenrevik.autolite.ui.fragment

import kotlinx.coroutines.flow.FlowCollector
import logging.Logger2
import app.model.BandListInfo
import app.state.CommonUiState

class HotBandImageCollector(private val fragment: HomeRecommendFragment) : FlowCollector<CommonUiState<BandListInfo>> {
    override suspend fun emit(value: CommonUiState<BandListInfo>) {
        onHotBandImage(value)
    }

    suspend fun onHotBandImage(hotBandState: CommonUiState<BandListInfo>) {
        // Loading states are dropped here, so the fragment never sees them.
        if (!hotBandState.isLoading()) {
            Logger2.info("HomeRecommendFragment", "[loadImage] observeHotBandImage")
            fragment.handleHotBandImageChange(hotBandState)
        }
    }
}
