/*
 * Loads the skin list from KwSkinManager on viewModelScope and exposes it as a StateFlow, tracking
 * progress in a private UiState flow. Each batch emitted by the loader is appended to the list, so
 * observers see it grow as batches arrive.
 */
package cn.zenrevik.autolite.ui.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import skin.SkinInfo

class SkinViewModel : ViewModel() {

    // 皮肤列表数据
    private val _skins = MutableStateFlow<List<SkinInfo>>(emptyList())
    val skins: StateFlow<List<SkinInfo>> = _skins

    // 加载状态
    private val _state = MutableStateFlow<UiState>(UiState.Idle)
    private val state: StateFlow<UiState> = _state

    private var loadJob: Job? = null

    // 加载皮肤数据
    fun loadSkins() {
        // Keeps a second call from starting a parallel load while one is active.
        if (loadJob?.isActive == true) return
        loadJob = viewModelScope.launch {
            _state.value = UiState.Loading
            try {
                // Every emitted batch is added to the end of the current list.
                KwSkinManager.loadSkinList().collect { newSkins ->
                    _skins.value += newSkins
                }
                _state.value = UiState.Loaded
            } catch (e: Exception) {
                // Skins appended before the failure stay in the list.
                _state.value = UiState.Failed(e)
            }
        }
    }

    // 状态密封类
    sealed class UiState {
        object Idle : UiState()
        object Loading : UiState()
        object Loaded : UiState()
        class Failed(private val exception: Throwable) : UiState()
    }
}
