/*
 * Holds up to ten ints with a bit mask marking which slots were set, so an unset slot differs from
 * a stored zero. set ignores indices outside 0..9 and returns this for chaining; mergeFrom copies
 * only the other array's set slots over this one's.
 */
package util.bits

class OptionalIntArray {
    private var mask = 0
    private val values = IntArray(10)

    fun mergeFrom(other: OptionalIntArray) {
        for (index in 0 until 10) {
            if (other.has(index)) {
                set(index, other[index])
            }
        }
    }

    operator fun set(index: Int, value: Int): OptionalIntArray {
        if (index in values.indices) {
            mask = mask or (1 shl index)
            values[index] = value
        }
        return this
    }

    /**
     * Ignores the mask, so an unset slot reads as 0; an index outside 0..9 throws.
     */
    operator fun get(index: Int): Int {
        return values[index]
    }

    fun getSlot1(): Int {
        return if ((mask and 2) != 0) values[1] else -1
    }

    fun getSlot7(): Int {
        return if ((mask and 128) != 0) values[7] else 65535
    }

    fun getSlot4(): Int {
        return if ((mask and 16) != 0) values[4] else Int.MAX_VALUE
    }

    fun getSlot5OrDefault(defaultValue: Int): Int {
        return if ((mask and 32) != 0) values[5] else defaultValue
    }

    fun has(index: Int): Boolean {
        return (mask and (1 shl index)) != 0
    }

    companion object {
    }

    fun size(): Int = Integer.bitCount(mask)
}
