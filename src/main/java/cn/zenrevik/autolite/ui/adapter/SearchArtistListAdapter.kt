/*
 * Binds artist search results on top of BaseArtistListAdapter's own binding. After the base bind,
 * each row's cover is cleared and its name is set. Only rows whose position isVisible load the
 * cover image from the artist field and get a filtered accessibility description built from the
 * name.
 */
package cn.zenrevik.autolite.ui.adapter

import android.annotation.SuppressLint
import android.content.Context

import cn.zenrevik.base.bean.quku.ArtistInfo
import cn.zenrevik.base.util.ContentDescriptionHelper
import app.imageloader.ImageLoaderHelper

open class SearchArtistListAdapter constructor(context: Context) : BaseArtistListAdapter<ArtistInfo>(context) {

    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: BaseArtistListAdapter.ArtistViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val artistInfo = getItem(position) ?: return
        // Clearing first keeps a recycled holder from showing another artist's cover while the new
        // image loads or if no load starts.
        holder.cover.setImageBitmap(null)
        holder.title.text = artistInfo.name
        // Positions that are not visible keep an empty cover and get no description here.
        if (isPositionVisible(position)) {
            ImageLoaderHelper.getRequestManager(context).fromPath(artistInfo.artist).apply(artistCoverOption).into(holder.cover)
            ContentDescriptionHelper.logDescription(TAG, "[onBindViewHolder] ${artistInfo.name}")
            ContentDescriptionHelper.setFilteredDescription(holder.itemView, artistInfo.name)
        }
    }

    companion object {
        private const val TAG = "SearchArtistListAdapter"
    }

}
