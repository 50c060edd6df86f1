package factory

import java.util.Locale

/**
 * Open-addressing set of longs with linear probing. 0 marks an empty slot, so the key 0 lives in
 * hasZeroKey and is never stored in keys.
 */
class LongHashSet(expectedElements: Int = 4) {

    private var keys = LongArray(0)
    /**
     * Counts stored non-zero keys only; size() adds one when zero is present.
     */
    private var occupied: Int = 0
    private var mask: Int = 0
    private var hasZeroKey: Boolean = false
    private var threshold: Int = 0


    /** The acceptable load factor.  */
    private val loadFactor: Double


    init {
        loadFactor = 0.75
        ensureCapacity(expectedElements)
    }


    /**
     * Allocates a new [keys] array for the given size.
     *
     * @param capacity The new table size
     */
    private fun rehash(capacity: Int) {
        val currentKeys = keys
        try {
            // Holds one slot more than capacity. Probing masks with capacity - 1, so the last slot
            // is never written and stays 0.
            keys = LongArray(capacity + 1)
        } catch (ex: OutOfMemoryError) {
            // On failure the old array is kept and threshold and mask are unchanged, so the set
            // stays usable.
            keys = currentKeys // rollback changed buffer
            throw RuntimeException(
                    String.format(
                            Locale.ROOT,
                            "Not enough memory to allocate buffers for rehashing: %,d -> %,d",
                            *arrayOf(java.lang.Integer.valueOf(size()), java.lang.Integer.valueOf(capacity))),
                    ex
            )
        }

        threshold = HashCommon.maxFill(capacity, loadFactor)
        // This acts as a modulo only for a power-of-two capacity. `x + 1 and mask` means (x + 1)
        // and mask, so with mask 7, slot 7 wraps to 0.
        mask = capacity - 1
    }

    /**
     * Shifts left the entries that follow the specified index,
     * and empties the last unused slot.
     *
     *
     * The specified index is assumed to be occupied.
     *
     * @param pos the starting index of the entries to shift.
     */
    private fun shiftBack(pos: Int) {
        // Move following entries back into the gap.
        var last: Int
        var slot: Int
        val curKeys = keys
        var curr = pos
        while (true) {
            last = curr
            curr = last + 1 and mask
            while (true) {
                if (curKeys[curr] == 0L) {
                    // Clearing the gap instead of leaving a marker keeps every probe chain ending
                    // at its first 0.
                    curKeys[last] = 0L

                    occupied--

                    return
                }
                slot = hash(curKeys[curr]) and mask
                // An entry may move back into the gap only if its home slot lies outside (last,
                // curr] cyclically. Otherwise, lookups starting from its home would stop at the
                // gap. Case B covers wraparound: with mask 7, last 6, curr 0, an entry whose home
                // is 6 moves to 6.
                if (last <= curr) {  // Case A
                    if (last >= slot || slot > curr) {
                        break
                    }
                } else {  // Case B
                    if (last >= slot && slot > curr) {
                        break
                    }
                }
                curr = curr + 1 and mask
            }
            curKeys[last] = curKeys[curr]
        }
    }

    /**
     * Grows the table, then inserts a missing element.
     *
     * @param h slot of the key in the current table.
     * @param k key to insert.
     */
    private fun insertAndGrow(h: Int, k: Long) {
        val cur = keys
        val curCapacity = mask + 1
        val nextCapacity = HashCommon.nextCapacity(curCapacity, size(), loadFactor)
        rehash(nextCapacity)
        // The new key goes into the old array first, so reinsertAll carries it over with the rest.
        // The caller increments occupied.
        cur[h] = k
        reinsertAll(cur)
    }

    /**
     * Insert all entries from a preceding set into the expanded set.
     *
     * @param cur  previous set content (key values).
     */
    private fun reinsertAll(cur: LongArray) {
        var pos: Int
        val curKeys = keys
        val curMask = mask
        var i = cur.size - 1
        // Starts at size - 2 because the extra last slot is always 0. Keys are already distinct,
        // so no equality check is needed.
        while (--i >= 0) {
            if (cur[i] == 0L) continue
            pos = hash(cur[i]) and curMask
            while (curKeys[pos] != 0L) {
                pos = pos + 1 and curMask
            }
            curKeys[pos] = cur[i]
        }
    }

    private fun hash(value: Long) = HashCommon.hash(value)

    fun add(k: Long): Boolean {
        // Returns true only when zero was not already present.
        if (k == 0L) {
            val oldHasKey = hasZeroKey
            hasZeroKey = true
            return !oldHasKey
        }
        val curKeys = keys
        val curMask = mask
        var slot = hash(k) and curMask

        // Probe for the key or a free slot
        while ((curKeys[slot]) != 0L) {
            if (curKeys[slot] == k)
                return false
            slot = slot + 1 and curMask
        }


        // Growth happens only when a new key arrives at the threshold.
        if (occupied == threshold)
            insertAndGrow(slot, k)
        else
            curKeys[slot] = k

        occupied++

        return true


    }


    operator fun contains(k: Long): Boolean {

        if (k == 0L)
            return hasZeroKey
        val curKeys = keys
        val curMask = mask
        var slot = hash(k) and curMask
        while (curKeys[slot] != 0L) {
            if (curKeys[slot] == k) return true
            slot = slot + 1 and curMask
        }
        return false

    }

    /**
     * @param expectedElements elements in the set.
     */
    fun ensureCapacity(expectedElements: Int) {
        // Only grows; a smaller expectedElements leaves the table as it is.
        if (expectedElements > threshold) {
            val requiredCapacity = HashCommon.arraySize(expectedElements, loadFactor)
            val currentValues = keys
            rehash(requiredCapacity)
            if (size() != 0)
                reinsertAll(currentValues)
        }

    }


    fun remove(k: Long): Boolean {

        if (k == 0L) {
            val oldHasKey = hasZeroKey
            hasZeroKey = false
            return oldHasKey
        }
        val curKeys = keys
        val curMask = mask
        var pos = hash(k) and curMask
        var curr = curKeys[pos]

        while (true) {

            if (curr == 0L)
                return false
            if (curr == k) {
                // shiftBack clears the slot and decrements occupied.
                shiftBack(pos)

                return true
            }
            pos = pos + 1 and curMask
            curr = keys[pos]
        }
    }

    fun size() = occupied + if (hasZeroKey) 1 else 0

}
