/*
 * Binds a NavigationItem's title and subtitle to a settings row and reports clicks on the row to
 * the adapter's listener.
 */
package cn.zenrevik.autolite.ui.viewholder

import android.view.View
import android.widget.TextView
import app.ui.list.ItemActionListener
import app.ui.list.ItemViewHolder
import cn.zenrevik.autolite.R
import setting.ListItem
import setting.NavigationItem

/** A settings row that opens a choice or a page; the subtitle shows the current choice. */
class NavigationContentVH(itemView: View, private val listener: ItemActionListener) : ItemViewHolder(itemView, listener) {
    private val tvTitle: TextView = itemView.findViewById(R.id.tv_item_title)
    private val tvSubtitle: TextView = itemView.findViewById(R.id.tv_item_subtitle)

    override fun bind(index: Int, item: ListItem?) {
        // Other item types leave the row as it was bound before.
        if (item !is NavigationItem) return
        tvTitle.text = item.title
        tvSubtitle.text = item.subtitle
        tvSubtitle.visibility = if (item.subtitle.isNullOrBlank()) View.GONE else View.VISIBLE
        // Set again on each bind, so a recycled row reports its current index and item.
        itemView.setOnClickListener { listener.onItemUpdated(index, item) }
    }
}
