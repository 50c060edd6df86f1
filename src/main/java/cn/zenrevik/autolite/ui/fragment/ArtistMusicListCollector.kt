/*
 * Turns each view-model state into calls on the artist list fragment. States for another artist
 * are dropped, loading states only show a spinner while the list is empty, and any other state
 * tags its songs with the page path before handing them to the fragment. It also runs the
 * deep-link auto-play once.
 */
package cn.zenrevik.autolite.ui.fragment

import app.artist.ArtistMusicHolder
import kotlinx.coroutines.flow.FlowCollector
import app.state.CommonUiState
import app.display2.MusicListUtils
import app.display2.ResultMapper

class ArtistMusicListCollector(private val fragment: ArtistMusicListFragment) :
    FlowCollector<CommonUiState<ArtistMusicHolder>> {
    override suspend fun emit(value: CommonUiState<ArtistMusicHolder>) {
        handleState(value)
    }

    private fun handleState(uiState: CommonUiState<ArtistMusicHolder>) {
        // Ignore states that belong to a different artist
        val artist = uiState.data?.artist
        // A state with no data or no artist still passes this check; only a mismatched artist id
        // is dropped.
        if (artist != null && artist.id != fragment.mArtistInfo.id) {
            return
        }
        if (uiState.isLoading) {
            // A load-more that is in flight keeps the current list on screen rather than swapping
            // it for the loading layout.
            if (fragment.isDataEmpty()) {
                fragment.showLoadingLayout()
            }
            return
        }
        val dataList = uiState.data?.dataList

        MusicListUtils.run { dataList.setSourcePath(fragment.pagePath.generatePath(), true) }

        val currentItemList = dataList?.toMutableList()
        val error = uiState.error
        // With no error present the fallback status is still passed; the fragment only needs it
        // when the resulting list is empty.
        val status = error?.customCode ?: ResultMapper.failureStatus
        fragment.updateData(currentItemList, status)
        // The flag is cleared before the emptiness check, so auto-play is tried on the first
        // settled state only and never on later pages, even if that first result was empty.
        if (fragment.mAutoPlay) {
            fragment.mAutoPlay = false
            if (!fragment.isDataEmpty()) {
                fragment.autoPlayAllMusic()
            }
        }
    }
}
