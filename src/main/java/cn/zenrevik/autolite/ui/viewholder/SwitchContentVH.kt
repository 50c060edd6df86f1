package cn.zenrevik.autolite.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.list.ItemActionListener
import app.ui.list.ItemViewHolder
import cn.zenrevik.autolite.R
import setting.ListItem
import setting.SwitchSettingItem

/**
 * An on/off settings row. A tap reports the row with its state before the change (isChecked);
 * the list flips the row once the setting is stored.
 */
class SwitchContentVH(itemView: View, private val listener: ItemActionListener) : ItemViewHolder(itemView, listener) {
    private val tvTitle: TextView = itemView.findViewById(R.id.tv_item_title)
    private val tvDesc: TextView = itemView.findViewById(R.id.tv_item_desc)
    private val ivSwitch: ImageView = itemView.findViewById(R.id.iv_item_switch)

    override fun bind(index: Int, item: ListItem?) {
        if (item !is SwitchSettingItem) return
        tvTitle.text = item.title
        tvDesc.text = item.desc
        tvDesc.visibility = if (item.desc.isNullOrBlank()) View.GONE else View.VISIBLE
        ivSwitch.isSelected = item.isOn
        ivSwitch.setImageResource(if (item.isOn) R.drawable.ic_toggle_on else R.drawable.ic_toggle_off)
        itemView.setOnClickListener { listener.onSelectionChanged(index, item, item.isOn) }
    }
}
