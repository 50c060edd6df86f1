/*
 * Abstract RecyclerView holder whose subclasses fill their views from a ListItem, which may be
 * null, at a given index.
 */
package app.ui.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import setting.ListItem

abstract class ItemViewHolder(itemView: View, listener: ItemActionListener) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(index: Int, item: ListItem?)
}
