/*
 * Renders the billboard tile from a band-list state. It first sets the title, then follows the
 * same three paths as the artist tile. When a skin is set, only the image, error and two shallow
 * views are toggled. When no skin is set, a cached gradient is tried first. If that misses, the
 * URL is loaded, and its color value drives the gradient and the shallow views. On any failure,
 * the error image and a default rounded background are shown.
 */
package cn.zenrevik.autolite.ui.fragment

import android.view.View
import app.model.BandListInfo
import logging.Logger2
import app.state.CommonUiState
import app.ui.util.DrawableUtils
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.base.util.DimensionUtils

internal suspend fun HomeRecommendFragment.handleHotBandImageChange(c: CommonUiState<BandListInfo>) {
    val url: String = c.data?.imageUrl ?: ""
    // The title is stored in billboardTitleStr and falls back to the fixed text when the data or
    // its title is null. It is applied on every path, including the skinned one.
    billboardTitleStr = c.data?.title ?: "排行榜"
    billboardTitle?.let { setTextWithLimit(it, billboardTitleStr) }
    if (!KwSkinManager.isSkinUnset()) {
        clearGradientBgCache("billboard")
        val bitmap = recommendViewMode.fetchBitmap(this, url, billboardOption)
        if (bitmap != null) {
            billboardImg?.visibility = View.VISIBLE
            billboardImg?.setImageBitmap(bitmap)
            billboardErrImg?.visibility = View.GONE
            billboardShallow1?.visibility = View.VISIBLE
            billboardShallow2?.visibility = View.VISIBLE
        } else {
            billboardImg?.visibility = View.INVISIBLE
            billboardErrImg?.visibility = View.VISIBLE
            billboardShallow1?.visibility = View.INVISIBLE
            billboardShallow2?.visibility = View.INVISIBLE
        }
        // This early return keeps skinned billboards out of both the gradient cache and the fresh
        // gradient path.
        return
    }
    //查找缓存的背景视图
    else if (setGradientByCache(url, billboardOption, billboardImg, billboardBg, recommendViewMode.getProgressState())) {
        // On a cache hit, the shallow views are driven by the progress state's third value, or by
        // 0 when that value or the state is null.
        recommendViewMode.getProgressState()?.third.let { it1 ->
            billboardShallowApply(it1 ?: 0F)
        }
    } else {
        val bean = urlIntoImageView(url, billboardOption, "handleHotBandImageChange")
        // The cache is cleared only after the fresh load returns, whether or not it succeeded.
        clearGradientBgCache("billboard")
        if (bean.isSuccess) {
            billboardImg?.visibility = View.VISIBLE
            billboardImg?.setImageBitmap(bean.bitmap)
            billboardErrImg?.visibility = View.GONE
            val hColor = bean.visionBgBean?.point?.offsetX ?: 0F
            // Unlike the artist tile, the gradient is set here before the shallow views are
            // applied.
            setGradientBg(billboardBg, hColor, "billboard", url)
            billboardShallowApply(hColor)
            Logger2.log("HomeRecommendFragment", "handleHotBandImageChange success url->$url")
        } else {
            // On failure, both shallow views are hidden along with the image.
            billboardImg?.visibility = View.INVISIBLE
            billboardShallow1?.visibility = View.INVISIBLE
            billboardShallow2?.visibility = View.INVISIBLE
            billboardBg?.background = DrawableUtils.createRoundedBitmapDrawable(
                2131165656,
                DimensionUtils.getDimensionPixels(KwApp.getAppContext(), 2131100813, 0)
            )
            billboardErrImg?.visibility = View.VISIBLE
            Logger2.log("HomeRecommendFragment", "handleHotBandImageChange fail url->$url")
        }
    }
}
