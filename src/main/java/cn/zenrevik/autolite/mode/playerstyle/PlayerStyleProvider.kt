/*
 * Builds the PlayerStyleViewData that skins the player screen, in one of two ways.
 * createFromBitmap runs VisionUtil analysis on the default dispatcher and mixes fixed skin colors
 * with colors derived from the resulting hue offset. createFromPlayerStyle parses a style's color
 * strings, falling back to resource colors, and turns a resource directory, an image key and a
 * dark-mode suffix into asset or file image sources. isStyleEmpty lets callers treat a null style
 * or the default app skin as having nothing to apply.
 */
package cn.zenrevik.autolite.mode.playerstyle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.shapes.OvalShape
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.util.vision.VisionUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import playerstyle.PlayerStyleColors
import playerstyle.PlayerStyleImages
import playerstyle.PlayerStyleViewData
import app.ui.SkinUtils
import skin2.ResourceHelper

object PlayerStyleProvider {

    /**
     * The path is directory + key + suffix + ".png", and the portrait path puts "_portrait" before
     * the suffix. For example, dir "", key "skin_player_bg", suffix "_dark" and hasPortrait true
     * give "skin_player_bg_dark.png" and "skin_player_bg_portrait_dark.png". isAppSkin picks
     * FromAsset over FromFile for both paths.
     */
    private fun createImageSource(resourceDir: String, suffix: String, isAppSkin: Boolean, key: String, hasPortrait: Boolean = false): PlayerBackground {
        val path = "${resourceDir}$key$suffix.png"
        val portraitPath = if (hasPortrait) "${resourceDir}${key}_portrait$suffix.png" else null
        return if (isAppSkin) PlayerBackground.FromAsset(path, portraitPath)
        else PlayerBackground.FromFile(path, portraitPath)
    }

    /**
     * A null or empty string skips parsing and returns the resource color. A malformed value such
     * as "#12" makes Color.parseColor throw IllegalArgumentException, which is logged and also
     * yields the resource color, so one bad entry never fails the whole style.
     */
    private fun parseColorOrDefault(colorStr: String?, defaultColorRes: Int): Int {
        if (colorStr.isNullOrEmpty()) return ResourceHelper.getColor(defaultColorRes)

        return try {
            Color.parseColor(colorStr)
        } catch (_: IllegalArgumentException) {
            Logger2.warn("PlayerStyleProvider", "Invalid color string: $colorStr, using default.")
            ResourceHelper.getColor(defaultColorRes)
        }
    }

    suspend fun createFromBitmap(context: Context, bitmap: Bitmap?, isDark: Boolean): PlayerStyleViewData {
        // The bitmap analysis runs on Dispatchers.Default, and everything after it resumes on the
        // caller's context.
        val vr = withContext(Dispatchers.Default) { VisionUtil.buildVisionResultFromBitmap(context, bitmap) }
        // With no detected point the offset is 0f. That value drives the three VisionUtil colors,
        // the stored hueOffset and the FromHue page background.
        val hueOffset = vr.point?.offsetX ?: 0f
        val primaryColor = ResourceHelper.getColor(R.color.skin_player_primary)
        val secondaryColor = ResourceHelper.getColor(R.color.skin_player_secondary)
        val buttonColor = ResourceHelper.getColor(R.color.skin_player_button)
        val thumbColor = ResourceHelper.getColor(R.color.skin_player_thumb)
        val tintColor = ResourceHelper.getColor(R.color.skin_player_tint)
        // Only these three colors depend on the bitmap. The rest come from skin resources whatever
        // the image contains.
        val hueBorderColor = VisionUtil.getHueBorderColor(context, hueOffset)
        val handleColor = VisionUtil.getAccentColor(context, hueOffset)
        val hueTextColor = VisionUtil.getHueTextColor(context, hueOffset)
        val unselectedTabsColor = ResourceHelper.getColor(R.color.skin_player_unselected_tabs)
        val tabsColor = ResourceHelper.getColor(R.color.skin_player_tabs)

        // Arguments are positional, so order matters. hueBorderColor fills the slot that
        // createFromPlayerStyle names hueColor.
        val colors = PlayerStyleColors(
            primaryColor,
            secondaryColor,
            buttonColor,
            thumbColor,
            tintColor,
            hueBorderColor,
            handleColor,
            hueTextColor,
            unselectedTabsColor,
            tabsColor,
            hueOffset
        )

        // The thumb and button shapes are tinted with primaryColor, while the three tab
        // backgrounds use tintColor and carry portrait variants. The oval alpha of 26 out of 255
        // is about 10% opacity. tabUser is null, so this path supplies no user-tab image.
        val images = PlayerStyleImages(
            pageBackground = PlayerBackground.FromHue(hueOffset),
            seekbarThumb = PlayerBackground.FromTintShape(R.drawable.skin_player_seekbar_thumb, colors.primaryColor),
            playPauseBg = PlayerBackground.FromShape(shape = OvalShape(), color = colors.primaryColor, alpha = 26),
            playingBtn = PlayerBackground.FromTintShape(R.drawable.skin_player_playing_btn, colors.primaryColor),
            pauseBtn = PlayerBackground.FromTintShape(R.drawable.skin_player_pause_btn, colors.primaryColor),
            logo = PlayerBackground.FromResourceId(R.drawable.skin_player_logo),
            tabBgFirst = PlayerBackground.FromTintShapeWithPortrait(R.drawable.shape_player_tab_bg_first, R.drawable.shape_player_tab_bg_first_p, colors.tintColor),
            tabBgSecond = PlayerBackground.FromTintShapeWithPortrait(R.drawable.shape_player_tab_bg_second, R.drawable.shape_player_tab_bg_second_p, colors.tintColor),
            tabBgThird = PlayerBackground.FromTintShapeWithPortrait(R.drawable.shape_player_tab_bg_third, R.drawable.shape_player_tab_bg_third_p, colors.tintColor),
            tabDiscovery = PlayerBackground.FromResourceId(if (isDark) R.drawable.skin_player_tab_discovory_dark else R.drawable.skin_player_tab_discovory),
            tabSearch = PlayerBackground.FromResourceId(if (isDark) R.drawable.skin_player_tab_search_dark else R.drawable.skin_player_tab_search),
            tabUser = null
        )

        // The fixed "default" summary and isVision = true separate bitmap-derived styles from
        // skin-derived ones.
        return PlayerStyleViewData(
            skinSummary = "default",
            colors = colors,
            images = images,
            isDark = isDark,
            isVision = true
        )
    }

