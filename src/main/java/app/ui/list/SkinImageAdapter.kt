/*
 * Shows a skin's preview images as a list loaded by URL. The image size, corner rounding and cache
 * options are fixed once in init. They come from the screen width without the player and from an
 * aspect ratio that depends on the resolution type. updateInfo swaps in the landscape or portrait
 * previews for that same type and redraws. Each bind loads one URL into the row's ImageView with
 * the shared options.
 */
package app.ui.list

import cn.zenrevik.autolite.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import app.display.ScreenConfig
import app.display2.DensityUtil
import app.display2.ScreenResolution
import app.imageloader.ImageLoaderHelper
import app.skin.glide.RoundedCornersTransformation

import cn.zenrevik.autolite.ui.adapter.VisibleRangeAdapter
import cn.zenrevik.base.bean.skin.LandPortImage
import cn.zenrevik.base.bean.skin.SkinInfoForLite
import cn.zenrevik.base.imageloader.glide.KwRequestOptions

class SkinImageAdapter(context: Context) : VisibleRangeAdapter<SkinImageAdapter.ImageViewHolder>(
    context
) {
    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView = itemView.findViewById<ImageView>(R.id.image_view)
    }

    private val imageWidth: Int
    private val imageHeight: Int
    private val requestOptions: KwRequestOptions

    private var items: List<String>? = null

    init {
        // Each image takes half the width left beside the player, so a 1000 px width gives images
        // 500 px wide.
        val width = ScreenConfig.getWithoutPlayerWidth() * 0.5f
        imageWidth = width.toInt()
        // 高度按未取整的宽度乘以宽高比计算
        imageHeight = (width * getImageRatio()).toInt()

        val cornerRadius =
            DensityUtil.getDimensionPixelSize(R.dimen.DP_16)

        // setOverrideSize receives imageHeight then imageWidth. The memory cache is skipped, and
        // results use PNG with corners rounded by DP_16.
        requestOptions = KwRequestOptions().setOverrideSize(imageHeight, imageWidth)
            .setSkipMemoryCache(true)
            .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
            .setTransformation(RoundedCornersTransformation(cornerRadius))
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // getOrNull keeps an out-of-range position or a null list from throwing, and falls back to
        // an empty path.
        val imageUrl: String = items?.getOrNull(position) ?: ""

        ImageLoaderHelper.getRequestManager(context).fromPath(imageUrl)
            .apply(requestOptions)
            .into(holder.imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val itemView: View =
            LayoutInflater.from(context).inflate(R.layout.list_skin_image_item, parent, false)
        return ImageViewHolder(itemView)
    }

    /**
     * Size and options stay as computed in init, and only the URL list changes. A missing preview
     * leaves the list null, so the count becomes 0.
     */
    fun updateInfo(skinInfo: SkinInfoForLite) {
        val isBaseOnWidth = ScreenResolution.isBaseOnWidthType()
        val landPortImage: LandPortImage? = skinInfo.previewImage
        val items: List<String>? =
            if (isBaseOnWidth)
                landPortImage?.landscape
            else
                landPortImage?.portrait
        this.items = items

        notifyDataSetChanged()
    }

    /**
     * Must agree with the landscape or portrait choice in updateInfo, since both test
     * isBaseOnWidthType.
     */
    private fun getImageRatio(): Float {
        return if (ScreenResolution.isBaseOnWidthType())
            0.75f
        else
            16f / 9f
    }

    /**
     * Stays 0 until updateInfo supplies a non-null list.
     */
    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

}
