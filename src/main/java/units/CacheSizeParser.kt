package units

/** Cache limits of the settings config are given in megabytes; a negative limit means none. */
object CacheSizeParser {
    @JvmStatic
    fun toBytes(megabytes: Int): Long = if (megabytes < 0) -1L else megabytes * 1024L * 1024L
}
