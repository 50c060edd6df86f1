/*
 * Immutable pair of an int and any value, with data-class equality.
 */
package factory

data class IntObjectPair<B>(val first: Int, val second: B)
