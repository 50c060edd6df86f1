/*
 * Caches the views of a detail row, looked up by id once when the holder is built. The cover image
 * is the view with id selected_icon, and two separate VIP images are kept.
 */
package app.ui.list

import cn.zenrevik.autolite.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class DetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView = itemView.findViewById<TextView>(R.id.name)
    private val subtitleView = itemView.findViewById<TextView>(R.id.desc)
    val coverImage = itemView.findViewById<ImageView>(R.id.selected_icon)
    val vipIcon = itemView.findViewById<ImageView>(R.id.vip_icon)
    val imgVip = itemView.findViewById<ImageView>(R.id.img_vip)
}
