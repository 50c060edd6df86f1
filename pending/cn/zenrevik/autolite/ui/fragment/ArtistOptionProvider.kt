/*
 * Lazily builds one shared set of image request options on first use, cropping artist images to a
 * circle.
 */
package cn.zenrevik.autolite.ui.fragment

import app.imageloader.CircleCropTransform
import app.imageloader.ImageLoaderHelper
import cn.zenrevik.base.imageloader.glide.KwRequestOptions

internal val artistOption: KwRequestOptions by lazy {
    ImageLoaderHelper.getRequestOptions(2).setTransformation(CircleCropTransform())
}
