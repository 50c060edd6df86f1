/*
 * Binds quality rows into skin-aware holders. Each bind reads the item at its position from the
 * inherited list and writes the title and subtitle. It then picks an icon by comparing bitrate
 * with three MusicQuality ordinals, using the day or night variant, and toggles two indicators.
 * setData replaces the list and redraws the rows.
 */
package app.ui.list

import cn.zenrevik.autolite.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.autolite.ui.adapter.KwListAdapter
import cn.zenrevik.base.bean.MusicQuality
import logging.Logger2

/**
 * 高品质音乐 适配器
 */
class QualityListAdapter(context: Context) : KwListAdapter<QualityItem, SkinItemViewHolder>(context) {

    private val layoutId: Int
        get() = R.layout.list_item_quality

    override fun onBindViewHolder(holder: SkinItemViewHolder, position: Int) {
        Logger2.logd("HighQualityAdapter", "onBindViewHolder")
        super.onBindViewHolder(holder, position)
        //查找到一个item
        val pItem = getItems()?.get(position)
        if (pItem != null) {
            holder.titleView.text = pItem.title
            // A null subtitle sets empty text, so a recycled holder does not keep the previous
            // row's subtitle.
            holder.subtitleView.text = pItem.subtitle?.toString() ?: ""
            val pic = pItem.bitrate
            // bitrate is compared with MusicQuality ordinals, so reordering that enum changes
            // which icon shows. Other values clear the icon.
            if (pic == MusicQuality.ZPLY.ordinal) {
                // Night mode is read on each bind, so switching modes changes the icons only after
                // rows are bound again.
                if (KwSkinManager.isNightMode()) {
                    holder.coverImage.setImageResource(R.mipmap.icon_soun_eff_4k_night)
                } else {
                    holder.coverImage.setImageResource(R.mipmap.icon_soun_eff_4k)
                }
            } else if (pic == MusicQuality.ZPGA501.ordinal) {
                if (KwSkinManager.isNightMode()) {
                    holder.coverImage.setImageResource(R.mipmap.icon_soun_eff_h_r_night)
                } else {
                    holder.coverImage.setImageResource(R.mipmap.icon_soun_eff_h_r)
                }
            } else if (pic == MusicQuality.DB.ordinal) {
                if (KwSkinManager.isNightMode()) {
                    holder.coverImage.setImageResource(R.mipmap.icon_soun_eff_dolby_atmos_night)
                } else {
                    holder.coverImage.setImageResource(R.mipmap.icon_soun_eff_dolby_atmos)
                }
            } else {
                holder.coverImage.setImageDrawable(null)
            }
            // Both toggles set a value in every branch, so a recycled holder never keeps the
            // previous row's state.
            if (pItem.checked) {
                holder.vipIcon.visibility = View.VISIBLE
            } else {
                holder.vipIcon.visibility = View.GONE
            }
            if (pItem.downloaded) {
                // The badge is shown only for items that are not yet downloaded.
                holder.badgeIcon.visibility = View.GONE
            } else {
                holder.badgeIcon.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkinItemViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(layoutId, parent, false)
        return SkinItemViewHolder(view)
    }

    fun setData(dataList: List<QualityItem>) {
        setItems(dataList)
        // This rebinds all visible rows against the new list.
        this.notifyDataSetChanged()
        Logger2.logd("HighQualityAdapter", "setData${getItems()?.size}")
    }
}
