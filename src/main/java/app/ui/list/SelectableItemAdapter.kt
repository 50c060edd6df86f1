/*
 * Single-choice list of setting items that keeps its own item list and the index of the selected
 * row. onSelectionChanged clears the old RadioSettingItem, marks the new one and refreshes both
 * rows. Binding also records any row whose item reports itself selected, so the index follows the
 * data after a new list is set. Rows that are not RadioSettingItem get no holder.bind call.
 */
package app.ui.list

import cn.zenrevik.autolite.R
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import setting.ListItem
import setting.RadioSettingItem
import ui.holder.MusicItemViewHolder

class SelectableItemAdapter(
        context: Context,
        data: MineItemData?,
        private val listener: ItemActionListener
) : SelectionAdapter<ListItem, MusicItemViewHolder>(context) {

    private var dataList: List<ListItem>? = null

    private var selectedPosition = -1

    init {
        // This runs after dataList is set to null, because initialisers run in declaration order.
        // If this block were moved above that field, the null initialiser would overwrite the
        // loaded items.
        setItems(data?.settingItems)
    }

    private fun getSelectableItem(position: Int) = getItem(position) as? RadioSettingItem

    override fun setItems(items: List<ListItem>?) {
        dataList = items
    }

    override fun getItems() = dataList

    override fun onSelectionChanged(position: Int) {
        if (selectedPosition != position) {
            // -1 means nothing is selected yet, so there is nothing to clear.
            if (selectedPosition > -1) {
                getSelectableItem(selectedPosition)?.setSelected(false)
                notifyItemChanged(selectedPosition)
            }
            getSelectableItem(position)?.setSelected(true)
            notifyItemChanged(position)
            selectedPosition = position
        }
    }

    override fun onBindViewHolder(holder: MusicItemViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        getSelectableItem(position)?.let { item ->
            if (item.isSelected()) {
                selectedPosition = position
            }
            holder.bind(position, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicItemViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_for_select, parent, false)
        return MusicItemViewHolder(view, listener)
    }
}
