/*
 * Caches a skin row's title and subtitle text views, its cover image and three icon views: VIP,
 * badge and a second VIP image. Each is looked up by id once, when the holder is built. Any id
 * missing from the inflated layout leaves its field null.
 */
package app.ui.list

import cn.zenrevik.autolite.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class SkinItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView = itemView.findViewById<TextView>(R.id.title)
    val subtitleView = itemView.findViewById<TextView>(R.id.subtitle)
    val coverImage = itemView.findViewById<ImageView>(R.id.cover_image)
    val vipIcon = itemView.findViewById<ImageView>(R.id.vip_icon)
    val badgeIcon = itemView.findViewById<ImageView>(R.id.badge_icon)
    val imgVip = itemView.findViewById<ImageView>(R.id.img_vip)
}
