/*
 * Binds artist rows on BaseArtistListAdapter. Each bind clears the cover and sets the name. Only
 * for positions that isPositionVisible accepts, it loads the cover from the item's artist field
 * and sets the accessibility description. isPreloadEnabled hands the base class the
 * visible-bitmap-only preference.
 */
package cn.zenrevik.autolite.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.base.bean.quku.ArtistInfo
import cn.zenrevik.base.bean.quku.BaseQukuItem
import cn.zenrevik.base.util.ContentDescriptionHelper
import app.imageloader.ImageLoaderHelper

open class ArtistDetailListAdapter(context: Context) :
    BaseArtistListAdapter<ArtistInfo>(context) {

    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: BaseArtistListAdapter.ArtistViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = getItem(position) as BaseQukuItem?
        if (item != null) {
            // The cover is cleared first so a recycled holder does not keep the previous row's
            // image. This matters while the new image loads and when the position is not visible
            // and no load starts.
            holder.cover.setImageBitmap(null)
            holder.title.text = item.name
            // Rows that are not visible keep the blank cover and get no new content description.
            if (isPositionVisible(position)) {
                ImageLoaderHelper.getRequestManager(context)
                    .fromPath(item.artist)
                    .apply(artistCoverOption)
                    .into(holder.cover)
                ContentDescriptionHelper.logDescription(
                    "ArtistDetailListAdapter",
                    "[onBindViewHolder]: " + item.name
                )
                ContentDescriptionHelper.setFilteredDescription(holder.itemView, item.name)
            }
        }
    }

    override fun isPreloadEnabled(): Boolean {
        return PreferenceUtil.shouldLoadVisibleBitmapOnly()
    }

    companion object
}
