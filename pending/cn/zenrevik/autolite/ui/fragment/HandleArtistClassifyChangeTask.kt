/*
 * Renders the artist tile from an artist-category state in one of three ways. When a skin is set,
 * it fetches a bitmap and only toggles the image, aperture and error views. Otherwise it first
 * tries a cached gradient background. Only on a cache miss does it load the URL, take a color
 * value from the result and build the aperture and gradient from it. Null data becomes an empty
 * URL and follows the same paths.
 */
package cn.zenrevik.autolite.ui.fragment

import android.view.View
import logging.Logger2
import app.state.CommonUiState
import app.ui.util.DrawableUtils
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo
import cn.zenrevik.base.util.DimensionUtils

internal suspend fun HomeRecommendFragment.handleArtistClassifyChange(c: CommonUiState<ArtistCategoryInfo>) {
    val url = c.data?.imageUrl ?: ""
    if (!KwSkinManager.isSkinUnset()) {
        clearGradientBgCache("artist")
        val bitmap = recommendViewMode.fetchBitmap(this, url, artistOption)
        if (bitmap != null) {
            artistAperture?.visibility = View.VISIBLE
            artistImg?.visibility = View.VISIBLE
            artistErrImg?.visibility = View.GONE
            artistImg?.setImageBitmap(bitmap)
        } else {
            artistAperture?.visibility = View.INVISIBLE
            artistImg?.visibility = View.INVISIBLE
            artistErrImg?.visibility = View.VISIBLE
        }
        // This early return skips all gradient work while a skin is set.
        return
    }
    //查找缓存的背景视图
    else if (setGradientByCache(url, artistOption, artistImg, artistBg, recommendViewMode.getLoadingState())) {
        // On a cache hit, the aperture is driven by the loading state's third value, or by 0 when
        // that value or the state is null.
        recommendViewMode.getLoadingState()?.third.let { it1 ->
            artistApertureApply(it1 ?: 0F)
        }
    } else {
        val bean = urlIntoImageView(url, artistOption, "handleArtistClassifyChange")
        // The cache is cleared after the fresh load and before setGradientBg receives the new
        // color.
        clearGradientBgCache("artist")
        if (bean.isSuccess) {
            artistImg?.setImageBitmap(bean.bitmap)
            artistImg?.visibility = View.VISIBLE
            artistErrImg?.visibility = View.GONE
            // The color value is the offsetX of the vision background point, and it falls back to
            // 0 when any link in that chain is null.
            val hColor = bean.visionBgBean?.point?.offsetX ?: 0F
            Logger2.log("HomeRecommendFragment", "artist hColor: ${hColor}")
            artistApertureApply(hColor)
            setGradientBg(artistBg, hColor, "artist", url)
        } else {
            artistAperture?.visibility = View.INVISIBLE
            artistImg?.visibility = View.INVISIBLE
            //加载失败时使用默认背景
            artistBg?.background = DrawableUtils.createRoundedBitmapDrawable(
                2131165656,
                DimensionUtils.getDimensionPixels(KwApp.getAppContext(), 2131100813, 0)
            )
            artistErrImg?.visibility = View.VISIBLE
            Logger2.log("HomeRecommendFragment", "handleArtistClassifyChange fail url->$url")
        }
    }
}
