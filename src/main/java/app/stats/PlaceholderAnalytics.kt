package app.stats

import android.content.Context

/**
 * Stub analytics: both getters return 0 and initialize does nothing.
 */
object PlaceholderAnalytics {
    fun getDefaultValue(): Long = 0L

    fun getDefaultValueFor(first: Int, second: Int, third: Int, fourth: Int): Long = 0L

    fun initialize(context: Context) {}
}
