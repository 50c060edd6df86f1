/*
 * Shows a list of Music rows in a RecyclerView, with an optional "no more" footer as the last
 * item, and marks the currently playing row. updatePlayingMusic records the playing item and its
 * index in playingPosition and playingMusic, then requests a full rebind of the old and new rows.
 * A full bind shows either the animated bars and a selected icon or the row's index.
 * notifyPlayStateChanged sends a payload instead, so the partial bind only starts or pauses the
 * bars to match PlayerManager's status. The bars are also paused when a holder is recycled.
 */
package cn.zenrevik.autolite.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.uilib.MusicBarsAnimatorView
import cn.zenrevik.autolite.uilib.TextViewHelper
import cn.zenrevik.base.bean.Music
import cn.zenrevik.service.PlayProxy
import app.display2.DensityUtil
import app.display.ScreenConfig
import logging.Logger2
import app.ui.list.MusicViewUtils
import player.PlayerManager

open class PlayingListAdapter3 constructor(
        context: Context,
) : KwListAdapter<Music, RecyclerView.ViewHolder>(context) {

    companion object {
        private const val TAG = "PlayingListVerAdapter"
        private const val PAYLOAD_PLAY_STATE_CHANGE = "PLAY_STATE_CHANGE"
        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_FOOTER = 1
    }
    /**
     * Fraction of ScreenConfig's available width taken as the list width when the name's maximum
     * width is worked out.
     */
    private val widthRatio = 0.8f

    /**
     * Holds NO_POSITION when no listed item is playing; a full bind compares it with the bound
     * position to pick the playing look.
     */
    open var playingPosition = RecyclerView.NO_POSITION
    private var playingMusic: Music? = null
    /**
     * Adds one trailing footer item when true; changing it alters itemCount and the view types,
     * but this adapter sends no notification for that change.
     */
    var showFooter = false

    override fun getItemCount(): Int {
        // For example, 10 items with the footer on give 11, and the footer sits at position 10.
        return super.getItemCount() + if (showFooter) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        if (showFooter) {
            // Only the last position is the footer, and only while showFooter is set; every other
            // position is a music row.
            if (position == itemCount - 1) {
                return VIEW_TYPE_FOOTER
            }
        }
        return VIEW_TYPE_ITEM
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == VIEW_TYPE_FOOTER) {
            // The footer is inflated without a parent, so its layout params are set by hand to
            // span the list's width.
            val view = View.inflate(context, R.layout.footer_no_more, null)
            holder = FooterViewHolder(view)
            val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            holder.itemView.layoutParams = lp
        } else {
            val view = View.inflate(context, R.layout.cell_music_row, null)
            // Inflated without a parent as the footer is: the row spans the list's width the same way.
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            holder = ItemViewHolder(view)
        }

        return holder
    }
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is ItemViewHolder) {
            // Pauses the bars so a recycled holder does not keep animating before it is rebound.
            holder.barsView.pauseIfStarted()
        }
    }

    fun notifyPlayStateChanged(music: Music?) {
        // A null list returns at once; an item not in the list gives -1, which the range check
        // below rejects.
        val position = items?.indexOf(music) ?: return
        if (position >= 0 && position < itemCount) {
            // The payload routes this change to the three-argument onBindViewHolder, which only
            // touches the bars.
            notifyItemChanged(position, PAYLOAD_PLAY_STATE_CHANGE)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // An empty payload list means RecyclerView wants a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        // Payloads other than the play-state one are ignored and nothing is rebound.
        if (payloads.contains(PAYLOAD_PLAY_STATE_CHANGE)) {
			when (holder) {
				is ItemViewHolder -> updateBarsAnimation(holder.barsView)
			}
			return
		}
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        if (holder is ItemViewHolder) {
            val item = getItem(position) ?: return
            // The index shown is 1-based: position 0 passes 1.
            holder.indexView.text = MusicViewUtils.formatTwoDigits(position + 1)

            MusicViewUtils.setAvailableBadge(holder.coverView, item)

            val listWidth = (ScreenConfig.getAvailableWidth() * widthRatio).toInt()
            // For example, with 1000 px available the list width is 800 px, and the name gets
            // whatever remains after 273 dp in pixels.
            var nameMaxWidth = listWidth - DensityUtil.dpToPxInt(273)
			val artistMaxWidth = DensityUtil.dpToPxInt(110)
            // 设置初始最大宽度的情况下，如果最终的实际宽度还小于允许的值，就加宽最大宽度
            holder.artistView.post {
                val artistRealWidth = holder.artistView.width
                if (artistRealWidth < artistMaxWidth) {
                    nameMaxWidth += artistMaxWidth - artistRealWidth
                    holder.nameView.maxWidth = nameMaxWidth
					holder.artistView.maxWidth = artistRealWidth
                }
            }
            // These limits are applied right away. The posted block overrides them later, and only
            // when the artist turns out narrower than its limit.
            holder.nameView.maxWidth = nameMaxWidth
            holder.artistView.maxWidth = artistMaxWidth

            // Name and artist are shown the same way in both branches; only the bars, the index
            // and the selected icon differ.
            if (playingPosition == position) {
                TextViewHelper.display(holder.nameView, item.name, TextViewHelper.DisplayMode.ELLIPSIS)
                TextViewHelper.display(holder.artistView, item.artist, TextViewHelper.DisplayMode.ELLIPSIS)
                holder.barsView.visibility = View.VISIBLE
                updateBarsAnimation(holder.barsView)
				holder.indexView.visibility = View.INVISIBLE
				holder.playingIcon.isSelected = true
            } else {
                TextViewHelper.display(holder.nameView, item.name, TextViewHelper.DisplayMode.ELLIPSIS)
                TextViewHelper.display(holder.artistView, item.artist, TextViewHelper.DisplayMode.ELLIPSIS)
                holder.barsView.visibility = View.INVISIBLE
                holder.barsView.pauseIfStarted()
				holder.indexView.visibility = View.VISIBLE
				holder.playingIcon.isSelected = false
            }

            holder.itemView.setOnClickListener {
                // The listener captures the position from this bind, so it reports that value
                // until the row is rebound.
                itemClickListener?.onItemClick(this, position)
            }
        }
    }

    private fun updateBarsAnimation(barsView: MusicBarsAnimatorView) {
        // Only the PLAYING status runs the bars; every other status pauses them.
        if (PlayerManager.getInstance().status == PlayProxy.Status.PLAYING) {
            barsView.playOrResume()
        } else {
            barsView.pauseIfStarted()
        }
    }

    fun updatePlayingMusic(music: Music?) {
        // A null music clears the playing state and refreshes only the row that was marked before.
        if (music == null) {
            Logger2.log(TAG, "updatePlayingMusic music is null")
            val lastPosition = playingPosition
            playingPosition = RecyclerView.NO_POSITION
            playingMusic = null
            if (lastPosition in 0 until itemCount) {
                notifyItemChanged(lastPosition)
            }
            return
        }

        val lastPosition = playingPosition
        val lastMusic = playingMusic

        val newIndex = items?.indexOf(music) ?: -1
        // Music missing from the list is still stored in playingMusic, but no row is marked.
        playingPosition = if (newIndex in 0 until itemCount) newIndex else RecyclerView.NO_POSITION
        playingMusic = music

        // Nothing is redrawn when both the index and the music are unchanged.
        if (lastPosition == playingPosition && music == lastMusic) {
            return
        }
        // These notifications carry no payload, so both rows get a full bind that swaps between
        // the index and the bars.
        if (lastPosition in 0 until itemCount) {
            notifyItemChanged(lastPosition)
        }
        if (playingPosition in 0 until itemCount) {
            notifyItemChanged(playingPosition)
        }
    }

    /**
     * Looks up the cell_music_row views once per holder so binds can reuse them.
     */
    class ItemViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
		private val container: RelativeLayout = itemView.findViewById(R.id.container)
		val indexView: TextView = itemView.findViewById(R.id.index)
        val nameView: TextView = itemView.findViewById(R.id.name)
        val artistView: TextView = itemView.findViewById(R.id.artist_albums)
		val coverView: ImageView = itemView.findViewById(R.id.cover_view)
		val barsView: MusicBarsAnimatorView = itemView.findViewById(R.id.mba_playing_bars)
	    val playingIcon: ImageView = itemView.findViewById(R.id.iv_playing_state_selected)
    }

    /**
     * The footer needs no bound data, so its holder keeps only the inflated view.
     */
    class FooterViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
}
