/*
 * Binds song rows with a cover, two-digit index, title and artist, availability and quality
 * badges, a like button and a playing indicator. convert does the full bind. Partial refreshes use
 * string payloads: updateLikeStates and updatePlayingState turn a Music into an adapter position
 * and notify with "PAY_LOAD_LIKE" or "PAY_LOAD_PLAYING". onBindViewHolder routes those payloads to
 * bindLikeState or bindPlayingState, so the rest of the row is left as it is. playingPosition
 * remembers the last row bound as current, so each playing update refreshes both the old and the
 * new row.
 */
package cn.zenrevik.autolite.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.autolite.uilib.MusicBarsAnimatorView
import cn.zenrevik.autolite.uilib.TextViewHelper
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.util.ContentDescriptionHelper
import cn.zenrevik.base.util.DimensionUtils
import cn.zenrevik.base.util.QualityUtils
import app.display2.DensityUtil as DimenHelper
import app.display2.FavoriteManager
import app.display2.MusicListUtils
import app.ui.util.RippleEffects
import app.imageloader.ImageLoaderHelper
import app.imageloader.RoundTransform
import app.ui.list.MusicViewUtils
import logging.Logger2
import quickadapter.BaseViewHolder
import quickadapter.MusicListAdapter
import app.display.ScreenConfig
import skin2.ResourceHelper

/**
 * Music list adapter showing cover, index, title/artist, quality badges and the like state.
 */
