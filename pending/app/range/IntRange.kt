/*
 * Integer range with step 1 that combines IntProgression's first and last with the ClosedRange
 * view, so start and endInclusive simply read first and last.
 */
package app.range

public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), ClosedRange<Int> {
    /**
     * 一个空的区间，代表任何空的整数区间。
     */
    public companion object {
        /**
         * Any range whose first is greater than its last is empty; 1..0 is the smallest such pair.
         */
        public val EMPTY: IntRange = IntRange(1, 0)
    }

    override val start: Int get() = first
    override val endInclusive: Int get() = last

    /**
     * 检查指定的 [value] 是否属于此区间。
     */
    public override operator fun contains(value: Int): Boolean = first <= value && value <= last

    /**
     * 检查区间是否为空。
     */
    public override fun isEmpty(): Boolean = first > last

    /**
     * All empty ranges are equal whatever their bounds, so 5..2 equals 1..0.
     */
    override fun equals(other: Any?): Boolean =
        other is IntRange && (isEmpty() && other.isEmpty()
                || first == other.first && last == other.last)

    /**
     * Empty ranges all hash to -1 to stay consistent with equals; for 1..3 the hash is 31 * 1 + 3
     * = 34.
     */
    override fun hashCode(): Int = if (isEmpty()) -1 else 31 * first + last

    override fun toString(): String = "$first..$last"
}
