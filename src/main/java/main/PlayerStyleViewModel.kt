package main

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import playerstyle.PlayerStyleViewData

/**
 * The main screen's look while a page is open over it: the player style whose background and
 * tab icons the screen takes (null: the skin's own), and whether the tab bar shows.
 */
class PlayerStyleViewModel : ViewModel() {

    private val playerStyle = MutableStateFlow<PlayerStyleViewData?>(null)
    private val tabBarVisible = MutableStateFlow(true)

    fun getPlayerStyle(): StateFlow<PlayerStyleViewData?> = playerStyle

    fun setPlayerStyle(style: PlayerStyleViewData?) {
        playerStyle.value = style
    }

    fun getTabBarVisible(): StateFlow<Boolean> = tabBarVisible

    fun setTabBarVisible(visible: Boolean) {
        tabBarVisible.value = visible
    }
}
