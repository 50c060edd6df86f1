/*
 * Shows cover cards for albums, song lists or music lists and marks the card whose list is now
 * playing. An item counts as playing when PlayStateManager's play-list id equals playFrom followed
 * by the item's key, and KwPlayController reports playing or preparing. refreshPlayingState and
 * setPlayingItem update playingPosition and notify the old and new rows with a play-state payload.
 * Any payload bind only redraws the play icon. setItemSize stores a cover size that is applied
 * both when a view is created and on every full bind.
 */
package cn.zenrevik.autolite.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.base.bean.MusicList
import cn.zenrevik.base.bean.quku.AlbumInfo
import cn.zenrevik.base.bean.quku.SongListInfo
import app.ui.util.RippleEffects
import logging.Logger2
import app.playback2.PlayStateManager

open class PlayingListAdapter<D>(context: Context) :
    KwListAdapter<D, PlayingListAdapter.ItemViewHolder>(context) {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Both stay 0 until setItemSize gets positive values. While either is 0, applyCoverSize leaves
     * the layout's own cover size.
     */
    private var itemWidth: Int = 0
    private var itemHeight: Int = 0

    open var listener: OnItemClickListener? = null
    /**
     * Prefix of the play-list id for this screen. While it is empty, refreshPlayingState never
     * finds a playing item.
     */
    var playFrom: String = ""

    /**
     * Index of the row last found playing, or -1 for none.
     */
    private var playingPosition: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = View.inflate(context, R.layout.ui_list_item_playing, null)
        applyCoverSize(itemView.findViewById(R.id.list_item_cover_image))
        if (itemView != null) {
            RippleEffects.applyPressElevation(itemView)
        }
        return ItemViewHolder(itemView)
    }

    private fun applyCoverSize(container: View?) {
        if (itemWidth != 0 && itemHeight != 0) {
            if (container != null) {
                val layoutParams = container.layoutParams
                if (layoutParams != null) {
                    layoutParams.width = itemWidth
                    layoutParams.height = itemHeight
                    container.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * Non-positive sizes are ignored. A full data-set change rebinds every row, so holders created
     * before the size was known get resized by the full bind.
     */
    fun setItemSize(width: Int, height: Int) {
        if (width > 0 && height > 0) {
            itemWidth = width
            itemHeight = height
            notifyDataSetChanged()
        }
    }

    /**
     * For example, with playFrom "P" and an AlbumInfo of id 42, the row is shown playing only
     * while getPlayListFrom() returns "P42" and playback is playing or preparing. A match records
     * the position, but a non-match does not clear it.
     */
    fun bindPlayIcon(holder: ItemViewHolder, playFrom: String, position: Int) {
        val itemKey = getItemKey(getItem(position))
        val playListFrom = PlayStateManager.getPlayListFrom()
        Logger2.debug("KwListAdapter", "getPlayListFrom$playListFrom")
        Logger2.debug("KwListAdapter", "playFrom$playFrom$itemKey")
        val isPlaying = PlayStateManager.getPlayListFrom() == playFrom + itemKey &&
                KwPlayController.isPlayingOrPreparing()
        if (isPlaying) {
            playingPosition = position
            holder.playStateIcon.setImageResource(R.drawable.icon_box_playing)
        } else {
            holder.playStateIcon.setImageResource(R.drawable.icon_box_play)
        }
    }

    /**
     * The item is located with indexOf, so it relies on the item type's equals. An item not in the
     * list is ignored. The icon itself is still decided by bindPlayIcon from the player state.
     */
    fun setPlayingItem(item: D) {
        val items = items ?: return
        val targetPosition = items.indexOf(item)
        if (targetPosition == -1) {
            return
        }
        val oldPosition = playingPosition
        playingPosition = targetPosition
        // The old row is notified only if it differs from the new one and is still within the
        // current item count.
        if (oldPosition != targetPosition && oldPosition >= 0 && oldPosition < itemCount) {
            notifyItemChanged(oldPosition, "payload_play_state")
        }
        notifyItemChanged(targetPosition, "payload_play_state")
    }

    fun refreshPlayingState() {
        if (itemCount == 0) {
            playingPosition = -1
            return
        }

        var newPlayingPosition = -1
        if (KwPlayController.isPlayingOrPreparing()) {
            // The current play list id is playFrom followed by the item key
            val playListFrom = PlayStateManager.getPlayListFrom()
            // The key is recovered by stripping playFrom from the id. For example, "P42" with
            // playFrom "P" gives "42", which matches the first item whose getItemKey is "42".
            if (playFrom.isNotEmpty() && playListFrom.startsWith(playFrom)) {
                val itemKey = playListFrom.substring(playFrom.length)
                val items = items
                if (items != null) {
                    for (i in items.indices) {
                        if (getItemKey(items[i]) == itemKey) {
                            newPlayingPosition = i
                            break
                        }
                    }
                }
            }
        }

        // When nothing is playing or no key matches, newPlayingPosition stays -1. The old row is
        // then redrawn with the idle icon.
        val oldPlayingPosition = playingPosition
        playingPosition = newPlayingPosition
        if (oldPlayingPosition != newPlayingPosition && oldPlayingPosition >= 0 && oldPlayingPosition < itemCount) {
            notifyItemChanged(oldPlayingPosition, "payload_play_state")
        }
        if (newPlayingPosition >= 0 && newPlayingPosition < itemCount) {
            notifyItemChanged(newPlayingPosition, "payload_play_state")
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        // The payload's content is not inspected. Any non-empty payload list takes the icon-only
        // path.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        bindPlayIcon(holder, playFrom, position)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The size is applied again here because recycled holders may have been inflated before
        // setItemSize was called.
        applyCoverSize(holder.coverImage)
        bindPlayIcon(holder, playFrom, position)
        // The click on the play icon reports the position captured at this bind.
        holder.playStateIcon.setOnClickListener {
            listener?.onItemClick(position)
        }
    }

    override fun isPreloadEnabled(): Boolean {
        return PreferenceUtil.shouldLoadVisibleBitmapOnly()
    }

    /**
     * AlbumInfo and SongListInfo are keyed by id and MusicList by name. Other types get an empty
     * key.
     */
    private fun getItemKey(item: D?): String {
        return when (item) {
            is AlbumInfo -> item.id.toString()
            is SongListInfo -> item.id.toString()
            is MusicList -> item.name
            else -> ""
        }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverImage: ImageView = itemView.findViewById(R.id.list_item_cover_image)
        val titleText: TextView = itemView.findViewById(R.id.list_item_cover_name)
        val playStateIcon: ImageView = itemView.findViewById(R.id.list_item_cover_play)
    }
}
