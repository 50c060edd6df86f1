package mvvm

import androidx.lifecycle.ViewModel

/**
 * Base of the page view models, which outlive the pages' views.
 */
abstract class BaseViewModel : ViewModel() {

    private var ranOnce = false

    /** Runs the block on the first call only, however often the page's view is created again. */
    fun runOnce(block: () -> Unit) {
        if (!ranOnce) {
            ranOnce = true
            block()
        }
    }
}
