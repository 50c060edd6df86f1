package app.util.base

/**
 * An unsigned 16-bit integer value.
 * Ranges from 0 to 65535.
 */
public inline class UShort @PublishedApi internal constructor(private val value: Short) :
        Comparable<UShort> {
 companion object

 /**
  * Masking with 0xFFFF undoes sign extension, so a stored -1 compares as 65535, above every other
  * value.
  */
 override fun compareTo(other: UShort): Int = (value.toInt() and 0xFFFF).compareTo(other.value.toInt() and 0xFFFF)
}
