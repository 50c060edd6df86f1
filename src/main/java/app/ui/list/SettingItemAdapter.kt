/*
 * Lays out radio-style setting items as sized cards and clears the previous selection whenever a
 * new one is made. Selection state lives in two places, the items' isSelected flags and
 * selectedPosition. onSelectionChanged updates both together, and onBindViewHolder resyncs
 * selectedPosition from any selected item it binds. setColumnWidth derives a card height from the
 * width and the player's visibility, then redraws all rows. applyColumnSize then resizes the card
 * and its highlight bar, both at inflation and on every bind.
 */
package app.ui.list

import cn.zenrevik.autolite.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import app.display2.DensityUtil
import app.display2.ScreenResolution
import app.display2.ScreenUtil

import setting.ListItem
import setting.RadioSettingItem

import ui.holder.ThemeModeViewHolder

class SettingItemAdapter(
    context: Context,
    data: MineItemData?,
    private val listener: ItemActionListener
) : SelectionAdapter<ListItem, ThemeModeViewHolder>(
    context
) {
    /**
     * Backing list for getItems and setItems, filled from data's settingItems in init. It is null
     * when data is null.
     */
    private var items2: List<ListItem>? = null

    /**
     * -1 means nothing is selected yet. It is set by onSelectionChanged, or by binding an item
     * that is already selected.
     */
    private var selectedPosition = -1
    /**
     * Both stay 0 until setColumnWidth receives a positive width. While either is 0,
     * applyColumnSize leaves layouts untouched.
     */
    private var columnWidth = 0
    private var columnWidthPx = 0


    init {
        setItems(data?.settingItems)
    }

    /**
     * Returns null for items that are not radio items, so selection flag updates and binding skip
     * them.
     */
    private fun getSettingItem(position: Int): RadioSettingItem? {
        val item = getItem(position)
        return when (item) {
            is RadioSettingItem -> item
            else -> null
        }
    }

    /**
     * Selecting the position that is already selected does nothing. Otherwise the old row is
     * cleared and redrawn first, then the new row is marked and redrawn, and selectedPosition
     * moves last.
     */
    override fun onSelectionChanged(position: Int) {
        // 取消之前选中的
        if (selectedPosition != position) {
            if (selectedPosition > -1) {
                getSettingItem(
                    selectedPosition
                )?.isSelected = false
                notifyItemChanged(selectedPosition)
            }
            // 选中当前选择的
            getSettingItem(
                position
            )?.isSelected = true
            notifyItemChanged(position)
            selectedPosition = position
        }
    }

    override fun onBindViewHolder(holder: ThemeModeViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Size is reapplied on every bind because a recycled view may have been inflated before
        // setColumnWidth changed the size.
        applyColumnSize((holder as RecyclerView.ViewHolder).itemView)
        // 我们通过查询 item 的 checked 属性来设置初始状态
        val item = getSettingItem(position)
        // Items that are not radio items are not bound at all. Binding only ever sets
        // selectedPosition and never clears it.
        if (item != null) {
            if (item.isSelected) {
                selectedPosition = position
            }
            holder.bind(position, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeModeViewHolder {
        // Only the first of the four layouts that selectResolution chooses among differs from the
        // others.
        val resId = ScreenResolution.selectResolution(
            R.layout.action_setting_theme_item,
            R.layout.layout_setting_item_square,
            R.layout.layout_setting_item_square,
            R.layout.layout_setting_item_square
        )

        val view = LayoutInflater.from(parent.context).inflate(resId, parent, false)

        // 动态调整尺寸
        applyColumnSize(view)

        return ThemeModeViewHolder(view, listener)
    }

    /**
     * Sets card_container to columnWidth by columnWidthPx. Sets status_bar to each of those plus
     * heightlight_width, so the bar is larger than the card by that dimension. Views without those
     * ids, or without layout params, are skipped.
     */
    private fun applyColumnSize(view: View) {
        if (columnWidth != 0 && columnWidthPx != 0) {
            
            val cardContainer = view.findViewById<View>(R.id.card_container)
            cardContainer?.let { container ->
                val params = container.layoutParams
                params?.let {
                    it.width = columnWidth
                    it.height = columnWidthPx
                    container.layoutParams = it
                }
            }
            
            val status_bar = view.findViewById<View>(R.id.status_bar)
            status_bar?.let { bar ->
                val params = bar.layoutParams
                params?.let {
                    it.width = columnWidth + DensityUtil.getDimensionPixelSize(R.dimen.heightlight_width)
                    it.height = columnWidthPx + DensityUtil.getDimensionPixelSize(R.dimen.heightlight_width)
                    bar.layoutParams = it
                }
            }
        }
    }


    fun setColumnWidth(columnWidth: Int) {
        // Non-positive widths are ignored, and the previous size is kept.
        if (columnWidth <= 0) return
        this.columnWidth = columnWidth
        // 根据播放器显示状态选择高度比例
        if (ScreenUtil.isPlayerVisibleState()) {
            // Integer division runs first. With the player shown, a width of 500 gives 500/25 =
            // 20, times 14 = 280. With the player hidden, 500/3 = 166, times 4 = 664. Any
            // remainder of the division is lost.
            this.columnWidthPx = (columnWidth / 25) * 14
        } else {
            this.columnWidthPx = (columnWidth / 3) * 4
        }
        // A full redraw, so every bound row picks up the new size through onBindViewHolder.
        this.notifyDataSetChanged()
    }

    override fun getItems(): List<ListItem>? {
        return items2
    }

    override fun setItems(items: List<ListItem>?) {
        this.items2 = items
    }

}
