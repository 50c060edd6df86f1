/*
 * Holds fractional guideline positions; each outer and inner start/end default pair sums to 1, so
 * the two mirror around the middle.
 */
package app.bean

data class GuideLinePercent(
    val glStartOuter: Float = 0.06F,
    val glEndOuter: Float = 0.94F,
    val glStartInner: Float = 0.24F,
    val glEndInner: Float = 0.76F,
    val glContentStart: Float = 0.06F
)
