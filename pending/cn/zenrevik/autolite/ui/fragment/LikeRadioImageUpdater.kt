/*
 * Loads the like-radio cover into the fragment's favorite card and toggles the image, the error
 * icon and the background. The path depends on KwSkinManager.isSkinUnset(): the unset-skin path
 * loads through urlIntoImageView and builds a gradient background from the result's offset, while
 * the other path only fetches a bitmap. Both paths re-check isRecommendOpen() after their
 * suspending load, because recommendations may be closed while it runs; in that case they record
 * the closed state instead of drawing.
 */
package cn.zenrevik.autolite.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.view.View
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.base.util.DimensionUtils
import app.ui.util.DrawableUtils
import kotlinx.coroutines.CoroutineScope
import logging.Logger2

class LikeRadioImageUpdater(private val imageUrl: String?, private val fragment: HomeRecommendFragment) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // A null URL becomes an empty string for loading and logging, but setGradientBg still
        // receives the original nullable imageUrl.
        val effectiveUrl = if (imageUrl != null) imageUrl else ""
        Logger2.info(
            "HomeRecommendFragment", "[loadImage] onLikeRadioImageUpdate:View:" + fragment.favoriteImg
                .toString() + " --> " + effectiveUrl
        )
        if (KwSkinManager.isSkinUnset()) {
            // setClosedRecommendLikeRadioImg gets true on this unset-skin path and false on the
            // skinned path.
            if (!fragment.isRecommendOpen()) {
                fragment.setClosedRecommendLikeRadioImg(true)
                return
            }
            val result: HomeRecommendFragment.ImageUrlParseResult = fragment.urlIntoImageView(
                effectiveUrl,
                fragment.favoriteOption, "updateLikeRadioImage"
            )
            Logger2.info(
                "HomeRecommendFragment",
                "[loadImage] onLikeRadioImageUpdate: " + result.isSuccess()
            )
            // The favorite gradient cache is cleared before the open check, so it is cleared even
            // when the method returns early.
            fragment.clearGradientBgCache("favorite")
            if (!fragment.isRecommendOpen()) {
                fragment.setClosedRecommendLikeRadioImg(true)
                return
            }
            if (result.isSuccess()) {
                fragment.favoriteImg?.setImageBitmap(result.getBitmap())
                val slot = result.getVisionBgBean()
                // offsetX stays 0 when the result has no vision background bean or that bean has
                // no point, so the gradient is not shifted.
                var offsetX = 0f
                if (slot != null) {
                    val point = slot.getPoint()
                    if (point != null) {
                        offsetX = point.getOffsetX()
                    }
                }
                fragment.setGradientBg(
                    fragment.favoriteBg,
                    offsetX,
                    GradientDrawable.Orientation.TR_BL,
                    imageUrl
                )
                fragment.favoriteImg?.setVisibility(View.VISIBLE)
                fragment.favoriteErrImg?.setVisibility(View.GONE)
            } else {
                // INVISIBLE keeps the image's layout space while the rounded default picture and
                // the error icon are shown.
                fragment.favoriteImg?.setVisibility(View.INVISIBLE)
                fragment.favoriteBg?.setBackground(
                    DrawableUtils.createRoundedBitmapDrawable(
                        R.drawable.icon_defaultpic,
                        DimensionUtils.getDimensionPixels(
                            KwApp.getInstance(), R.dimen.app_card_bg_corners_radius_small, 0
                        )
                    )
                )
                fragment.favoriteErrImg?.setVisibility(View.VISIBLE)
            }
        } else {
            // On the skinned path no gradient is rebuilt, and the cache is cleared before any
            // early return.
            fragment.clearGradientBgCache("favorite")
            if (!fragment.isRecommendOpen()) {
                fragment.setClosedRecommendLikeRadioImg(false)
                return
            }
            val bmp: Bitmap? = fragment.recommendViewMode.fetchBitmap(
                fragment, effectiveUrl, fragment.favoriteOption
            )
            if (!fragment.isRecommendOpen()) {
                fragment.setClosedRecommendLikeRadioImg(false)
                return
            }
            if (bmp != null) {
                fragment.favoriteImg?.setImageBitmap(bmp)
                fragment.favoriteImg?.setVisibility(View.VISIBLE)
                fragment.favoriteErrImg?.setVisibility(View.GONE)
            } else {
                fragment.favoriteImg?.setVisibility(View.INVISIBLE)
                fragment.favoriteErrImg?.setVisibility(View.VISIBLE)
            }
        }
    }
}
