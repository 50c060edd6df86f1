/*
 * Describes a player style: its skin, whether it is an app-style skin (whose covers
 * LottieCoverLoadHelper reads from assets), whether the cover shows, the layout type, and optional
 * light and dark colour sets held as strings.
 */
package cn.zenrevik.autolite.mode.playerstyle

import cn.zenrevik.base.bean.skin.SkinInfoForLite

data class PlayerStyleInfo(
    val skinInfo: SkinInfoForLite,
    val isAppStyleSkin: Boolean,
    val showCover: Boolean,
    val layoutType: LayoutType,
    val colors: Colors,
) {
    enum class LayoutType {
        TOP_CLIPPED, FULL_VISIBLE
    }

    /**
     * Either palette may be null, independently of the other.
     */
    data class Colors(
        val light: Color?,
        val dark: Color?,
    ) {
        data class Color(
            val pc1: String,
            val pc2: String,
            val pc3: String,
            val pc4: String,
            val pc5: String,
            val pBrand: String,

            val pmd1: String,
            val pmd2: String,
            val pmd3: String,
            val pmd4: String,
        )
    }
}
