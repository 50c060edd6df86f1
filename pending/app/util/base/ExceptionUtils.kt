/*
 * Records a throwable as suppressed by another through the platform layer, and skips
 * self-suppression.
 */
package app.util.base

import app.util.platform.PlatformSupport

internal object ExceptionUtils {
    @JvmStatic
    fun addSuppressed(main: Throwable, suppressed: Throwable) {
        if (main !== suppressed) {
            PlatformSupport.implementation.addSuppressed(main, suppressed)
        }
    }
}
