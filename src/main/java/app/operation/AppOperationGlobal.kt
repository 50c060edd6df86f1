/*
 * Keeps a process-wide launch state: onCreate sets HOT, onDestroy sets COLD, and saveState and
 * restoreState carry it across a saved-instance Bundle under one key.
 */
package app.operation

import android.os.Bundle
import logging.Logger2
import cn.zenrevik.autolite.lifecycle.LaunchState

object AppOperationGlobal {

    @JvmStatic
    var launchState: LaunchState = LaunchState.COLD
        private set

    fun restoreState(savedInstanceState: Bundle?) {
        // A null Bundle or a missing key leaves the state unchanged, and a stored name matching no
        // LaunchState constant makes valueOf throw.
        savedInstanceState?.getString("KEY_OPERATION_STATE", null)?.let {
            launchState = LaunchState.valueOf(it)
        }
    }

    fun onCreate() {
        Logger2.d("AppOperationGlobal", "[onCreate]")
        launchState = LaunchState.HOT
    }

    fun onDestroy() {
        Logger2.d("AppOperationGlobal", "[onDestroy]")
        launchState = LaunchState.COLD
    }

    fun saveState(outState: Bundle?) {
        outState?.putString("KEY_OPERATION_STATE", launchState.name)
    }
}
