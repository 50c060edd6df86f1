/*
 * Holds a card row's container, cover image, VIP icon and three text views. Each is looked up by
 * id once, when the holder is built, so binding code can reuse it.
 */
package app.ui.list

import cn.zenrevik.autolite.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val container = itemView.findViewById<View>(R.id.container)
    val coverImage = itemView.findViewById<ImageView>(R.id.card_image)
    val vipIcon = itemView.findViewById<ImageView>(R.id.card_vip_icon)
    /**
     * The title id comes from the androidx.media resource class, not the app's own R. The inflated
     * layout must contain a view with that id, or this field is null.
     */
    val titleView = itemView.findViewById<TextView>(androidx.media.R.id.title)
    val artistView = itemView.findViewById<TextView>(R.id.artist)
    val durationView = itemView.findViewById<TextView>(R.id.duration)
}
