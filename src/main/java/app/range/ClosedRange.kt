/*
 * Range of comparable values whose membership and emptiness defaults are derived only from start
 * and endInclusive.
 */
package app.range

public interface ClosedRange<T : Comparable<T>> {

    /**
     * 范围的最小值。
     */
    public val start: T

    /**
     * 范围的最大值。
     */
    public val endInclusive: T

    /**
     * 检查指定 [value] 是否属于此范围。
     */
    public operator fun contains(value: T): Boolean =
        value >= start && value <= endInclusive

    /**
     * 检查范围是否为空。
     */
    public fun isEmpty(): Boolean = start > endInclusive
}
