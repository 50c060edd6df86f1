package app.display2

import app.ui.list.QualityItem

/** Answer of QualityUtils.requestQuality: the song's quality rows, or (false, null) on failure. */
interface QualityResultCallback {
    fun onResult(success: Boolean, list: List<QualityItem>?)
}
