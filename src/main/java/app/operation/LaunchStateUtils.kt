/*
 * True only when the launch state is LaunchState.COLD.
 */
package app.operation

import cn.zenrevik.autolite.lifecycle.LaunchState

val LaunchState.isCold: Boolean
    get() {
        return this == LaunchState.COLD
    }
