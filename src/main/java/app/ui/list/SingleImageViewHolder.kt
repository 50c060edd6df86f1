/*
 * Caches the single ImageView, with id image, of a row whose layout shows only an image.
 */
package app.ui.list

import cn.zenrevik.autolite.R
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

class SingleImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imageView = itemView.findViewById<ImageView>(R.id.image)
}
