/*
 * Shows songs from BatchOperationBean items in a RecyclerView, one ui_audio_list_item row each,
 * with a selection mark, title, artist, cover and availability badge. A full bind fills every view
 * from the item's music. A bind whose first payload equals PAY_LOAD_SELECT only refreshes the
 * selection view, so a selection change doesn't reload the cover.
 */
package cn.zenrevik.autolite.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bean.BatchOperationBean
import cn.zenrevik.autolite.R
import app.imageloader.ImageLoaderHelper
import app.ui.list.MusicViewUtils

/**
 * 普通音乐歌曲列表 adapter
 */
class MusicListAdapter(context: Context) : KwListAdapter<BatchOperationBean?, MusicListAdapter.MusicViewHolder>(context) {
    override fun onBindViewHolder(holder: MusicViewHolder, position: Int, payloads: List<Any>) {
        // Only the first payload is checked. Any other payload, or none, goes to the superclass
        // bind.
        if (PAY_LOAD_SELECT == payloads.firstOrNull()) {
            // A null item leaves the row as it was.
            val item = getItem(position) ?: return
            holder.selectionView?.setSelected(item.isSelected)
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MusicViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.ui_audio_list_item, viewGroup, false)
        return MusicViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: MusicViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // When the item or its music is null, none of the row's views are set here, so they show
        // whatever the holder last displayed.
        val item = getItem(position) ?: return
        val music = item.music ?: return
        holder.selectionView?.setSelected(item.isSelected)
        holder.titleView?.setText(music.name)
        holder.artistView?.setText(music.artist)
        // The request manager is taken from the adapter's context and applies the inherited
        // coverOption to every cover.
        ImageLoaderHelper.getRequestManager(context)
                .fromPath(music.imageUrl)
                .apply(coverOption)
                .into(holder.coverView)
        val badge = holder.badgeView
        // The badge is only set when the layout has a list_item_badge view.
        if (badge != null) {
            MusicViewUtils.setAvailableBadge(badge, music)
        }
    }

    /**
     * Each view reference is nullable because findViewById returns null when the inflated layout
     * has no view with that id. All later uses go through ?. for that reason.
     */
    class MusicViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var selectionView: View?
            private set
        var titleView: TextView?
            private set
        var artistView: TextView?
            private set
        var badgeView: ImageView?
            private set
        var coverView: ImageView?
            private set

        init {
            selectionView = itemView.findViewById(R.id.list_item_selection)
            titleView = itemView.findViewById(R.id.list_item_title)
            artistView = itemView.findViewById(R.id.list_item_artist)
            badgeView = itemView.findViewById(R.id.list_item_badge)
            coverView = itemView.findViewById(R.id.list_item_cover)
        }
    }

    companion object {
        /**
         * Marker payload that selects the selection-only path in the payload bind above.
         */
        private const val PAY_LOAD_SELECT: String = "pay_load_select"
    }
}
