/*
 * Card adapter for a padded cover layout that adjusts each item before the base binding. A nonzero
 * padding is applied equally to all four sides of the padded card. When both inherited image sizes
 * are nonzero, the cover view takes those sizes; otherwise this adapter leaves the layout
 * unchanged.
 */
package app.ui.list

import cn.zenrevik.autolite.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.zenrevik.autolite.ui.adapter.SkinListAdapter

class PaddedCoverAdapter(context: Context) : SkinListAdapter(context) {


    var padding = 0

    override fun onBindViewHolder(holder: CardViewHolder, position: Int, payloads: MutableList<Any>) {
        if (padding != 0) {
            holder.itemView.findViewById<View>(R.id.card_with_padding)?.setPadding(padding, padding, padding, padding)
        }
        if (imageWidth != 0 && imageHeight != 0) {
            val img = holder.itemView.findViewById<View>(R.id.iv_cover)
            if (img != null) {
                img.layoutParams?.width = imageWidth
                img.layoutParams?.height = imageHeight
            }
        }

        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        return CardViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_padded_cover, parent, false))
    }
}
