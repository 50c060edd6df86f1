/*
 * Binds an IconTextItem row: it sets the icon and title, shows the description view only when the
 * item asks for it, and forwards a tap on the row to the listener's onItemDeleted with the
 * position and item.
 */
package ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.list.ItemActionListener
import app.ui.list.ItemViewHolder
import cn.zenrevik.autolite.R
import setting.IconTextItem
import setting.ListItem

class IconTextViewHolder(
    private val itemView: View,
    private val listener: ItemActionListener,
) : ItemViewHolder(itemView, listener) {

    private val ivItem: ImageView = itemView.findViewById(R.id.iv_item_icon)
    private val tvTitle: TextView = itemView.findViewById(R.id.tv_item_title)
    private val tvDesc: TextView = itemView.findViewById(R.id.tv_item_desc)

    override fun bind(position: Int, item: ListItem?) {
        // Any other item type leaves the recycled view untouched, including any click listener set
        // by an earlier bind.
        if (item is IconTextItem) {
            ivItem.setImageResource(item.iconRes)
            tvTitle.setText(item.title)
            tvDesc.visibility = if (item.isDescVisible) View.VISIBLE else View.GONE
            // 监听 Item 条目
            itemView.setOnClickListener {
                listener.onItemDeleted(position, item)
            }
        }
    }
}
