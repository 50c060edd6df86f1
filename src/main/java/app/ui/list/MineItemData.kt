/*
 * Pairs a navigation name with the setting items that MineContentAdapter and SettingItemAdapter
 * display.
 */
package app.ui.list

import setting.ListItem

data class MineItemData(
    val navName: String,
    val settingItems: List<ListItem>
)
