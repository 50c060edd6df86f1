/*
 * Caches a row's title text view and the RecyclerView it contains, so each row can host its own
 * nested list.
 */
package app.ui.list

import cn.zenrevik.autolite.R
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

class NestedListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView = itemView.findViewById<AppCompatTextView>(R.id.primary_text)
    val innerList = itemView.findViewById<RecyclerView>(R.id.inner_list)
}
