/*
 * Holds a blank row; bind does nothing, so the view shows only what its layout defines.
 */
package ui.holder

import android.view.View
import app.ui.list.ItemActionListener
import app.ui.list.ItemViewHolder
import setting.ListItem

class PlaceholderViewHolder(
    itemView: View,
    listener: ItemActionListener,
) : ItemViewHolder(itemView, listener) {
    override fun bind(position: Int, item: ListItem?) {
        // 空白布局
    }
}
