/*
 * Binds MusicList rows on top of PlayingListAdapter's own binding. Each row first has its cover
 * cleared and its title set to the list name. For visible positions only, the adapter then loads
 * the picture path into the cover and sets a filtered accessibility description from the name.
 */
package cn.zenrevik.autolite.ui.adapter

import android.annotation.SuppressLint
import android.content.Context

import cn.zenrevik.base.bean.MusicList
import cn.zenrevik.base.util.ContentDescriptionHelper
import app.imageloader.ImageLoaderHelper

open class SongListAdapter(context: Context) : PlayingListAdapter<MusicList>(context) {

    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: PlayingListAdapter.ItemViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val musicList = getItem(position) ?: return
        // Clears the recycled holder's old image so it cannot linger when no load starts or before
        // the new one arrives.
        holder.coverImage.setImageBitmap(null)
        holder.titleText.text = musicList.name
        // Rows that are not visible stay without a cover image and without a description from this
        // method.
        if (isPositionVisible(position)) {
            ImageLoaderHelper.getRequestManager(context).fromPath(musicList.picture).apply(coverOption).into(holder.coverImage)
            ContentDescriptionHelper.logDescription(TAG, "[onBindViewHolder]: ${musicList.name}")
            ContentDescriptionHelper.setFilteredDescription(holder.itemView, musicList.name)
        }
    }

    companion object {
        private const val TAG = "SongListAdapter"
    }

}