    suspend fun createFromPlayerStyle(context: Context, playerStyle: PlayerStyleInfo, isDark: Boolean): PlayerStyleViewData {
        // Falls back to the light set, then the dark set, when the requested one is missing
        val colors2 = playerStyle.colors.let { if (isDark) it.dark else it.light } ?: playerStyle.colors.light ?: playerStyle.colors.dark

        // hueOffset is 0f because no image analysis backs this style.
        val colors = PlayerStyleColors(
            primaryColor = parseColorOrDefault(colors2?.pc1, R.color.skin_player_primary),
            secondaryColor = parseColorOrDefault(colors2?.pc2, R.color.skin_player_secondary),
            buttonColor = parseColorOrDefault(colors2?.pc3, R.color.skin_player_button),
            thumbColor = parseColorOrDefault(colors2?.pc4, R.color.skin_player_thumb),
            tintColor = parseColorOrDefault(colors2?.pc5, R.color.skin_player_tint),
            hueColor = parseColorOrDefault(colors2?.pBrand, R.color.skin_player_brand),
            handleColor = parseColorOrDefault(colors2?.pmd1, R.color.skin_player_handle),
            hueTextColor = parseColorOrDefault(colors2?.pmd2, R.color.skin_player_hue_text),
            unselectedTabsColor = parseColorOrDefault(colors2?.pmd3, R.color.skin_player_unselected_tabs),
            tabsColor = parseColorOrDefault(colors2?.pmd4, R.color.skin_player_tabs),
            hueOffset = 0f
        )

        val isAppSkin = playerStyle.isAppStyleSkin

        // App-skin images are looked up by bare name in assets. Other styles read from a directory
        // that PlayerStyleJsonCodec resolves per dark flag.
        val resourceDir = if (isAppSkin) "" else PlayerStyleJsonCodec.getResourceDir(playerStyle, isDark)
        // The suffix is appended to every key, so a dark file style needs a "_dark" file for each
        // image.
        val suffix = if (isDark) "_dark" else ""

        // Positional order follows PlayerStyleImages: background, seekbar thumb, play/pause
        // background, playing, pause, logo, three tab backgrounds, discovery, search, user. Only
        // the background and the tab backgrounds request portrait paths.
        val images = PlayerStyleImages(
            createImageSource(resourceDir, suffix, isAppSkin, "skin_player_bg", true),
            createImageSource(resourceDir, suffix, isAppSkin, "skin_player_seekbar_thumb"),
            createImageSource(resourceDir, suffix, isAppSkin, "skin_player_playpause_btn_bg"),
            createImageSource(resourceDir, suffix, isAppSkin, "skin_player_playing_btn"),
            createImageSource(resourceDir, suffix, isAppSkin, "skin_player_pause_btn"),
            createImageSource(resourceDir, suffix, isAppSkin, "skin_player_logo"),
            createImageSource(resourceDir, suffix, isAppSkin, "skin_player_tab_bg_first", true),
            createImageSource(resourceDir, suffix, isAppSkin, "skin_player_tab_bg_second", true),
            createImageSource(resourceDir, suffix, isAppSkin, "skin_player_tab_bg_third", true),
            createImageSource(resourceDir, suffix, isAppSkin, "skin_player_tab_discovory"),
            createImageSource(resourceDir, suffix, isAppSkin, "skin_player_tab_search"),
            createImageSource(resourceDir, suffix, isAppSkin, "skin_player_tab_user")
        )

        // skinSummary comes from the skin's version key here, unlike the fixed "default" of the
        // bitmap path.
        return PlayerStyleViewData(
            skinSummary = SkinUtils.getSkinVersionKey(playerStyle.skinInfo),
            colors = colors,
            images = images,
            isDark = isDark,
            isVision = false
        )
    }

    /**
     * A null style short-circuits before skinInfo is read.
     */
    fun isStyleEmpty(style: PlayerStyleInfo?): Boolean =
        style == null || SkinUtils.isDefaultAppSkin(style.skinInfo)
}
