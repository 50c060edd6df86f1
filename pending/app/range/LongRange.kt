/*
 * Long range with step 1 that exposes LongProgression's first and last as ClosedRange bounds, with
 * value-based equality.
 */
package app.range

public class LongRange(start: Long, endInclusive: Long) : LongProgression(start, endInclusive, 1L),
    ClosedRange<Long> {
    /**
     * 一个空的范围，表示空的长整型范围。
     */
    public companion object {
        /**
         * Empty because first 1 is greater than last 0.
         */
        public val EMPTY: LongRange = LongRange(1, 0)
    }

    override val start: Long get() = first
    override val endInclusive: Long get() = last

    /**
     * 检查指定的 [value] 是否属于此范围。
     */
    public override operator fun contains(value: Long): Boolean = first <= value && value <= last

    /**
     * 检查范围是否为空。
     */
    public override fun isEmpty(): Boolean = first > last

    /**
     * Empty ranges compare equal regardless of bounds; non-empty ones must match on both first and
     * last.
     */
    override fun equals(other: Any?): Boolean =
        other is LongRange && (isEmpty() && other.isEmpty()
                || first == other.first && last == other.last)

    /**
     * Each 64-bit bound is folded by xoring it with its upper 32 bits before the Long result is
     * truncated to Int; for 1..3 this gives 31 * 1 + 3 = 34.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * (first xor (first ushr 32)) + (last xor (last ushr 32))).toInt()

    override fun toString(): String = "$first..$last"
}
