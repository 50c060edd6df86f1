/*
 * Shows the audio-quality choices of a dialog, one row each, with a title, a subtitle, a picture
 * for three particular quality levels, a checked indicator and an optional badge loaded from a
 * URL. Rows arrive through setData, and the row layout is picked when each holder is created, from
 * the span count resolved for the current row count. For rows not marked downloaded, binding asks
 * StartUpConfigMgrImpl for a badge URL keyed by bitrate and dialog type. It loads that URL through
 * the shared request helper into a target that checks the view's tag before drawing, so late
 * results for a reused view are dropped.
 */
package cn.zenrevik.autolite.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.autolite.startup.StartUpConfigMgrImpl
import cn.zenrevik.autolite.ui.view.KwDialog
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import app.config2.AppConfigHolder
import app.imageloader.ImageLoaderHelper
import app.skin.glide.GlideRequestHelper
import app.skin.glide.CustomTarget as ImageTarget
import app.skin.glide.ResourceTransition
import app.ui.list.QualityItem
import app.ui.list.SkinItemHolder
import logging.Logger2
import skin2.ResourceHelper

class HighQualityAdapter(context: Context, type: KwDialog.DialogType) :
    KwListAdapter<QualityItem, SkinItemHolder>(context) {
    private val dialogType: KwDialog.DialogType
    val iconSize: Int
    val iconMargin: Int
    /**
     * Lazy, so iconSize and iconMargin are read only after init has assigned them; the same
     * default drawable covers both the placeholder and a failed load.
     */
    private val options: KwRequestOptions by lazy {
        ImageLoaderHelper.getDefaultRequestOptions()
            .setOverrideSize(iconSize, iconMargin)
            .setPlaceholderResId(R.drawable.quality_icon_default)
            .setErrorResId(R.drawable.quality_icon_default)
    }
    private val glideManager: GlideRequestHelper

    init {
        dialogType = type
        // toInt truncates the dimension to whole pixels, so 40.7 px becomes 40.
        iconSize = context.resources
            .getDimension(R.dimen.navi_skin_list_item_quality_icon_width).toInt()
        iconMargin = context.resources
            .getDimension(R.dimen.navi_skin_list_item_quality_icon_margin).toInt()
        // Built once per adapter and reused for every badge request made in onBindViewHolder.
        glideManager = ImageLoaderHelper.getRequestManager(KwApp.getAppContext())
    }


    /**
     * 获取当前列表项的布局资源ID
     */
    private fun getItemLayoutRes(): Int {
        // A null list counts as zero rows. A span count of 1 picks the simple single-column row,
        // and any other value picks the grid row; since this runs only at holder creation, holders
        // already made keep their layout when the count changes.
        val spanCount = AppConfigHolder.impl.resolveListLayout(items?.size ?: 0)
        return if (spanCount == 1) {
            R.layout.skin_list_item_simple
        } else {
            R.layout.skin_list_item
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkinItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(getItemLayoutRes(), parent, false)
        return SkinItemHolder(view)
    }

    fun setData(dataList: MutableList<QualityItem>) {
        // Stores the caller's list itself, not a copy, so later edits to that list are shown after
        // the next notification.
        items = dataList
        notifyDataSetChanged()
        Logger2.debug("HighQualityAdapter", "setData" + items?.size)
    }

    override fun onBindViewHolder(holder: SkinItemHolder, position: Int) {
        Logger2.debug("HighQualityAdapter", "onBindViewHolder")
        // Base binding runs first, so the row's click handler is set even if this method returns
        // early below.
        super.onBindViewHolder(holder, position)
        // The elvis only covers a null list; get still throws for a position outside the list.
        val c = items?.get(position) ?: return
        holder.titleView.text = c.title
        // DB rows show the subtitle alone; every other bitrate shows the subtitle followed
        // directly by the description, with no separator.
        if (c.bitrate == MusicQuality.DB.ordinal) {
            holder.subtitleView.text=c.subtitle.toString()
        } else {
            holder.subtitleView.text=c.subtitle + c.description
        }

        // Bitrates are compared with MusicQuality ordinals. Only ZPLY, ZPGA501 and DB set a
        // picture here, the night variant when night mode is on; for any other bitrate the cover
        // image is left as it was.
        if (c.bitrate == MusicQuality.ZPLY.ordinal) {
            if (KwSkinManager.isNightMode()) {
                holder.coverImage.setImageResource(R.drawable.img_list_zply_night)
            } else {
                holder.coverImage.setImageResource(R.drawable.img_list_zply)
            }
        } else if (c.bitrate == MusicQuality.ZPGA501.ordinal) {
            if (KwSkinManager.isNightMode()) {
                holder.coverImage.setImageResource(R.drawable.img_list_zpga501_night)
            } else {
                holder.coverImage.setImageResource(R.drawable.img_list_zpga501)
            }
        } else if (c.bitrate == MusicQuality.DB.ordinal) {
            if (KwSkinManager.isNightMode()) {
                holder.coverImage.setImageResource(R.drawable.img_list_db_night)
            } else {
                holder.coverImage.setImageResource(R.drawable.img_list_db)
            }
        }


        // The checked flag drives vipIcon; the badge below is the separate imgVip view.
        if (c.checked) {
            holder.vipIcon.visibility = View.VISIBLE
        } else {
            holder.vipIcon.visibility = View.GONE
        }

        // Clearing the tag means any load still running for this view finds a different tag and
        // draws nothing.
        if (c.downloaded) {
            holder.imgVip.visibility = View.GONE
            holder.imgVip.tag = null
        } else {
            val isPlayQuality = this.dialogType == KwDialog.DialogType.PLAY_QUALITY
            // The same bitrate can give a different badge URL depending on whether this dialog
            // chooses playback quality.
            val iconUrl =
                StartUpConfigMgrImpl.getQualityText(c.bitrate, isPlayQuality)
            if (iconUrl.isNullOrEmpty()) {
                holder.imgVip.visibility = View.GONE
                holder.imgVip.tag = null
            } else {
                holder.imgVip.visibility = View.VISIBLE
                // The tag records the URL this view wants now; both callbacks compare against it
                // because a reused holder may be rebound to another row before its load finishes.
                holder.imgVip.tag = iconUrl
                val target: ImageTarget<Drawable> = object : ImageTarget<Drawable>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        Logger2.debug(
                            "KwListAdapter",
                            "onLoadFailed iconUrl: " + iconUrl
                        )
                        setTarget(null)
                        // A failed load shows the default quality icon, but only while the view
                        // still wants this URL.
                        if (holder.imgVip.tag != iconUrl) return
                        holder.imgVip.setImageDrawable(ResourceHelper.getDrawable(R.drawable.quality_icon_default))
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        transition: ResourceTransition<in Drawable>?
                    ) {
                        setTarget(null)
                        if (holder.imgVip.tag != iconUrl) return
                        holder.imgVip.setImageDrawable(resource)
                        Logger2.debug(
                            "KwListAdapter",
                            "onResourceReady resource: " + resource
                        )
                    }
                }
                // Each bind starts a new request with a new target, and earlier requests are not
                // cancelled here, which is why the tag check guards both callbacks.
                glideManager
                    .fromPath(iconUrl)
                    .apply(options)
                    .intoTarget(target)
            }
        }
    }
}
