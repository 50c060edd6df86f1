/*
 * Shows the play queue as song rows, followed by an optional footer row, and highlights the row of
 * the song being played. getItemCount adds one slot when showFooter is set, and getItemViewType
 * marks that last slot as the footer, so onCreateViewHolder and onBindViewHolder pick the matching
 * holder. playingPos and playingMusic record the highlighted row. updatePlayingMusic moves them
 * and refreshes only the old and new rows, while notifyPlayStateChanged sends a payload that only
 * restarts or pauses the bars animation. Three colors, loaded from resources at construction,
 * style the rows, and updateColors changes them with either a single-row or a full refresh.
 */
package cn.zenrevik.autolite.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.autolite.uilib.MusicBarsAnimatorView
import cn.zenrevik.autolite.uilib.TextViewHelper
import cn.zenrevik.autolite.util.vision.VisionUtil
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.util.ContentDescriptionHelper
import app.display.ScreenConfig
import app.ui.list.MusicViewUtils
import logging.Logger2
import skin2.ResourceHelper
import app.ui.ViewInflater

open class PlayingListAdapter2(context: Context) : KwListAdapter<Music, RecyclerView.ViewHolder>(context) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SongViewHolder) {
            val music = getItem(position)
            if (music != null) {
                TextViewHelper.display(holder.artistView, music.artist, TextViewHelper.DisplayMode.ELLIPSIS)
                if (isPlayable(music)) {
                    holder.vipIcon.visibility = View.VISIBLE
                } else {
                    holder.vipIcon.visibility = View.GONE
                }

                ContentDescriptionHelper.setFilteredDescription(holder.itemView, music.name)
                // The playing row gets visible bars and the playing colors. Every other row hides
                // its bars with INVISIBLE, which keeps their space, and gets the normal colors.
                if (position == playingPos) {
                    Logger2.info("PlayingListAdapter", "onBindViewHolder: position == playingPos = " + playingPos)
                    TextViewHelper.display(holder.titleView, music.name, TextViewHelper.DisplayMode.ELLIPSIS)
                    holder.barsView.visibility = View.VISIBLE
                    updateItemStyle(holder, true)
                } else {
                    TextViewHelper.display(holder.titleView, music.name, TextViewHelper.DisplayMode.ELLIPSIS)
                    holder.barsView.visibility = View.INVISIBLE
                    updateItemStyle(holder, false)
                }
            }

