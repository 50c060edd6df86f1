/*
 * Shows one badge image per list entry. A null entry hides the image. Each URL loads as a bitmap
 * through one application-context request manager. When the bitmap is ready, the view is sized to
 * the item height, with the width scaled to keep the bitmap's aspect ratio. setData only swaps the
 * list and does not notify the adapter, so rows redraw only when something else triggers a bind.
 */
package cn.zenrevik.autolite.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.util.NumberUtils
import app.imageloader.ImageLoaderHelper
import app.skin.glide.CustomTarget
import app.skin.glide.ResourceTransition
import app.ui.list.SingleImageViewHolder
import logging.Logger2

/**
 * Shows one badge image per URL entry; a null entry hides the image.
 */
class VipIconAdapter(context: Context) :
    KwListAdapter<String?, SingleImageViewHolder>(context) {
    /**
     * Built on first use with request options -1, and shared by every badge load.
     */
    private val options: KwRequestOptions by lazy {
        ImageLoaderHelper.getRequestOptions(-1)
    }
    private val glideManager =
        ImageLoaderHelper.getRequestManager(KwApp.getAppContext())


    override fun onBindViewHolder(holder: SingleImageViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val url: String? = items?.get(position)
        if (url != null) {
            glideManager
                .asBitmap()
                .load(url)
                .apply(options)
                .intoTarget(object : CustomTarget<Bitmap?>() {
                    // Hides the image when the load begins. Only onResourceReady shows it again,
                    // so a load that never completes leaves it hidden.
                    override fun onLoadStarted(placeholder: Drawable?) {
                        Logger2.debug("KwListAdapter", "onLoadFailed iconUrl: $url")
                        this.target = null
                        holder.imageView.visibility = View.GONE
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: ResourceTransition<in Bitmap?>?
                    ) {
                        // 按固定高度和图片宽高比计算显示宽度
                        val rate =
                            NumberUtils.safeDivideDouble(
                                resource.width.toDouble(),
                                resource.height.toDouble()
                            )
                        // Height is kw_base_item_height, or 40 if resources is null, and width is
                        // the aspect ratio times that height. Example: a 120×40 bitmap gives ratio
                        // 3.0, and with a height of 48 the width is 144.
                        val orgHeight = (context.resources?.getDimensionPixelSize(R.dimen.kw_base_item_height)
                            ?: 40).toDouble()
                        val orgWidth = rate * orgHeight
                        Logger2.debug(
                            "KwListAdapter",
                            ("onResourceReady iconUrl: " + url + "，" + resource.width + ",heigth:" + resource.height + ",orgWidth:" + orgWidth + ",orgHeight:" + orgHeight)
                        )
                        // Shown again because onLoadStarted, or an earlier null entry bound to
                        // this holder, may have hidden it.
                        holder.imageView.visibility = View.VISIBLE
                        this.target = null
                        val imageView = holder.imageView
                        if (imageView != null) {
                            // Both sizes are truncated by toInt, so 143.9 becomes 143.
                            imageView.layoutParams.width = orgWidth.toInt()
                            imageView.layoutParams.height = orgHeight.toInt()
                            imageView.setImageBitmap(resource)
                        }
                    }
                })
        } else {
            // A null entry starts no load and just hides the image.
            holder.imageView.visibility = View.GONE
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleImageViewHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.item_vip_icon, parent, false)
        return SingleImageViewHolder(inflate)
    }

    /**
     * Keeps the given list itself and logs its size, without calling any notify method.
     */
    fun setData(dataList: MutableList<String?>) {
        items = dataList
        Logger2.debug("HighQualityAdapter", "setData" + items?.size)
    }
}
