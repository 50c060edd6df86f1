/*
 * Runs a subclass's onCall on the main thread, guarded by the isCalled flag.
 */
package com.zenrevik.h5.util

import cn.zenrevik.base.util.MainThreadUtils

abstract class SetCookieCallback {

    var isCalled: Boolean = false

    abstract fun onCall()

    fun callIfNeeded() {
        MainThreadUtils.runOnMainThread {
            if (isCalled.not()) {
                // The flag is set before onCall, so later calls skip it unless isCalled is reset.
                isCalled = true
                onCall()
            }
        }
    }
}
