/*
 * Data holder carrying a single nullable string, null by default.
 */
package skin3

data class UseSkinReport(
    var data: String? = null
)
