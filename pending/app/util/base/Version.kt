package app.util.base

/** A version made of major, minor and patch components, each in 0..255. */
public class Version(private val major: Int, private val minor: Int, private val patch: Int) : Comparable<Version> {
    /** The components packed into a single comparable value. */
    private val version = pack(major, minor, patch)

    /**
     * Returns whether this [Version] is at least the given version.
     *
     * @param major Major version component
     * @param minor Minor version component
     * @param patch Patch version component
     */
    public fun isAtLeast(major: Int, minor: Int, patch: Int): Boolean =
            this.major > major || this.major == major && (this.minor > minor ||
                    this.minor == minor && this.patch >= patch)

    private fun pack(major: Int, minor: Int, patch: Int): Int {
        // Runs at construction, so any component outside 0..255 throws IllegalArgumentException.
        require(
            major in 0..255 &&
            minor in 0..255 &&
            patch in 0..255) { "Version components are out of range: $major.$minor.$patch" }

        // Each component takes 8 bits, so the packed order matches component order: 1.2.3 becomes
        // 65536 + 512 + 3 = 66051.
        return major.shl(16) + minor.shl(8) + patch
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val version = other as? Version ?: return false
        // Equality and hashCode use the packed value, consistent with compareTo.
        return this.version == version.version
    }

    /**
     * Packed values are at most 0xFFFFFF, so the subtraction cannot overflow.
     */
    override fun compareTo(other: Version): Int = version - other.version

    override fun hashCode(): Int = version

    override fun toString(): String = "$major.$minor.$patch"

    public companion object {
        /** The version reported by [VersionProvider]. */
        @JvmField
        public val CURRENT: Version = VersionProvider.get()
    }
}
