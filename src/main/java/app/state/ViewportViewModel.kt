/*
 * Holds the latest viewport size as LiveData and exposes it read-only to observers.
 */
package app.state

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.display.DisplaySize

class ViewportViewModel : ViewModel() {

    private val _viewportSize = MutableLiveData<DisplaySize>()
    val viewportSize: LiveData<DisplaySize> = _viewportSize

    fun setViewportSize(viewportSize: DisplaySize) {
        // Assigning value directly requires the main thread; observers receive each new size.
        _viewportSize.value = viewportSize
    }
}
