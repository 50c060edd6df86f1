/*
 * Shows the sections of a settings-style page, each row holding an optional title and an inner
 * RecyclerView of that section's setting items. The view type of a section's first setting item
 * sets the row's view type and picks which inner adapter is built. Sections of any other type are
 * left unbound. A full bind rebuilds the inner adapter, layout manager and spacing decoration. A
 * partial bind with an Int payload only passes a selection change to an existing SelectionAdapter,
 * and updateItemState flips switch values and requests that partial bind.
 */
package cn.zenrevik.autolite.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.base.util.DimensionUtils
import app.config2.AppConfigHolder
import app.grid.GridSpacingDecoration
import app.display2.ScreenResolution
import app.ui.list.ItemActionListener
import app.ui.list.MineContentAdapter
import app.ui.list.MineItemData
import app.ui.list.NestedListViewHolder
import app.ui.list.SelectableItemAdapter
import app.ui.list.SelectionAdapter
import logging.Logger2
import setting.ListItem
import setting.NavigationItem
import setting.RadioSettingItem
import setting.SwitchSettingItem

class MineAdapter(context: Context, private val listener: ItemActionListener) :
    KwListAdapter<MineItemData, NestedListViewHolder>(context) {

    companion object {
        private const val TAG = "MineAdapter"
    }

    private fun setItemDecoration(
        holder: NestedListViewHolder,
        decoration: RecyclerView.ItemDecoration
    ) {
        // Leaves exactly one decoration on the inner list, removing all others first, so repeated
        // binds of a reused holder do not stack spacing; any exception is logged rather than
        // thrown.
        try {
            if (holder.innerList.itemDecorationCount == 0) {
                holder.innerList.addItemDecoration(decoration, 0)
            } else {
                while (holder.innerList.itemDecorationCount > 0) {
                    holder.innerList.removeItemDecorationAt(0)
                }
                holder.innerList.addItemDecoration(decoration, 0)
            }
        } catch (e: Exception) {
            Logger2.error(TAG, "addItemDecoration error e = ${e.message}")
        }
    }

    fun updateItemState(position: Int, listItem: ListItem?) {
        // The item id converted to Int is used as the adapter position and position travels as the
        // payload. For example, updateItemState(2, item with id 5) rebinds row 5 with payload 2,
        // which reaches onSelectionChanged(2). A null id does nothing.
        val id = listItem?.itemId?.toInt()
        if (id == null) return
        when (listItem) {
            is RadioSettingItem, is SwitchSettingItem, is NavigationItem -> {
                if (listItem is SwitchSettingItem) {
                    // Only switch items change state here; radio and navigation items just trigger
                    // the partial rebind.
                    listItem.isOn = !listItem.isOn
                }
                notifyItemChanged(id, position)
            }
        }
    }

    override fun onBindViewHolder(
        holder: NestedListViewHolder,
        position: Int
    ) {
        val item = this.getItem(position)
        if (item == null) return

        val findItem = item.settingItems.firstOrNull()
        // -1 marks a section with no setting items, and the branch below then returns.
        val viewType = findItem?.viewType ?: -1

        // Selectable sections get SelectableItemAdapter and switch, radio or navigation sections
        // get MineContentAdapter. Any other type returns before the title or inner list are
        // touched, so a reused holder keeps its earlier content.
        val currentAdapter = if (viewType == ListItem.typeSelectable) {
            SelectableItemAdapter(context, this.getItem(position), listener)
        } else if (viewType == ListItem.typeSwitch
            || viewType == ListItem.typeRadio || viewType == ListItem.typeNavigation
        ) {
            MineContentAdapter(context, this.getItem(position), listener)
        } else {
            return
        }

        // 设置标题
        val titleView = holder.titleView
        // A blank name hides the title view instead of showing empty text.
        if (!item.navName.isBlank()) {
            titleView.visibility = View.VISIBLE
            titleView.text = item.navName
        } else {
            titleView.visibility = View.GONE
        }

        // 从AppConfigHolder获取spanCount
        val spanCount = AppConfigHolder.impl.getSpanCount()

        // 获取内部列表
        val innerList = holder.innerList
        // Resolution types 1 and 2 get a single vertical column; all others get a grid of
        // spanCount columns. Both add the same spacing decoration built with spanCount.
        innerList?.let { recyclerView ->
            val layoutManager = if ((ScreenResolution.getResolutionType() == 1) ||
                (ScreenResolution.getResolutionType() == 2)
            ) {
                val spacing = DimensionUtils.getDimensionPixels(
                    KwApp.Companion.getAppContext(),
                    R.dimen.dp_8, // 间距大小
                    32
                )
                val decoration = GridSpacingDecoration(spanCount, spacing, false)
                setItemDecoration(holder, decoration)
                object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                    // Vertical scrolling is turned off, so the inner list does not scroll on its
                    // own.
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
            } else {
                val spacing = DimensionUtils.getDimensionPixels(
                    KwApp.Companion.getAppContext(),
                    R.dimen.dp_8, // 间距大小
                    32
                )
                val decoration = GridSpacingDecoration(spanCount, spacing, false)
                setItemDecoration(holder, decoration)
                // 灵活配置GridLayoutManager，禁止滚动
                object : GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }

                    override fun canScrollHorizontally(): Boolean {
                        return false
                    }
                }
            }
            recyclerView.layoutManager = layoutManager
        }

        // 设置数据适配器
        holder.innerList.adapter = currentAdapter
    }

    override fun onBindViewHolder(
        holder: NestedListViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        // An empty payload list means a full rebind, which the base implementation passes to the
        // two-argument onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        // Only the first payload is read. A payload that is not an Int, or an inner adapter that
        // is not a SelectionAdapter, changes nothing.
        val payload = payloads[0]
        val adapter = holder.innerList.adapter
        if (payload is Int && adapter is SelectionAdapter<*, *>) {
            adapter.onSelectionChanged(payload)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NestedListViewHolder {
        // The row layout is resolved for the current screen resolution type.
        val contentItem = ScreenResolution.getResourceForType(R.layout.item_nest_grid)
        val view = LayoutInflater.from(parent.context)
            .inflate(contentItem, parent, false)
        return NestedListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Uses the same first-setting-item rule as binding, so a section with no setting items gets
     * type -1.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return item?.settingItems?.firstOrNull()?.viewType ?: -1
    }

    fun setBlockItems(blockItemData: List<MineItemData>) {
        // Copies the given list, so later changes the caller makes to it do not reach the adapter;
        // the items setter notifies.
        this.items = blockItemData.toMutableList()
    }
}
