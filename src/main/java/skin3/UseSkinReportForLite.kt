package skin3

/**
 * Stays null when not supplied.
 */
data class UseSkinReportForLite(
    var data: String? = null
)
