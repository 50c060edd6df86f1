/*
 * Abstract base for a bottom tab bar that keeps a list of Tab records and a MineIconPayController
 * created in bindView from the layout's mineIcon and iv_homeMineVipIcon images. refreshIcons,
 * applyPlayerStyle and release pass through to that controller and do nothing until bindView has
 * run. selectTab changes the selected state of the tab views and tells the controller whether tab
 * 2 is the one selected. Subclasses supply the layout and add the tabs.
 */
package cn.zenrevik.autolite.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.zenrevik.autolite.R
import app.pay.MineIconPayController
import playerstyle.PlayerStyleViewData

abstract class HomeTabBase {
    val tabs: MutableList<Tab> = ArrayList<Tab>()
    /**
     * Starts at 1, and each selectTab call overwrites it.
     */
    private var selectedIndex = 1
    private var listener: OnTabSelectedListener? = null
    private var playerController: MineIconPayController? = null

    open fun bindView(view: View) {
        val iconView = view.findViewById<ImageView>(R.id.mineIcon)
        val vipIconView = view.findViewById<ImageView>(R.id.iv_homeMineVipIcon)
        playerController = MineIconPayController(view.getContext(), vipIconView, iconView)
    }

    abstract fun getLayoutRes(isLandscape: Boolean): Int

    open fun refreshIcons() {
        if (this.playerController == null) return
        this.playerController!!.onUseSkin()
    }

    open fun applyPlayerStyle(data: PlayerStyleViewData) {
        if (this.playerController == null) return
        this.playerController!!.onPlayerStyleChanged(data.images.tabBgThird)
    }

    fun release() {
        if (this.playerController == null) return
        this.playerController!!.release()
    }

    /**
     * The selected state is set on every tab, not just the old and new ones. For example,
     * selectTab(2) calls setSelect(true) and selects only tabs whose index is 2. An index that
     * matches no tab clears the selection on all of them.
     */
    open fun selectTab(index: Int) {
        selectedIndex = index
        if (this.playerController != null) {
            this.playerController!!.setSelect(index == 2)
        }
        for (tab in tabs) {
            val selected = tab.index == index
            tab.tabContainer?.setSelected(selected)
            tab.tabIcon?.setSelected(selected)
            tab.tabText?.setSelected(selected)
        }
    }

    /**
     * Only indices 0, 1 and 2 have a title string resource; any other index returns -1.
     */
    fun getTabTitle(index: Int): Int {
        when (index) {
            0 -> return R.string.Loc_Home_OnLine
            1 -> return R.string.Loc_Home_LocalMusic
            2 -> return R.string.Loc_RadioMine
        }
        return -1
    }

    fun getListener(): OnTabSelectedListener? = listener

    fun setListener(listener: OnTabSelectedListener) {
        this.listener = listener
    }

    /**
     * Text and VIP icon are optional and default to null.
     */
    data class Tab(
        val index: Int,
        val tabContainer: View?,
        val tabIcon: ImageView?,
        val tabText: TextView? = null,
        val vipIcon: ImageView? = null
    )

    interface OnTabSelectedListener {
        fun onTabSelected(tab: Int)
    }
}
