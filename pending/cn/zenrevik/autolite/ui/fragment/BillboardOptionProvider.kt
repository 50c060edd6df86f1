/*
 * Lazily builds shared image request options for billboard art, rounding corners by a radius that
 * DimensionUtils reads once, on first access.
 */
package cn.zenrevik.autolite.ui.fragment

import app.imageloader.ImageLoaderHelper
import app.imageloader.RoundTransform
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.util.DimensionUtils

internal val billboardOption: KwRequestOptions by lazy {
    val radiusImage = DimensionUtils.getDimensionPixels(KwApp.getAppContext(), 2131100803, 0)
    ImageLoaderHelper.getRequestOptions(2).setTransformation(RoundTransform(radiusImage))
}
