/*
 * Loads artwork bitmaps with Glide in two ways: asynchronously into one tracked target whose
 * result is posted to the main thread, or synchronously from Glide's cache with a short wait.
 * downloadDisplayIcon stores the target and callback in shared object fields, and ImageTarget
 * resets those fields when its load fails, finishes or is cleared, so only one download is tracked
 * at a time. Two bundled resource bitmaps are decoded on first request, downsampled, and kept.
 */
package app.belsavo

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import logging.Logger2
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import app.textsize.DimenUtil
import java.lang.reflect.Field
import java.util.concurrent.TimeUnit
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestFutureTarget
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 专门用于下载和保持图片的管理器
 */
object MediaDisplayImageManager {
    /**
     * Callbacks are posted here so they run on the main thread whatever thread Glide delivers on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // 下载的大小
    private fun getIconSize(): Int = DimenUtil.dpToPx(100f)

    /**
     * Filled by getDefaultIcon on first success; stays null after a failed decode, so the next
     * call tries again.
     */
    private var defaultIcon: Bitmap? = null
    /**
     * The one tracked download; its URL is used to drop repeat requests, and ImageTarget sets it
     * back to null.
     */
    private var pendingTarget: ImageTarget? = null
    /**
     * Callback of the latest request; onResourceReady reads it before posting the bitmap.
     */
    private var imageCallback: ((Bitmap) -> Unit)? = null

    private var fallbackIcon: Bitmap? = null

    /**
     * Reflective handle cached after the first lookup.
     */
    private var assertField: Field? = null

    // Turns off the future's background-thread assertion through reflection
    private fun disableBackgroundThreadAssert(future: Any) {
        try {
            if (assertField == null) {
                assertField = RequestFutureTarget::class.java.getDeclaredField("assertBackgroundThread")
            }
            assertField?.isAccessible = true
            assertField?.set(future, false)
            val declaredField = RequestFutureTarget::class.java.getDeclaredField("assertBackgroundThread")
            declaredField.isAccessible = true
            declaredField.set(future, false)
        } catch (e: Exception) {
            // If reflection fails the future keeps its thread check; any exception get() then
            // throws is caught in getDisplayIcon and gives a null result.
            Logger2.debug("MediaDisplayImageManager", "setAssertBackgroundThread-exception:" + e.localizedMessage)
        }
    }


    /**
     * Locks on the manager object, as clearDownload does; the ImageTarget callbacks take no lock.
     */
    @Synchronized
    fun downloadDisplayIcon(imgUrl: String, callback: ((Bitmap) -> Unit)?) {
        Logger2.debug("MediaDisplayImageManager", "downloadDisPlayIcon()-imgUrl:$imgUrl")
        // A repeat of the URL still loading returns at once and keeps the old callback, so a
        // second call with a new callback for the same URL gets nothing.
        if (imgUrl == pendingTarget?.imageUrl) {
            return
        }
        // Clearing can call the old target's onLoadCleared, which nulls both shared fields, so the
        // new callback and target are stored only after this.
        pendingTarget?.let {
            Glide.with(KwApp.getInstance()).clear(it)
        }
        Logger2.debug("MediaDisplayImageManager", "downloadDisPlayIcon()-imgUrl:$imgUrl" + " - start download")
        val target = ImageTarget(imgUrl)
        imageCallback = callback
        pendingTarget = target
        // The result arrives in ImageTarget.onResourceReady.
        Glide.with(KwApp.getInstance())
            .asBitmap()
            .load(imgUrl)
            .override(getIconSize())
            .into(target)
    }

    // 清空下载回调
    @Synchronized
    fun clearDownload() {
        Logger2.debug("MediaDisplayImageManager", "downloadDisPlayIcon()-clearDownload")
        // Shared fields are reset by the target's onLoadCleared, not here.
        pendingTarget?.let {
            Glide.with(KwApp.getInstance()).clear(it)
        }
    }


    @Suppress("DEPRECATION")
    fun getDisplayIcon(url: String?): Bitmap? {
        Logger2.debug("MediaDisplayImageManager", "getDisPlayIcon():$url")
        // Null or empty URLs return null without a Glide request.
        if (url.isNullOrEmpty()) return null
        var result: Bitmap? = null
        // Same override size as downloadDisplayIcon, so a bitmap loaded there matches; with disk
        // caching set to NONE, a hit can only come from memory.
        val imageFuture = Glide.with(KwApp.getInstance()).asBitmap()
            .load(url)
            .override(getIconSize())
            .onlyRetrieveFromCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE).submit()
        disableBackgroundThreadAssert(imageFuture)
        try {
            // Waits at most 500 ms; the RGB_565 immutable copy stays valid after the future is
            // cleared and its bitmap goes back to Glide.
            val copy = (imageFuture.get(500, TimeUnit.MILLISECONDS) as? Bitmap)
                ?.copy(Bitmap.Config.RGB_565, false)
            Glide.with(KwApp.getInstance()).clear(imageFuture)
            Logger2.debug("MediaDisplayImageManager", "getDisPlayIcon()-result:$copy")
            result = copy
        } catch (ex: Throwable) {
            Glide.with(KwApp.getInstance()).clear(imageFuture)
            Logger2.error("MediaDisplayImageManager", "getDisPlayIcon()-result-null", ex)
        }
        return result
    }


    /**
     * Each callback writes the manager's shared fields directly, since the object's members are in
     * scope.
     */
    class ImageTarget(val imageUrl: String) : CustomTarget<Bitmap>() {
        // load failed
        override fun onLoadFailed(placeholder: Drawable?) {
            Logger2.debug("MediaDisplayImageManager", "downloadDisPlayIcon-onLoadFailed")
            pendingTarget = null
            imageCallback = null
        }

        // resource ready
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            Logger2.debug("MediaDisplayImageManager", "获取到了MediaImage-url:" + imageUrl + " callback:" + imageCallback)
            // The callback is captured now; after running it, imageCallback is nulled only if no
            // newer request has replaced it meanwhile.
            val callback = imageCallback
            mainHandler.post {
                callback?.apply { invoke(resource) }
                if (imageCallback === callback) {
                    imageCallback = null
                }
            }
            // Nulled at once, so the same URL can be requested again while the post is pending.
            pendingTarget = null
        }

        // load cleared
        override fun onLoadCleared(placeholder: Drawable?) {
            Logger2.debug("MediaDisplayImageManager", "downloadDisPlayIcon-onLoadCleared")
            pendingTarget = null
            imageCallback = null;
        }
    }

    fun getFallbackIcon(): Bitmap? {
        try {
            if (fallbackIcon == null) {
                val options = BitmapFactory.Options()
                options.inPreferredConfig = Bitmap.Config.RGB_565
                // A sample size of 2 halves width and height, a quarter of the pixels.
                options.inSampleSize = 2
                fallbackIcon =
                    BitmapFactory.decodeResource(KwApp.getInstance().resources, R.drawable.play_bar_default, options)
            }
        } catch (e: Exception) {
        }
        // Any decode exception is ignored and null is returned.
        return fallbackIcon
    }

    fun getDefaultIcon(): Bitmap? {
        try {
            if (defaultIcon == null) {
                var options = BitmapFactory.Options()
                options.inPreferredConfig = Bitmap.Config.RGB_565
                // A sample size of 4 keeps a quarter of each dimension, one sixteenth of the
                // pixels.
                options.inSampleSize = 4

                defaultIcon =
                    BitmapFactory.decodeResource(KwApp.getInstance().resources, R.drawable.ic_launcher, options)

            }
        } catch (e: Exception) {
        }
        return defaultIcon
    }
}
