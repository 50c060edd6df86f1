/*
 * Binds a RadioSettingItem as a music row: title, optional artist subtitle, a like icon whose
 * selected state mirrors the item, and a quality badge whose image and width depend on item.value.
 * A row tap is forwarded to the listener's onItemMoved. Items of other types are ignored, leaving
 * the recycled view's previous content.
 */
package ui.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ui.list.ItemActionListener
import app.ui.list.ItemViewHolder
import cn.zenrevik.autolite.R
import cn.zenrevik.base.bean.MusicQuality
import setting.ListItem
import setting.RadioSettingItem

class MusicItemViewHolder(
    private val itemView: View,
    private val listener: ItemActionListener
) : ItemViewHolder(itemView, listener) {
    private val tvMusicName: TextView = itemView.findViewById(R.id.tv_music_name)
    private val tvArtistName: TextView = itemView.findViewById(R.id.tv_artist_name)
    private val ivMiniDownload: ImageView = itemView.findViewById(R.id.iv_mini_download)
    private val ivLike: ImageView = itemView.findViewById(R.id.iv_music_like)

    override fun bind(position: Int, item: ListItem?) {
        if (item is RadioSettingItem) {
            tvMusicName.setText(item.title)
            ivMiniDownload.visibility = if (item.isIconVisible) View.VISIBLE else View.GONE
            ivLike.setSelected(item.isSelected)
            // item.value is compared against MusicQuality ordinals: DB or any later quality gets
            // the top_bar_48dp width and the sq badge, and anything earlier gets the top_bar_24dp
            // width and the chq badge.
            if (item.value >= MusicQuality.DB.ordinal) {
                val width1 = ivMiniDownload.context.resources.getDimensionPixelSize(R.dimen.top_bar_48dp)
                ivMiniDownload.layoutParams.apply {
                    this.width = width1
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                ivMiniDownload.setImageResource(R.drawable.ic_mini_music_sq)
            } else {
                val width2 = ivMiniDownload.context.resources.getDimensionPixelSize(R.dimen.top_bar_24dp)
                ivMiniDownload.layoutParams.apply {
                    this.width = width2
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                ivMiniDownload.setImageResource(R.drawable.ic_mini_music_chq)
            }
            itemView.setOnClickListener { listener.onItemMoved(position, item) }

            // 为空时隐藏
            if (item.subtitle.isNullOrBlank().not()) {
                // Both branches set visibility, so a recycled row never shows a previous item's
                // subtitle.
                tvArtistName.visibility = View.VISIBLE
                tvArtistName.setText(item.subtitle)
            } else tvArtistName.visibility = View.GONE
        }
    }
}
