/*
 * Binds a RadioSettingItem as a theme-mode choice: title, a check mark shown for the selected
 * item, and a cover image chosen from item.value. A tap is forwarded to the listener's
 * onItemMoved. The check mark uses INVISIBLE rather than GONE, so it keeps its space and the row
 * does not shift when the selection changes.
 */
package ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.display2.ScreenUtil
import app.ui.list.ItemActionListener
import app.ui.list.ItemViewHolder
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.skin.daynight.DayNightModMgr
import cn.zenrevik.autolite.uilib.SmoothRoundCornerImageView
import setting.ListItem
import setting.RadioSettingItem

class ThemeModeViewHolder(
    private val itemView: View,
    private val listener: ItemActionListener,
) : ItemViewHolder(itemView, listener) {

    private val tvName: TextView = itemView.findViewById(R.id.tv_theme_name)
    private val ivTheme: SmoothRoundCornerImageView = itemView.findViewById(R.id.iv_theme_cover)
    private val ivCurrent: ImageView = itemView.findViewById(R.id.iv_theme_selected)

    override fun bind(position: Int, item: ListItem?) {
        if (item is RadioSettingItem) {
            tvName.setText(item.title)
            ivCurrent.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
            ivTheme.setImageResource(getThemeIconRes(item.value))
            itemView.setOnClickListener { listener.onItemMoved(position, item) }
        }
    }

    /**
     * Maps a DayNightMode ordinal to a cover drawable, picking the home set when the player is not
     * visible and the music set when it is. A mode that matches no branch keeps the day-theme
     * default, which is the same result as FOLLOW_SYSTEM.
     */
    fun getThemeIconRes(mode: Int): Int {
        val state = !ScreenUtil.isPlayerVisibleState()
        var icon = if (state) R.drawable.sk_home_day_theme else R.drawable.sk_music_day_theme
        when (mode) {
            DayNightModMgr.DayNightMode.LIGHT.ordinal ->
                icon = if (state) 2131492892 else 2131492891

            DayNightModMgr.DayNightMode.DARK.ordinal ->
                icon = if (state) R.drawable.sk_home_dark_theme else R.drawable.sk_music_dark_theme

            DayNightModMgr.DayNightMode.FOLLOW_SYSTEM.ordinal ->
                icon = if (state) R.drawable.sk_home_day_theme else R.drawable.sk_music_day_theme

            DayNightModMgr.DayNightMode.FOLLOW_TIME.ordinal ->
                icon = if (state) R.drawable.sk_home_follow_time else R.drawable.sk_music_follow_time
        }
        return icon
    }
}
