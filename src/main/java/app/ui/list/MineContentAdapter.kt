/*
 * Shows a MineItemData's setting items in a RecyclerView and picks one of five holder types per
 * row from the item's type. The list is stored in items3 through setItems, which the init block
 * calls with the nav data's items, and getItems returns that same list to the SelectionAdapter
 * base. Each bind logs the title, sets a filtered content description on the row and passes the
 * item to the holder. A selection change only redraws the affected row.
 */
package app.ui.list

import cn.zenrevik.autolite.R
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import app.display2.ScreenResolution

import cn.zenrevik.autolite.ui.viewholder.NavigationContentVH
import cn.zenrevik.autolite.ui.viewholder.SwitchContentVH
import cn.zenrevik.base.util.ContentDescriptionHelper

import setting.ListItem

import ui.holder.IconTextViewHolder
import ui.holder.MusicItemViewHolder
import ui.holder.PlaceholderViewHolder

class MineContentAdapter(
    context: Context,
    private val navData: MineItemData?,
    private val listener: ItemActionListener
) : SelectionAdapter<ListItem, ItemViewHolder>(context) {
    /**
     * Backing list for getItems and setItems. It is null when navData is null, and then every bind
     * passes a null item to the holder.
     */
    private var items3: List<ListItem>? = null

    init {
        setItems(navData?.settingItems)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // get throws for a position outside the list rather than returning null. Only a null list
        // gives a null item here.
        val item: ListItem? = items3?.get(position)
        ContentDescriptionHelper.logDescription(
            "MineContentAdapter",
            "[onBindViewHolder] title:${item?.title}"
        )

        ContentDescriptionHelper.setFilteredDescription(
            holder.itemView,
            item?.title
        )
        holder.bind(position, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Each layout id goes through ScreenResolution.getResourceForType before it is inflated.
        // Type -1 from getItemViewType, and any type not matched below, falls through to the blank
        // placeholder layout.
        val holder = if (viewType == ListItem.typeNormal) {
            val view = LayoutInflater.from(parent.context).inflate(
                ScreenResolution.getResourceForType(R.layout.action_mine_item), parent, false
            )
            MusicItemViewHolder(view, listener)
        } else if (viewType == ListItem.typeSwitch) {
            val view = LayoutInflater.from(parent.context).inflate(
                ScreenResolution.getResourceForType(R.layout.action_mine_double_item), parent, false
            )
            SwitchContentVH(view, listener)
        } else if (viewType == ListItem.typeNavigation) {
            val view = LayoutInflater.from(parent.context).inflate(
                ScreenResolution.getResourceForType(R.layout.action_mine_navigation_item),
                parent,
                false
            )
            NavigationContentVH(view, listener)
        } else if (viewType == ListItem.typeConfig) {
            val view = LayoutInflater.from(parent.context).inflate(
                ScreenResolution.getResourceForType(R.layout.action_mine_config_item), parent, false
            )
            IconTextViewHolder(view, listener)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(
                ScreenResolution.getResourceForType(R.layout.action_mine_blank_item),
                parent,
                false
            )
            PlaceholderViewHolder(view, listener)
        }

        return holder
    }

    override fun getItemViewType(position: Int): Int {
        // A null item from the base lookup maps to -1, which onCreateViewHolder renders as a
        // placeholder.
        return getItem(position)?.type ?: -1
    }
    override fun getItems(): List<ListItem>? {
        return items3
    }

    override fun setItems(items: List<ListItem>?) {
        items3 = items
    }

    /**
     * Only the row at position is redrawn. Unlike SettingItemAdapter, this adapter does not track
     * or clear a previous selection.
     */
    override fun onSelectionChanged(position: Int) {
        notifyItemChanged(position)
    }

}
