package app.ui.util

object RangeUtil {
    /** The closed range [start, end]. */
    @JvmStatic
    fun range(start: Float, end: Float): ClosedFloatingPointRange<Float> = start..end
}
