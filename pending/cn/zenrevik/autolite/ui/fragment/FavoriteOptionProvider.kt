/*
 * Lazily builds shared image request options for the favorite item, with disk caching skipped and
 * corners rounded by a radius read once on first access.
 */
package cn.zenrevik.autolite.ui.fragment

import app.imageloader.ImageLoaderHelper
import app.imageloader.RoundTransform
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.util.DimensionUtils

internal val favoriteOption: KwRequestOptions by lazy {
    val radiusImage = DimensionUtils.getDimensionPixels(KwApp.getAppContext(), 2131100814, 0)
    ImageLoaderHelper.getRequestOptions(2).setSkipDiskCache()
        .setTransformation(RoundTransform(radiusImage))
}
