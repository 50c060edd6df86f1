package imagecache

import com.bumptech.glide.load.engine.DiskCacheStrategy

/** Disk cache strategies of the app's image loads. */
object DiskCachePolicy {
    /** Player style images are local files and assets: read again, not copied into the disk cache. */
    @JvmField
    val STYLE_IMAGE: DiskCacheStrategy = DiskCacheStrategy.NONE
}
