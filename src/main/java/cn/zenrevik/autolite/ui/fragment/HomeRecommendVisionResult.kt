/*
 * Builds a vision result from the given bitmap by handing it, together with the application
 * context, to VisionUtil.
 */
package cn.zenrevik.autolite.ui.fragment

import android.graphics.Bitmap
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.util.vision.VisionUtil
import bitmap.Slot as VisionResult

internal suspend fun homeRecommendVisionResult(bitmap: Bitmap): VisionResult {
    return VisionUtil.buildVisionResultFromBitmap(KwApp.getAppContext(), bitmap)
}
