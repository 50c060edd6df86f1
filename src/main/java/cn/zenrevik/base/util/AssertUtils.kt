package cn.zenrevik.base.util

import logging.Logger2

/** Checks of the app's own invariants: a broken one is logged as an error, not thrown. */
object AssertUtils {

    @JvmStatic
    fun assertTrue(condition: Boolean, message: String) {
        if (!condition) {
            Logger2.error("AssertUtils", message)
        }
    }
}