            // The handler captures the bound position, so a row that moves without being rebound
            // still reports its old position.
            holder.itemView.setOnClickListener { view -> dispatchItemClick(this, position, view) }
        } else if (holder is FooterViewHolder) {
            holder.footerText.setTextColor(footerColor)
            // Footer drawables are mutated before tinting, so the tint applies to this view's copy
            // and not to drawable state shared with other views.
            val drawables: Array<Drawable?> = holder.footerText.compoundDrawables
            for (drawable in drawables) {
                if (drawable != null) {
                    drawable.mutate().setTint(footerColor)
                }
            }
        }
    }

    private fun updateItemStyle(holder: SongViewHolder, isPlaying: Boolean) {
        // The width budget is 23% of the available screen width, truncated to whole pixels. For
        // example, an available width of 1920 gives 441.6, which is stored as 441.0.
        val availableWidth: Float = (ScreenConfig.getAvailableWidth() * widthRatio).toInt().toFloat()
        val vipIcon: Drawable?
        if (isPlaying) {
            holder.titleView.setTextColor(playingColor)
            // The artist line uses the playing color with 0.7 alpha, applied through
            // VisionUtil.withAlpha, instead of the full color used for the title.
            val playingTextColor = VisionUtil.withAlpha(this.playingColor, this.playingAlpha)
            holder.artistView.setTextColor(playingTextColor)
            // The vip drawable is mutated before tinting, so tinting it for this row does not
            // recolor the same icon in other rows.
            vipIcon = ContextCompat.getDrawable(this.context, 2131165476)
            if (vipIcon != null) {
                val wrapped: Drawable = DrawableCompat.wrap(vipIcon.mutate())
                DrawableCompat.setTint(wrapped, this.playingColor)
            }

            holder.vipIcon.setImageDrawable(vipIcon)
            val barsView = holder.barsView
            barsView.setColorOverride(this.playingColor)
            MusicViewUtils.setBarsAnimating(barsView, KwPlayController.isPlaying())
            // On the playing row the title subtracts five dimensions from the budget. The artist
            // line subtracts only two dimensions plus one icon width, so the two lines get
            // separate maximum widths.
            val textViewMaxWidth = availableWidth - this.context.resources.getDimension(2131100213) - this.context.resources.getDimension(2131100001) - this.context.resources.getDimension(2131100102) - this.context.resources.getDimension(2131099975) - this.context.resources.getDimension(2131100038)
            val textViewMaxWidthWithImage = availableWidth - this.context.resources.getDimension(2131100213) - this.context.resources.getDimension(2131100001)
            val iconViewWidth = this.context.resources.getDimension(2131100057)
            holder.titleView.maxWidth = textViewMaxWidth.toInt()
            holder.artistView.maxWidth = (textViewMaxWidthWithImage - iconViewWidth).toInt()
        } else {
            holder.titleView.setTextColor(this.normalColor)
            // Artist text on non-playing rows uses footerColor. For that reason, a footerColor
            // change in updateColors forces a full refresh.
            holder.artistView.setTextColor(this.footerColor)
            vipIcon = ContextCompat.getDrawable(this.context, 2131165476)
            if (vipIcon != null) {
                val wrapped = DrawableCompat.wrap(vipIcon.mutate())
                DrawableCompat.setTint(wrapped, this.normalColor)
            }

            holder.vipIcon.setImageDrawable(vipIcon)
            // Bars on non-playing rows are paused, so only the playing row animates.
            holder.barsView.pauseIfStarted()
            // On non-playing rows the title subtracts three dimensions from the budget and the
            // artist line subtracts one.
            val textViewMaxWidth = availableWidth - this.context.resources.getDimension(2131100213) - this.context.resources.getDimension(2131099975) - this.context.resources.getDimension(2131099968)
            val textViewMaxWidthWithImage = availableWidth - context.resources.getDimension(2131100213)
            holder.titleView.maxWidth = textViewMaxWidth.toInt()
            holder.artistView.maxWidth = textViewMaxWidthWithImage.toInt()
        }
    }

    fun updateColors(music: Music?, playingColor: Int, normalColor: Int, footerColor: Int) {
        // Returns early when all three colors are unchanged, so repeated calls with the same
        // colors cause no refresh.
        if (this.playingColor == playingColor && this.normalColor == normalColor && this.footerColor == footerColor) {
            return
        }

        // normalColor and footerColor style every song row and the footer, so changing either one
        // refreshes everything. A change to playingColor alone refreshes only the row of the given
        // music, found with indexOf. It does nothing if that music is null or not in the list.
        val needFullRefresh = this.normalColor != normalColor || this.footerColor != footerColor
        this.playingColor = playingColor
        this.normalColor = normalColor
        this.footerColor = footerColor
        if (needFullRefresh) {
            notifyDataSetChanged()
        } else if (music != null && this.items != null) {
            val index = this.items!!.indexOf(music)
            if (index != -1) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * 通过 payload 仅刷新指定歌曲所在项的播放动画状态。
     */
    fun notifyPlayStateChanged(music: Music?) {
        // Nothing is sent when items is null or the music is not in the list. The payload lets
        // onBindViewHolder skip the full rebind.
        val list = this.items
        if (list != null) {
            val index = list.indexOf(music)
            if (index >= 0 && index < getItemCount()) {
                notifyItemChanged(index, "PLAY_STATE_CHANGE")
            }
        }
    }

    /**
     * 当前播放歌曲变化时调用，通过 notifyItemChanged 精确刷新旧项与新项。
     *
     * @param music 新的当前播放歌曲，null 表示无播放
     */
    fun updatePlayingMusic(music: Music?) {
        if (music == null) {
            // With no music, the highlight is cleared and the previously highlighted row is
            // refreshed to drop its playing style.
            Logger2.warn("PlayingListAdapter", "updatePlayingMusic music is null")
            val oldIndex = this.playingPos
            this.playingPos = -1
            this.playingMusic = null
            notifyItemChanged(oldIndex)
            return
        }
        val oldIndex = playingPos
        val oldMusic = this.playingMusic
        val newIndex = if (this.items != null) this.items!!.indexOf(music) else -1

        // A song that is not in the list, or an index outside the item count, leaves no row
        // highlighted (-1), while playingMusic still records the song.
        this.playingPos =
            if (newIndex in 0..<getItemCount()) newIndex else -1
        this.playingMusic = music
        // The same row and the same instance mean nothing visible changed, so no row is refreshed.
        // The check is by identity, not equals.
        if (oldIndex == playingPos && oldMusic === music) {
            return
        }

        // The old and new rows are refreshed separately. For example, moving from row 2 to row 5
        // notifies 2 and 5, and a song outside the list notifies only the old row.
        if (oldIndex >= 0 && oldIndex < getItemCount()) {
            notifyItemChanged(oldIndex)
        }

        if (playingPos >= 0 && playingPos < getItemCount()) {
            notifyItemChanged(playingPos)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == VIEW_TYPE_FOOTER) {
            itemView = ViewInflater.inflate(resId = 2131427492, group = parent)
            viewHolder = FooterViewHolder(itemView)
            itemView.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        } else {
            itemView = ViewInflater.inflate(resId = 2131427476, group = parent)
            viewHolder = SongViewHolder(itemView)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payload, the holder gets a full bind. A PLAY_STATE_CHANGE payload only syncs the
        // bars animation with the player, and any other payload changes nothing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else if (payloads.contains("PLAY_STATE_CHANGE")) {
            val barsView = (holder as? SongViewHolder)?.barsView
            if (barsView != null) {
                MusicViewUtils.setBarsAnimating(
                    barsView,
                    KwPlayController.isPlaying()
                )
            }
        }
    }

    /**
     * Changing this flag sends no notification, so the caller must refresh the list for the footer
     * to appear or disappear.
     */
    fun setShowFooter(showFooter: Boolean) {
        this.showFooter = showFooter
    }

    /**
     * One extra slot is counted for the footer. With n songs and showFooter true, positions 0..n-1
     * are songs and position n is the footer.
     */
    override fun getItemCount(): Int = super.getItemCount() + (if (showFooter) 1 else 0)

    override fun getItemViewType(position: Int): Int =
        if (showFooter && position == getItemCount() - 1) VIEW_TYPE_FOOTER else VIEW_TYPE_SONG

    private var playingMusic: Music? = null
    /**
     * -1 means no row is highlighted. The property is open so that subclasses can override it.
     */
    open var playingPos: Int = -1
    private var showFooter: Boolean = false
    private val playingAlpha = 0.7f
    private val widthRatio = 0.23f
    private var playingColor: Int = 0
    private var normalColor: Int = 0
    private var footerColor: Int = 0

    /**
     * The initial colors come from ResourceHelper, and updateColors replaces them later.
     */
    init {
        this.playingColor = ResourceHelper.getColor(2131034148)
        this.normalColor = ResourceHelper.getColor(2131034152)
        this.footerColor = ResourceHelper.getColor(2131034154)
    }

    /**
     * Returns true only for a song that has a positive rid, cannot play fluently, is not available
     * locally and is not a free download. onBindViewHolder shows the vip icon exactly in that
     * case.
     */
    fun isPlayable(music: Music): Boolean =
        music.rid > 0 && !music.canPlayFluent() && !music.isLocalAvailable && !music.isFreeDownload

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val footerText: TextView

        init {
            this.footerText = itemView.findViewById<TextView>(R.id.song_count_txt)
        }
    }

    class SongViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rowLayout: RelativeLayout
        val titleView: TextView
        val artistView: TextView
        val vipIcon: AppCompatImageView
        val barsView: MusicBarsAnimatorView

        init {
            this.rowLayout = itemView.findViewById<RelativeLayout>(R.id.playing_item_container)
            this.titleView = itemView.findViewById<TextView>(R.id.list_item_title_txt)
            this.artistView = itemView.findViewById<TextView>(R.id.list_item_artist_txt)
            this.vipIcon = itemView.findViewById<AppCompatImageView>(R.id.vip_icon)
            this.barsView = itemView.findViewById<MusicBarsAnimatorView>(2131231217)
        }
    }

    companion object {
        private const val VIEW_TYPE_SONG = 0
        private const val VIEW_TYPE_FOOTER = 1

        /**
         * Reads itemClickListener at click time, so a listener set after binding still receives
         * clicks. With no listener set, the click is ignored.
         */
        private fun dispatchItemClick(adapter: PlayingListAdapter2, position: Int, view: View) {
            val clickListener = adapter.itemClickListener
            if (clickListener != null) {
                clickListener.onItemClick(adapter, position)
            }
        }
    }
}
