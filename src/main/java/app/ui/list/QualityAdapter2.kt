/*
 * Shows QualityItem rows through the KwListAdapter base. setData stores the list through setItems,
 * and onCreateViewHolder inflates the quality layout for the current resolution. After the base
 * bind, onBindViewHolder fills the name, the description and the visibility of two icons from the
 * item.
 */
package app.ui.list

import cn.zenrevik.autolite.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.display2.ScreenResolution

import cn.zenrevik.autolite.ui.adapter.KwListAdapter
import cn.zenrevik.base.bean.MusicQuality

import logging.Logger2

class QualityAdapter2(context: Context) : KwListAdapter<QualityItem, QualityViewHolder>(context) {

    override fun onBindViewHolder(holder: QualityViewHolder, position: Int) {
        Logger2.log("QualityAdapter","onBindViewHolder")
        super.onBindViewHolder(holder, position)
        // A null list or a null item leaves the recycled holder showing whatever it was last bound
        // with.
        val item: QualityItem? = getItems()?.get(position)
        if (item != null) {
            holder.nameView.text = item.title
            // Items whose bitrate exceeds the HIGHQUALITY ordinal show the selected icon; the VIP
            // icon follows checked.
            val isRecommend = item.bitrate > MusicQuality.HIGHQUALITY.ordinal
            // The comparison is strict, so a bitrate equal to the ordinal hides the selected icon.
            holder.selectedIcon.visibility = if (isRecommend) View.VISIBLE else View.GONE
            if (item.checked) {
                holder.vipIcon.visibility = View.VISIBLE
            } else {
                holder.vipIcon.visibility = View.GONE
            }
            holder.descView.text = item.subtitle
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QualityViewHolder {
        val resId = ScreenResolution.getResourceForType(R.layout.quality_list_item)
        val itemView: View = LayoutInflater.from(parent.context).inflate(
            resId, parent, false
        )

        return QualityViewHolder(itemView)
    }

    /**
     * The logged size is read back through getItems after storing.
     */
    fun setData(dataList: List<QualityItem>) {
        setItems(dataList)
        Logger2.log("QualityAdapter","setData${getItems()?.size}")
    }
}
