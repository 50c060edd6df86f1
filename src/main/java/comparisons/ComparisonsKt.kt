package comparisons

import java.util.Comparator

/**
 * Returns 0 if the arguments are equal to each other.
 * Otherwise returns a negative number if the first argument is less than the second, or a positive number of the first argument is greater than the second.
 * Null value is considered less than any other value.
 */
public fun <T : Comparable<*>> compareNullsFirst(a: T?, b: T?): Int {
    // Returns 0 for the same instance or for two nulls, without calling compareTo.
    if (a === b) return 0
    if (a == null) return -1
    if (b == null) return 1
    // The unchecked cast assumes a can compare itself with b. Values of types that can't be
    // compared may throw from compareTo.
    @Suppress("UNCHECKED_CAST")
    return (a as Comparable<Any>).compareTo(b)
}

//
// Natural order comparator
//

/**
 * Returns a comparator that uses the natural order of elements.
 *
 * You can use the resulting `Comparator` to sort a list or an array of `Comparable` objects into natural order,
 * as well as to create another comparator by reversing or specifying precedence for this order.
 */
public fun <T : Comparable<T>> naturalOrder(): Comparator<T> = NaturalOrderComparator as Comparator<T>
