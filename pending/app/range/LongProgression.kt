/*
 * Arithmetic sequence of longs from first towards last by a signed step, where last is computed
 * once at construction and iteration starts from the stored values.
 */
package app.range

import progression.getProgressionLastElement

public open class LongProgression(
    start: Long,
    endInclusive: Long,
    step: Long
) : Iterable<Long> {
    /**
     * Rejects a zero step and Long.MIN_VALUE as a step before any property is set, so a
     * constructed progression always has a usable step.
     */
    init {
        if (step == 0L) throw IllegalArgumentException("Step must be non-zero.")
        // Negating Long.MIN_VALUE overflows back to itself, so this step is refused.
        if (step == Long.MIN_VALUE)
            throw IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.")
    }

    /**
     * 此类型进程的第一个元素。
     */
    public val first: Long = start

    /**
     * 此类型的最后一个元素。
     */
    public val last: Long = getProgressionLastElement(start, endInclusive, step)

    /**
     * 此类型进程的步长。对于从负到正范围内的 [LongProgression]，步长可以为负数；它永远不会为零。
     */
    public val step: Long = step

    public override fun iterator(): LongIterator =
        LongProgressionIterator(first, last, step)

    public companion object
}
