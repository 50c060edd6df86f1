package common

import android.view.View

/**
 * Joins a card's play/pause button to the page, which handles its taps.
 */
object PlayPauseBinder {
    fun bind(listener: View.OnClickListener, button: View?) {
        button?.setOnClickListener(listener)
    }
}
