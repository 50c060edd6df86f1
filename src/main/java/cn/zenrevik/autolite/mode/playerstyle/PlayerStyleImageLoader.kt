/*
 * Turns a PlayerBackground description into a Drawable and passes it to a callback. File and asset
 * images go through the image loader with one shared set of request options and the STYLE_IMAGE
 * disk cache policy, and the callback runs when the target gets the image. The other cases build
 * the drawable at once and call back directly. Where a lookup can yield null, or the context is
 * null, a transparent ColorDrawable is passed instead. On width-based screens the portrait
 * variants are chosen where the source offers them.
 */
package cn.zenrevik.autolite.mode.playerstyle

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import androidx.core.content.ContextCompat
import cn.zenrevik.autolite.util.vision.VisionUtil
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import app.display2.ScreenResolution
import app.ui.util.DrawableUtils
import imagecache.DiskCachePolicy
import app.imageloader.ImageLoaderHelper
import app.skin.glide.CustomTarget
import app.skin.glide.ResourceTransition
import app.skin.glide.SkinAssetPath
import logging.Logger2
import java.io.File

object PlayerStyleImageLoader {
    /**
     * Built lazily on first use, then shared by every file and asset request: PNG compression and
     * ARGB_8888 decoding keep the alpha channel of style images.
     */
    private val mOptions by lazy {
        ImageLoaderHelper.getDefaultRequestOptions()
            .setOverrideSize(-1)
            .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
            .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
    }

    fun loadStyleDrawable(context: Context?, source: PlayerBackground, onResourceReady: ((Drawable) -> Unit)) {
        // With no context the callback still runs, right away, with a transparent drawable. The
        // view is cleared rather than left with its old image.
        if (context == null) {
            Logger2.i("PlayerStyleImageLoader", "Context is null")
            onResourceReady(ColorDrawable(Color.TRANSPARENT))
            return
        }
        when (source) {
            is PlayerBackground.FromFile -> {
                // On width-based screens a given portraitPath wins; when it is null, or on other
                // screens, path is used.
                val filePath = if (ScreenResolution.isBaseOnWidthType()) {
                    source.portraitPath ?: source.path
                } else source.path
                ImageLoaderHelper.getRequestManager(context)
                    .fromFile(File(filePath))
                    .apply(buildRequestOptions())
                    .diskCacheStrategy(DiskCachePolicy.STYLE_IMAGE)
                    .intoTarget(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: ResourceTransition<in Drawable>?,
                        ) {
                            onResourceReady(resource)
                        }
                    })
            }

            is PlayerBackground.FromAsset -> {
                // Same portrait rule as for files, but the path is resolved as a skin asset.
                val assetFilePath = if (ScreenResolution.isBaseOnWidthType()) {
                    source.portraitAssetPath ?: source.assetPath
                } else source.assetPath
                ImageLoaderHelper.getRequestManager(context)
                    .fromSkinPath(SkinAssetPath(assetFilePath))
                    .apply(buildRequestOptions())
                    .diskCacheStrategy(DiskCachePolicy.STYLE_IMAGE)
                    .intoTarget(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: ResourceTransition<in Drawable>?,
                        ) {
                            onResourceReady(resource)
                        }
                    })
            }

            is PlayerBackground.FromResourceId -> {
                val resDrawable = ContextCompat.getDrawable(context, source.drawableResId)
                // getDrawable can return null, for example for an unresolvable id, so transparent
                // is passed in its place.
                onResourceReady(resDrawable ?: ColorDrawable(Color.TRANSPARENT))
            }

            is PlayerBackground.FromTintShape -> {
                val tintShapeDrawable = DrawableUtils.createTintedDrawable(
                    context,
                    source.drawableResId,
                    source.color,
                )
                onResourceReady(tintShapeDrawable ?: ColorDrawable(Color.TRANSPARENT))
            }

            is PlayerBackground.FromTintShapeWithPortrait -> {
                // Both ids are read directly, so there is no null fallback between them as there
                // is for paths.
                val resId = if (ScreenResolution.isBaseOnWidthType()) {
                    source.portraitDrawableResId
                } else source.drawableResId
                val tintShapeDrawable = DrawableUtils.createTintedDrawable(
                    context,
                    resId,
                    source.color,
                )
                onResourceReady(tintShapeDrawable ?: ColorDrawable(Color.TRANSPARENT))
            }

            is PlayerBackground.FromGradientDrawable -> {
                // A new GradientDrawable is made on each call: a solid colour with the source's
                // corner radius.
                val gradientDrawable = GradientDrawable()
                gradientDrawable.setColor(source.color)
                gradientDrawable.cornerRadius = source.radius
                onResourceReady(gradientDrawable)
            }

            is PlayerBackground.FromHue -> {
                // The result of createHueGradient is passed as it is, with no transparent
                // fallback.
                onResourceReady(VisionUtil.createHueGradient(context, source.hue))
            }

            is PlayerBackground.FromShape -> {
                val shapeDrawable = ShapeDrawable(source.shape)
                // source.alpha replaces the colour's own alpha: for colour 0x80FF0000 and alpha
                // 255 the paint is 0xFFFF0000, opaque red.
                shapeDrawable.paint.color = Color.argb(
                    source.alpha,
                    Color.red(source.color),
                    Color.green(source.color),
                    Color.blue(source.color),
                )
                onResourceReady(shapeDrawable)
            }
        }
    }

    /**
     * Returns the same lazy instance every time, so all requests share one options object.
     */
    private fun buildRequestOptions(): KwRequestOptions {
        return mOptions
    }
}
