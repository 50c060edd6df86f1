/*
 * Takes artist-category UI states from a flow and, once a state has finished loading, logs its
 * image URL and passes the state to the fragment's artist-classify handler.
 */
package cn.zenrevik.autolite.ui.fragment

import logging.Logger2
import app.state.CommonUiState
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo
import kotlinx.coroutines.flow.FlowCollector

internal class ArtistListCollector(private val fragment: HomeRecommendFragment) :
    FlowCollector<CommonUiState<ArtistCategoryInfo>> {
    override suspend fun emit(value: CommonUiState<ArtistCategoryInfo>) {
        onArtistInfo(value)
    }

    private suspend fun onArtistInfo(c: CommonUiState<ArtistCategoryInfo>) {
        // The handler also gets finished states whose data is null.
        if (c.isLoading.not()) {
            Logger2.log("HomeRecommendFragment", "[loadImage] observeClassifyArtistList -> ${c.data?.imageUrl}")
            fragment.handleArtistClassifyChange(c)
        }
    }
}