class MusicListAdapterNew(layoutResId: Int) :
    MusicListAdapter<Music>(layoutResId) {

    /**
     * Adapter position of the last row bound as the current song, or -1 before any. Only
     * bindPlayingState sets it, and nothing in this class clears it when a row stops being
     * current, so updatePlayingState can still find the old row.
     */
    private var playingPosition = -1

    /**
     * Built once on first use and shared by every cover load. The corner radius comes from the
     * rounding dimen, and the placeholder and error drawables are the same. PNG keeps the alpha of
     * the rounded corners.
     */
    private val songCoverOption: KwRequestOptions by lazy {
        val radius = DimensionUtils.getDimensionPixels(
            KwApp.getAppContext(),
            R.dimen.view_item_music_rounding_radius,
            12
        )
        ImageLoaderHelper.getDefaultRequestOptions()
            .setPlaceholderResId(R.drawable.kw_skin_play_controller_bg_top)
            .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
            .setErrorResId(R.drawable.kw_skin_play_controller_bg_top)
            .setTransformation(RoundTransform(radius))
    }

    /**
     * Maps a song to an adapter position by adding headerLayoutCount to its index in data. indexOf
     * uses equals, so a duplicate song matches only its first copy, and null or a missing song
     * gives -1. Example: one header and the song at data index 3 gives 4.
     */
    private fun findAdapterPosition(music: Music?): Int {
        val dataIndex = data.indexOf(music)
        return if (dataIndex >= 0) {
            dataIndex + headerLayoutCount
        } else {
            -1
        }
    }

    private fun bindLikeState(holder: BaseViewHolder, music: Music?) {
        if (music == null) {
            return
        }
        // convert calls this after its own setEnabled on R.id.like, so the enabled value set here
        // is the one that remains.
        val likeView = holder.getView<View>(R.id.like)
        likeView.isSelected = FavoriteManager.isFavorite(music)
        likeView.isEnabled = FavoriteManager.canBeFavorited(music)
    }

    private fun bindPlayingState(holder: BaseViewHolder, music: Music?) {
        if (music == null) {
            return
        }

        // layoutPosition counts header rows, so the index text and playingPosition are adapter
        // positions, not data indexes. Example: with one header, the first song is formatted from
        // 1.
        val pos = holder.layoutPosition

        val titleView = holder.getView<TextView>(R.id.title)
        val subTitle = holder.getView<TextView>(R.id.sub_title)
        val tvIndex = holder.getView<TextView>(R.id.tv_index_text)
        val musicBars = holder.getView<MusicBarsAnimatorView>(R.id.music_bars)
        val widgetImage = holder.getView<ImageView>(R.id.widget_image)

        tvIndex.text = MusicViewUtils.formatTwoDigits(pos)
        // The current song gets a marquee title and visible bars. Its index is made INVISIBLE
        // rather than GONE, so the row keeps that space.
        if (MusicListUtils.isCurrentMusic(music)) {
            playingPosition = pos
            TextViewHelper.display(
                titleView,
                music.name,
                TextViewHelper.DisplayMode.MARQUEE
            )
            TextViewHelper.display(
                subTitle,
                music.artist,
                TextViewHelper.DisplayMode.ELLIPSIS
            )
            musicBars.visibility = View.VISIBLE
            MusicViewUtils.setBarsAnimating(musicBars, KwPlayController.isPlaying())
            tvIndex.visibility = View.INVISIBLE
            widgetImage.isSelected = true
        } else {
            TextViewHelper.display(titleView, music.name, TextViewHelper.DisplayMode.ELLIPSIS)
            TextViewHelper.display(subTitle, music.artist, TextViewHelper.DisplayMode.ELLIPSIS)
            musicBars.visibility = View.INVISIBLE
            // Animation is set from the player state even here, while the bars are hidden.
            MusicViewUtils.setBarsAnimating(musicBars, KwPlayController.isPlaying())
            tvIndex.visibility = View.VISIBLE
            widgetImage.isSelected = false
        }
    }

    /**
     * Full bind. A null item leaves the holder untouched.
     */
    override fun convert(holder: BaseViewHolder, item: Music?) {
        val itemData = item ?: return

        Logger2.debug("MusicListAdapterNew", "convert  position ${holder.layoutPosition}")

        val margin = context.resources.getDimension(R.dimen.kw_home_padding_medium)
        val offset = context.resources.getDimension(R.dimen.kw_favorite_end_icon_offset)
        // Text may use the available screen width minus the medium padding and the end-icon
        // offset, truncated. Example: 1920 − 40 − 80 gives 1800.
        val maxWidth = (ScreenConfig.getAvailableWidth() - margin - offset).toInt()

        val titleView = holder.getView<TextView>(R.id.title)
        val subTitle = holder.getView<TextView>(R.id.sub_title)
        titleView.maxWidth = maxWidth
        subTitle.maxWidth = maxWidth

        if (itemData.isLocalAvailable) {
            titleView.setTextAppearance(context, R.style.skin_primary_big)
            subTitle.setTextAppearance(context, R.style.skin_primary_big)
            holder.setVisible(R.id.cl_left, false)
        } else {
            titleView.setTextAppearance(context, R.style.skin_primary_medium)
            subTitle.setTextAppearance(context, R.style.skin_secondary_small)
            subTitle.setTextColor(ResourceHelper.getColor(R.color.kw_text_dissatisfied))
            holder.setVisible(R.id.cl_left, true)
        }

        holder.setEnabled(R.id.like, !QualityUtils.isStreamingOnly(itemData))

        val musicCover = holder.getView<ImageView>(R.id.music_cover)
        // With the preference off, the cover is GONE, so it takes no space and no load starts.
        if (PreferenceUtil.isShowMusicListAlbum()) {
            musicCover.visibility = View.VISIBLE
            ImageLoaderHelper.getRequestManager(context)
                .fromPath(itemData.imageUrl)
                .apply(getCoverOption())
                .into(musicCover)
        } else {
            musicCover.visibility = View.GONE
        }

        bindLikeState(holder, itemData)

        val availableIcon = holder.getView<ImageView>(R.id.tv_availability)
        MusicViewUtils.setAvailableBadge(availableIcon, itemData)

        val qualityIcon = holder.getView<ImageView>(R.id.tv_quality)
        MusicViewUtils.setQualityBadge(qualityIcon, itemData)

        // The stroke width comes from the HIGHLIGHT_COLOR pixel size, and the corners are square.
        RippleEffects.applyBorderedRipple(
            holder.itemView,
            strokeWidth = HIGHLIGHT_COLOR.toFloat(),
            borderRadiusPx = 0
        )

        // Runs after the styles above, so the title and artist text and the marquee or ellipsis
        // mode set there are what the row finally shows.
        bindPlayingState(holder, itemData)

        ContentDescriptionHelper.logDescription(
            "MusicListAdapter",
            "[onBindViewHolder] ${itemData.name}"
        )
        ContentDescriptionHelper.setFilteredDescription(holder.itemView, itemData.name)

        // The ripple radius on cl_left comes from the FLASH_COLOR pixel size, and the card
        // elevation is applied to the ripple that is returned.
        holder.getView<View>(R.id.cl_left)?.let { leftPart ->
            RippleEffects.applyRippleForeground(
                leftPart, radius = FLASH_COLOR
            ).also { ripple ->
                RippleEffects.applyCardElevation(ripple)
            }
        }

        // Child clicks are reported for cl_left and for two more views given as raw resource ids.
        holder.addOnClickListener(R.id.cl_left, 2131231205, 2131231209)
    }

    /**
     * Only the first payload is read. position minus headerLayoutCount gives the data index, for
     * example 4 with one header gives getItem(3). No payload or an unknown one falls through to a
     * full bind.
     */
    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val payload = payloads.firstOrNull()
        val listPosition = position - headerLayoutCount

        when (payload) {
            "PAY_LOAD_PLAYING" -> bindPlayingState(holder, getItem(listPosition))
            "PAY_LOAD_LIKE" -> bindLikeState(holder, getItem(listPosition))
            else -> super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Each song is searched in data on its own. Songs not in the list give -1 and are skipped by
     * the range check.
     */
    fun updateLikeStates(musics: List<Music>) {
        for (it in musics) {
            val position = findAdapterPosition(it)
            if (position in 0 until itemCount) {
                notifyItemChanged(position, "PAY_LOAD_LIKE")
            }
        }
    }

    /**
     * Notifies the new current row and then the row recorded by the last bind. That bind has not
     * rerun yet, so the old row loses its indicator. Example: playing moves from adapter position
     * 2 to 5, so 5 and then 2 are notified. The rebinding of 5 then stores 5.
     */
    fun updatePlayingState(music: Music?) {
        val target = findAdapterPosition(music)
        if (target in 0 until itemCount) {
            notifyItemChanged(target, "PAY_LOAD_PLAYING")
        }

        val total = itemCount
        if (playingPosition in 0 until total) {
            notifyItemChanged(playingPosition, "PAY_LOAD_PLAYING")
        }
    }

    private fun getCoverOption(): KwRequestOptions {
        return songCoverOption
    }

    /**
     * Pixel sizes read once when the companion initializes. HIGHLIGHT_COLOR is used as the ripple
     * stroke width and FLASH_COLOR as the ripple radius in convert.
     */
    companion object {
        private val HIGHLIGHT_COLOR: Int =
            DimenHelper.getDimensionPixelSize(2131100116)
        private val FLASH_COLOR: Int =
            DimenHelper.getDimensionPixelSize(2131100014)
    }
}
