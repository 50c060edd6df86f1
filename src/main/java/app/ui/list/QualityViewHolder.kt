/*
 * Caches the name and description text views and the selected and VIP icons of a quality row,
 * which QualityAdapter2 fills in on each bind.
 */
package app.ui.list

import cn.zenrevik.autolite.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class QualityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nameView = itemView.findViewById<TextView>(R.id.name)
    val descView = itemView.findViewById<TextView>(R.id.desc)
    val selectedIcon = itemView.findViewById<ImageView>(R.id.selected_icon)
    val vipIcon = itemView.findViewById<ImageView>(R.id.vip_icon)
}
