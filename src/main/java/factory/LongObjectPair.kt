/*
 * Immutable pair of a long and any value, with data-class equality.
 */
package factory

data class LongObjectPair<B>(val first: Long, val second: B)
