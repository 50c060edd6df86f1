/*
 * Attaches exception to cause as suppressed when the runtime's SDK level is at least 19 or cannot
 * be found, and otherwise hands both to the parent's a. The level is read by reflection once, when
 * BuildVersion is first touched, and is kept as a nullable Int that every instance shares.
 */
package app.throwable

import eg.a_2

open class SuppressionStrategy : a_2() {

    override fun a(
        cause: Throwable,
        exception: Throwable
    ) {
        if (isAtLeastSdk(19)) {
            cause.addSuppressed(exception)
        } else {
            super.a(cause, exception)
        }
    }

    // An unknown SDK level (not running on Android) counts as new enough.
    @Suppress("SameParameterValue")
    private fun isAtLeastSdk(version: Int): Boolean {
        val sdkInt = BuildVersion.sdkInt
        return sdkInt == null || sdkInt >= version
    }

    private object BuildVersion {

        // Build.VERSION.SDK_INT read reflectively; null when unavailable or not positive.
        val sdkInt: Int? = run {
            val value: Int? = try {
                val buildVersionClass = Class.forName("android.os.Build\$VERSION")
                val sdkIntField = buildVersionClass.getField("SDK_INT")
                val sdkInt = sdkIntField[null]
                if (sdkInt is Int) sdkInt else null
            } catch (e: Throwable) {
                null
            }

            if (value != null && value > 0) value else null
        }

    }

}
