/*
 * Concrete tab bar with three tabs whose indices 0, 1 and 2 match the base class's titles.
 * bindView first runs the base binding and then builds the tabs. Next it caches the image views
 * that get re-skinned later. Several cached views are the same objects as the tab icons:
 * mainFragment is tab 0's icon, backView1 is tab 1's, and mineIcon is tab 2's and is also the base
 * controller's icon. refreshIcons and applyPlayerStyle call super first, so the base controller is
 * updated together with these views.
 */
package cn.zenrevik.autolite.ui.home

import android.view.View
import android.widget.ImageView
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.playerstyle.setPlayerStyleImage
import cn.zenrevik.base.util.ContentDescriptionHelper
import app.display2.ScreenResolution
import app.ui.util.RippleEffects
import playerstyle.PlayerStyleViewData
import skin2.ResourceHelper

class HomeTabController : HomeTabBase() {
    private var homeIcon: ImageView? = null
    private var radioIcon: ImageView? = null
    private var mineIcon: ImageView? = null
    private var backIcon: ImageView? = null
    private var secondaryIcon: ImageView? = null
    private var bgIcon: ImageView? = null
    private var indicator: View? = null

    override fun bindView(view: View) {
        super.bindView(view)
        initTabs(view)

        indicator = view.findViewById<View>(R.id.tv_indicator)

        homeIcon = view.findViewById(R.id.onLineFragment)
        radioIcon = view.findViewById(R.id.radioFragment)
        mineIcon = view.findViewById(R.id.homeMine)
        bgIcon = view.findViewById(R.id.mainFragment)
        backIcon = view.findViewById(R.id.backView1)
        secondaryIcon = view.findViewById(R.id.mineIcon)
    }

    /**
     * Tabs end up in the list in index order 0, 1, 2. Tab 0 is added before its click listener is
     * set and the others after, which does not change that order.
     */
    private fun initTabs(view: View) {
        val onlineTab = Tab(
            0,
            view.findViewById(R.id.onLineImg),
            view.findViewById<ImageView>(R.id.mainFragment)
        )
        tabs.add(onlineTab)
        // A click only notifies the listener, or nothing if none is set, and then updates the
        // clicked view's content description from getTabTitle. It does not call selectTab, so the
        // highlight changes only when selectTab is called.
        onlineTab.tabContainer?.setOnClickListener { v: View? ->
            getListener()?.onTabSelected(onlineTab.index)
            ContentDescriptionHelper.setDescriptionFromResource(
                v,
                getTabTitle(onlineTab.index)
            )
        }
        // The card elevation effect goes on the tab's icon, not on its container.
        if (onlineTab.tabIcon != null) RippleEffects.applyCardElevation(onlineTab.tabIcon)

        val homeTab = Tab(
            1,
            view.findViewById(R.id.mainImg),
            view.findViewById<ImageView>(R.id.backView1)
        )
        homeTab.tabContainer?.setOnClickListener { v: View? ->
            getListener()?.onTabSelected(homeTab.index)
            ContentDescriptionHelper.setDescriptionFromResource(
                v,
                getTabTitle(homeTab.index)
            )
        }
        if (homeTab.tabIcon != null) RippleEffects.applyCardElevation(homeTab.tabIcon)
        tabs.add(homeTab)

        // This tab has no text view. Its VIP icon is the same iv_homeMineVipIcon view passed to
        // the base controller.
        val homeMineTab = Tab(
            2,
            view.findViewById(R.id.homeMineImg),
            view.findViewById<ImageView>(R.id.mineIcon),
            null,
            view.findViewById<ImageView>(R.id.iv_homeMineVipIcon)
        )
        homeMineTab.tabContainer?.setOnClickListener { v: View? ->
            getListener()?.onTabSelected(homeMineTab.index)
            ContentDescriptionHelper.setDescriptionFromResource(
                v,
                getTabTitle(homeMineTab.index)
            )
        }
        if (homeMineTab.tabIcon != null) RippleEffects.applyCardElevation(homeMineTab.tabIcon)
        if (homeMineTab.vipIcon != null) RippleEffects.applyCardElevation(homeMineTab.vipIcon)
        tabs.add(homeMineTab)
    }

    /**
     * The landscape flag comes from HomeTabView's styleable attribute.
     */
    override fun getLayoutRes(isLandscape: Boolean): Int {
        return if (isLandscape) R.layout.home_buttom_view else R.layout.home_buttom_view_portrait
    }

    override fun refreshIcons() {
        super.refreshIcons()
        // The screen-resolution check picks the _sl or _sh variant for the three tab glyphs. The
        // background and back drawables are the same in both cases.
        val isBaseOnWidth = ScreenResolution.isBaseOnWidthType()
        homeIcon?.setImageDrawable(
            ResourceHelper.getDrawable(
                if (isBaseOnWidth) R.drawable.ic_news_24dp_fill_sl else R.drawable.ic_news_24dp_fill_sh
            )
        )
        radioIcon?.setImageDrawable(
            ResourceHelper.getDrawable(
                if (isBaseOnWidth) R.drawable.ic_radio_24dp_fill_sl else R.drawable.ic_radio_24dp_fill_sh
            )
        )
        mineIcon?.setImageDrawable(
            ResourceHelper.getDrawable(
                if (isBaseOnWidth) R.drawable.ic_account_circle_24dp_fill_sl else R.drawable.ic_account_circle_24dp_fill_sh
            )
        )
        bgIcon?.setImageDrawable(ResourceHelper.getDrawable(R.drawable.ic_play_circle_filled_black_40dp))
        backIcon?.setImageDrawable(ResourceHelper.getDrawable(R.drawable.back))
    }

    override fun applyPlayerStyle(data: PlayerStyleViewData) {
        // super forwards tabBgThird to the base controller before the views below are styled.
        super.applyPlayerStyle(data)
        homeIcon?.setPlayerStyleImage(data.images.tabSearch)
        radioIcon?.setPlayerStyleImage(data.images.tabDiscovery)
        // tabUser may be null, and then the mine icon keeps its current drawable.
        data.images.tabUser?.let { mineIcon?.setPlayerStyleImage(it) }
        bgIcon?.setPlayerStyleImage(data.images.tabBgFirst)
        backIcon?.setPlayerStyleImage(data.images.tabBgSecond)
    }
}
