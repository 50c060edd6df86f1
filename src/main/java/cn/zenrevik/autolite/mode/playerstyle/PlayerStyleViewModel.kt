/*
 * Publishes the player's cover bitmap and a styled cover built from that bitmap or from the active
 * skin. One coroutine reloads the bitmap on each local cover emission and, while the style is
 * empty, rebuilds the styled cover from it. Another reacts to style and day/night changes. Both
 * write the same styled-cover state, so whichever runs last decides its value.
 */
package cn.zenrevik.autolite.mode.playerstyle

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.imageloader.ImageLoaderHelper
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.mode.skin.daynight.DayNightModMgr
import cn.zenrevik.autolite.playcontrol.PlayerCoverManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import playerstyle.PlayerStyleViewData

class PlayerStyleViewModel : ViewModel() {

    private val _cover = MutableStateFlow<Bitmap?>(null)
    val coverFlow: StateFlow<Bitmap?> = _cover.asStateFlow()

    private val _styledCover = MutableStateFlow<PlayerStyleViewData?>(null)
    val styledCoverFlow: StateFlow<PlayerStyleViewData?> = _styledCover.asStateFlow()

    init {
        // collectLatest cancels a cover load still running when a newer emission arrives, so an
        // older load does not overwrite a newer one.
        viewModelScope.launch {
            PlayerCoverManager.localCoverFlow.collectLatest {
                // The loader's get() blocks until the image is ready, hence the IO dispatcher.
                val bitmap = withContext(Dispatchers.IO) {
                    loadCoverBitmap(PlayerCoverManager.getCoverInfo())
                }
                _cover.value = bitmap

                // Only the bitmap-based style depends on the cover
                val style = KwPlayerStyleManager.getStyleInfo().value
                if (PlayerStyleProvider.isStyleEmpty(style)) {
                    val isDark = isDarkModeFor(style)
                    _styledCover.value = PlayerStyleProvider.createFromBitmap(
                        KwApp.getInstance(),
                        bitmap,
                        isDark,
                    )
                }
            }
        }

        // This re-runs when either the style or the day/night flow emits; the mode value is
        // ignored and dark mode is recomputed from the style.
        viewModelScope.launch {
            combine(
                KwPlayerStyleManager.getStyleInfo(),
                DayNightModMgr.getModeSharedFlow(),
            ) { style, _ ->
                StyleAndDarkMode(
                    styleInfo = style,
                    effectiveDarkMode = isDarkModeFor(style),
                )
            }.distinctUntilChanged { old, new ->
                // Same skin id, name, version and dark mode count as unchanged
                old.styleInfo?.skinInfo?.id == new.styleInfo?.skinInfo?.id &&
                    old.styleInfo?.skinInfo?.name == new.styleInfo?.skinInfo?.name &&
                    old.styleInfo?.skinInfo?.skinVersion == new.styleInfo?.skinInfo?.skinVersion &&
                    old.effectiveDarkMode == new.effectiveDarkMode
            }.collectLatest { (style, isDark) ->
                if (PlayerStyleProvider.isStyleEmpty(style) || style == null) {
                    // A null style that isStyleEmpty does not report as empty ends here and leaves
                    // the styled cover unchanged.
                    if (PlayerStyleProvider.isStyleEmpty(style)) {
                        // This uses the bitmap the cover coroutine last published, which stays
                        // null until the first load finishes.
                        _styledCover.value = PlayerStyleProvider.createFromBitmap(KwApp.getInstance(), _cover.value, isDark)
                    }
                } else {
                    _styledCover.value = PlayerStyleProvider.createFromPlayerStyle(KwApp.getInstance(), style, isDark)
                }
            }
        }
    }

    // A skin may force dark (1) or light (2); otherwise the global day/night mode applies
    private fun isDarkModeFor(style: PlayerStyleInfo?): Boolean {
        if (style == null || PlayerStyleProvider.isStyleEmpty(style)) {
            return DayNightModMgr.isDark()
        }
        // For example, darkMode 1 gives dark even in day mode.
        return when (style.skinInfo.darkMode) {
            1 -> true
            2 -> false
            else -> DayNightModMgr.isDark()
        }
    }

    private suspend fun loadCoverBitmap(coverInfo: PlayerCoverManager.CoverInfo?): Bitmap? {
        // A local path is preferred over the URL; with neither, no load is attempted.
        val txt = coverInfo?.localPath ?: coverInfo?.url
        return if (txt != null) {
            // Any exception from the request yields null instead of reaching the collector.
            try {
                val result = ImageLoaderHelper.getRequestManager(null)
                    .asBitmap()
                    .load(txt)
                    .override(-1)
                    .submit()
                    .get()
                result as? Bitmap
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }

    /**
     * Pairs a style with its computed dark mode so both are compared together.
     */
    private data class StyleAndDarkMode(
        val styleInfo: PlayerStyleInfo?,
        val effectiveDarkMode: Boolean,
    )
}
