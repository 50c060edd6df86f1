/*
 * Binds song-list rows on PlayingListAdapter. Each bind clears the cover and sets the name. For
 * positions that isPositionVisible accepts, it loads a rounded-square cover from the item's artist
 * field and sets the accessibility description. The cover options are built lazily once and shared
 * by all rows.
 */
package cn.zenrevik.autolite.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.util.ContentDescriptionHelper
import cn.zenrevik.base.util.DimensionUtils
import app.imageloader.ImageLoaderHelper
import app.imageloader.RoundSquareTransform

open class SearchSongListAdapter(context: Context) :
    PlayingListAdapter<SongListInfo>(context) {

    /**
     * The radius comes from the same rounding dimen the song list uses. The placeholder and error
     * drawables are the same, so a failed load looks like one still waiting.
     */
    private val squareCoverOption: KwRequestOptions by lazy {
        val radius = DimensionUtils.getDimensionPixels(
            KwApp.getAppContext(),
            R.dimen.view_item_music_rounding_radius,
            12
        )
        ImageLoaderHelper.getDefaultRequestOptions()
            .setPlaceholderResId(R.drawable.kw_skin_play_controller_bg_top)
            .setErrorResId(R.drawable.kw_skin_play_controller_bg_top)
            .setTransformation(RoundSquareTransform(radius))
    }


    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: PlayingListAdapter.ItemViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = getItem(position)
        if (item != null) {
            // The cover is cleared first so a recycled holder does not show the previous row's
            // image when no load starts.
            holder.coverImage.setImageBitmap(null)
            holder.titleText.text = item.getName()
            // Rows that are not visible keep the blank cover and get no new content description.
            if (isPositionVisible(position)) {
                ImageLoaderHelper.getRequestManager(context)
                    .fromPath(item.getArtist())
                    .apply(getSquareCoverOption())
                    .into(holder.coverImage)
                ContentDescriptionHelper.logDescription(
                    "SearchSongListAdapter",
                    "[onBindViewHolder] " + item.name
                )
                ContentDescriptionHelper.setFilteredDescription(holder.itemView, item.name)
            }
        }
    }

    @JvmName("squareCoverOptionOf")
    private fun getSquareCoverOption(): KwRequestOptions {
        return squareCoverOption
    }
}
