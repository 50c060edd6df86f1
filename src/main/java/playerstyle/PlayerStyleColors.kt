package playerstyle

/** The colours of a player style, as ARGB values; hueOffset shifts the hue-derived ones. */
data class PlayerStyleColors(
    val primaryColor: Int,
    val secondaryColor: Int,
    val buttonColor: Int,
    val thumbColor: Int,
    val tintColor: Int,
    val hueColor: Int,
    val handleColor: Int,
    val hueTextColor: Int,
    val unselectedTabsColor: Int,
    val tabsColor: Int,
    val hueOffset: Float,
)
