/*
 * Card adapter for a cover layout that resizes each item before the base binding runs. When both
 * inherited image sizes are nonzero, each bind sets the card to those sizes. It then sizes the
 * bottom strip from that height. When coverWidth and coverHeight are both nonzero, it also sets
 * the cover image to those sizes. The same two fields supply the list image size that the base
 * class reads.
 */
package app.ui.list

import cn.zenrevik.autolite.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.display2.ScreenResolution
import cn.zenrevik.autolite.ui.adapter.SkinListAdapter

class CoverSizeAdapter(context: Context) : SkinListAdapter(context) {

    var coverWidth = 0
    var coverHeight = 0

    override val listImageHeight: Int
        get() = coverHeight

    override val listImageWidth: Int
        get() = coverWidth

    // Height of the bottom part as a share of the item height, larger for resolution types 4 to 7
    private fun computeCoverHeight(): Int {
        val radio = when (ScreenResolution.getResolutionType()) {
            4, 5, 6, 7 ->
                0.3f
            else -> 0.24f
        }
        // Example: an imageHeight of 200 gives 60 for types 4 to 7 and 48 otherwise. A zero
        // imageHeight gives 0.
        return (imageHeight * radio).toInt()
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int, payloads: MutableList<Any>) {
        if (imageWidth != 0 && imageHeight != 0) {
            holder.itemView.layoutParams?.let {
                it.width = imageWidth
                it.height = imageHeight
            }
        }
        holder.itemView.findViewById<View>(R.id.bottom_part)?.let {
            // This runs even when the image sizes are zero, which collapses the strip to height 0.
            it.layoutParams?.height = computeCoverHeight()
        }
        if (coverWidth != 0 && coverHeight != 0) {
            holder.itemView.findViewById<View>(R.id.iv_cover)?.let {
                it.layoutParams?.width = coverWidth
                it.layoutParams?.height = coverHeight
            }
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        return CardViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_cover_size, parent, false))
    }


}
