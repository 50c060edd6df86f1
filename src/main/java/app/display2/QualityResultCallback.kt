package app.display2

import app.ui.list.QualityItem

/** Told the quality items of a song once they were asked of the service: (true, items) or (false, null). */
interface QualityResultCallback {
    fun onResult(success: Boolean, list: List<QualityItem>?)
}
