/*
 * Binds SongListInfo rows on top of PlayingListAdapter's own binding. The title comes from the
 * name field. For visible positions only, the cover is loaded from the artist field's path, and a
 * filtered accessibility description is set from the name.
 */
package cn.zenrevik.autolite.ui.adapter

import android.annotation.SuppressLint
import android.content.Context

import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.base.util.ContentDescriptionHelper
import app.imageloader.ImageLoaderHelper

open class SongListListAdapter(context: Context) : PlayingListAdapter<SongListInfo>(context) {

    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: PlayingListAdapter.ItemViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val info = getItem(position) ?: return
        // Empties the cover first so a recycled holder shows no stale image from the item it held
        // before.
        holder.coverImage.setImageBitmap(null)
        holder.titleText.text = info.name
        // Positions that are not visible keep the empty cover and get no accessibility description
        // here.
        if (isPositionVisible(position)) {
            ImageLoaderHelper.getRequestManager(context).fromPath(info.artist).apply(coverOption).into(holder.coverImage)
            ContentDescriptionHelper.logDescription(TAG, "[onBindViewHolder]: ${info.name}")
            ContentDescriptionHelper.setFilteredDescription(holder.itemView, info.name)
        }
    }

    companion object {
        private const val TAG = "SongListListAdapter"
    }

}
