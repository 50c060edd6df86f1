/*
 * Caches the title and secondary text views of a two-line row, which TwoLineAdapter fills from a
 * NamePair.
 */
package app.ui.list

import cn.zenrevik.autolite.R
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class TwoTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val primaryText = itemView.findViewById<TextView>(R.id.title)
    val secondaryText = itemView.findViewById<TextView>(R.id.secondary_text)
}
