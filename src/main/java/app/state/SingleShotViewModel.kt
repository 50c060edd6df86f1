/*
 * Runs a block at most once per ViewModel instance. The flag lives as long as the ViewModel.
 */
package app.state

import androidx.lifecycle.ViewModel

/**
 * 以ViewModel作用域，保证只运行一次；
 */
open class SingleShotViewModel:ViewModel() {

    private var hasRun = false

    fun runOnce(
        block: () -> Unit
    ) {
        if (hasRun) return

        // The flag is set before the block runs, so a block that throws is never retried.
        hasRun = true
        block.invoke()
    }

}
