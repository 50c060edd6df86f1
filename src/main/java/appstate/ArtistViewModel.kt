package appstate

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.state.CommonUiState
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Artist state shared by the screens through the application's view-model store: the artist in
 * view and the artist list last loaded. Both start idle.
 */
class ArtistViewModel : ViewModel() {

    val artistStateFlow: StateFlow<CommonUiState<ArtistCategoryInfo>> =
        MutableStateFlow(CommonUiState())

    val listStateFlow: StateFlow<CommonUiState<List<ArtistCategoryInfo>>> =
        MutableStateFlow(CommonUiState())

    companion object {
        fun createFactory(): ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()
    }
}
