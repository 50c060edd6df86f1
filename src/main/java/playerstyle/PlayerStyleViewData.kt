/*
 * Bundles a skin's summary text, colors, images and dark/vision flags.
 */
package playerstyle

data class PlayerStyleViewData(
    val skinSummary: String,
    val colors: PlayerStyleColors,
    val images: PlayerStyleImages,
    val isDark: Boolean,
    val isVision: Boolean,
)
