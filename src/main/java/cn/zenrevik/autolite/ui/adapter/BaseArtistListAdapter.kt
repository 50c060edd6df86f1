/*
 * Builds grid cells that each hold a cover image and a title, for any data type, and offers a
 * lazily built circle-cropped image option for subclasses to load covers with. A size given to
 * setCoverSize is stored and then written into the cover view's layout params of each holder
 * created afterwards. Until both sides are positive, holders keep the size set in the layout.
 * Filling the cells with data is left to subclasses and the base adapter.
 */
package cn.zenrevik.autolite.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.autolite.R
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import app.imageloader.CircleCropTransform
import app.imageloader.ImageLoaderHelper

open class BaseArtistListAdapter<D>(context: Context) :
    KwListAdapter<D, BaseArtistListAdapter.ArtistViewHolder>(context) {

    val artistCoverOption: KwRequestOptions by lazy {
        ImageLoaderHelper.getDefaultRequestOptions()
            .setTransformation(CircleCropTransform())
    }
    private var coverWidth: Int = 0
    private var coverHeight: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArtistViewHolder {
        val itemView = View.inflate(context, R.layout.item_one_grid, null)
        // A zero side means setCoverSize has never accepted a size, so the inflated cell keeps its
        // layout size.
        if (coverWidth == 0 || coverHeight == 0) {
            return ArtistViewHolder(itemView)
        }
        itemView.findViewById<View>(R.id.cover_img)?.apply {
            layoutParams?.let {
                it.width = coverWidth
                it.height = coverHeight
                layoutParams = it
            }
        }
        return ArtistViewHolder(itemView)
    }

    fun setCoverSize(width: Int, height: Int) {
        if (width <= 0 || height <= 0) return
        coverWidth = width
        coverHeight = height
        // The size is applied only in onCreateViewHolder, so views created before this call keep
        // the size they already had.
        notifyDataSetChanged()
    }

    class ArtistViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView = itemView.findViewById(R.id.cover_img)
        val title: TextView = itemView.findViewById(R.id.title)

    }
}
