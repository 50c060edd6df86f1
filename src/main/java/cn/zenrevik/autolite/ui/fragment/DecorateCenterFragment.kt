/*
 * Shows the personal decoration screen as two tabs in a ViewPager: skins at position 0 and player
 * styles at every other position. onCreate fills the tab titles and reads the starting tab from
 * the deep link "index" parameter. onViewCreated then sets up the adapter, binds the tab strip to
 * the pager, and moves to that tab. tabList is filled in onCreate and read later by getCount and
 * the tab strip, so onCreate must run before the view is built. Each child page gets a source path
 * made from this page's pagePath plus its own tab name.
 */
package cn.zenrevik.autolite.ui.fragment

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.annotation.KwDeepLink
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.autolite.ui.view.ThemedTextView
import cn.zenrevik.autolite.uilib.indicator.KwIndicator
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.base.util.DimensionUtils
import cn.zenrevik.statistics.SourceType
import app.deeplink3.DeepLinkHelper
import app.ui.util.RippleEffects
import app.tabs.BasePagerTitleView
import app.tabs.TabIndicator
import app.tabs.TextTabStrip
import app.ui.MarginUtil
import app.navigation.NavControllerProxy
import app.ui.list.BaseFragmentStatePagerAdapter
import app.display2.ScreenResolution
import app.display2.ScreenUtil

/**
 * 个性装扮Fragment
 *
 */
@KwDeepLink
class DecorateCenterFragment : BaseFragment() {

    private var topKwIndicator: KwIndicator? = null
    /**
     * Tab selected when the view opens. It comes from the deep link and defaults to 0.
     */
    private var initIndex = 0
    private val tabList: MutableList<String> = ArrayList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // While the player is visible, the theme root gets a margin from R.dimen.y380 so the
        // content sits clear of the player.
        if (ScreenUtil.isPlayerVisibleState()) {
            val themeRootView = view.findViewById<View>(R.id.themeRootView)
            if (themeRootView != null)
                MarginUtil.setMargins(themeRootView, R.dimen.y380, -1)
        }

        view.findViewById<View>(R.id.btn_back)?.let {
            // The click listener is set on whatever view applyCardElevation returns, so if it
            // returns null the back button gets no listener.
            RippleEffects.applyCardElevation(it)?.setOnClickListener {
                NavControllerProxy.navigateUp()
            }
        }

        view.findViewById<TextView>(R.id.tv_title)?.setText(R.string.title_decorate_center)

        topKwIndicator = view.findViewById(R.id.topIndicator)
        val viewPager = view.findViewById<ViewPager>(R.id.viewPager)
        viewPager?.run {
            adapter = object :
                BaseFragmentStatePagerAdapter(childFragmentManager) {
                override fun createFragment(position: Int): BaseFragment {
                    val fragment: BaseFragment
                    // Position 0 is the skin page. Any other position builds a player style page
                    // with "type" set to 1.
                    if (position == 0) {
                        fragment = DecorateCenterSkinFragment()
                        fragment.arguments = Bundle().apply {
                            putSerializable(
                                "keyPagePath",
                                getSubPagePath("皮肤")
                            )
                        }
                    } else {
                        fragment = DecorateCenterPlayerStyleFragment()
                        fragment.arguments = Bundle().apply {
                            putInt("type", 1)
                            putSerializable(
                                "keyPagePath",
                                getSubPagePath("播放器样式")
                            );
                        }
                    }
                    return fragment
                }

                override fun getCount(): Int {
                    // The page count follows tabList, so adding a title there adds a page, and any
                    // extra page beyond 0 is also a player style page.
                    return tabList.size
                }
            }

            initTabs(tabList, viewPager)
            // Runs after initTabs has bound the indicator, so the indicator can follow the
            // starting tab. An index outside 0 to 1 is passed to the ViewPager unchecked.
            currentItem = initIndex
        }

        // Saves the skin names KwSkinManager currently allows each time the view is created.
        PreferenceUtil.saveDressUpCenterSerialNumbers(KwSkinManager.allowedSkinNames)
    }

    private fun getSubPagePath(why: String): SourceType {
        // Builds a child source path, for example the root pagePath with "皮肤" added as a child for
        // the skin tab.
        return SourceType.makeSourceTypeWithRoot(pagePath)
            .appendChild(why)

    }

    private fun initTabs(list: List<String>, viewPager: ViewPager?) {
        val adapter = TitleAdapter(list, requireContext())
        adapter.setMode(0)
        adapter.setPaddingMode(1)
        adapter.setStretchToFill(false)
        // Tab spacing comes from R.dimen.y25, with 10 passed alongside it as a fallback.
        adapter.setTabMarginEnd(DimensionUtils.getDimensionPixels(adapter.context, R.dimen.y25, 10))

        topKwIndicator?.run {
            setTabStrip(adapter)
            bindViewPager(viewPager)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Chooses the layout variant for the current screen type. Inflating with a null parent
        // means layout params in the root XML are not applied against a container.
        return inflater.inflate(ScreenResolution.getResourceForType(R.layout.fragment_decorate_center), null)
    }

    class TitleAdapter(
        private val list: List<String>,
        context: Context
    ) : TextTabStrip(context) {
        override fun createTabView(context: Context?, index: Int): TabIndicator {
            val view = super.createTabView(context, index) as BasePagerTitleView
            // Horizontal padding comes from R.dimen.x67 and vertical padding from R.dimen.y34,
            // with 22 and 11 as fallbacks. Text size is set in raw pixels from R.dimen.size_12,
            // with 14 as its fallback.
            val padding = DimensionUtils.getDimensionPixels(context, R.dimen.x67, 22)
            val paddingTop = DimensionUtils.getDimensionPixels(context, R.dimen.y34, 11)
            view.setPadding(padding, paddingTop, padding, paddingTop)
            view.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, DimensionUtils.getDimensionFloat(
                    context, R.dimen.size_12, 14f
                )
            )
            return view
        }

        override fun getTitle(index: Int): CharSequence {
            // Index must lie within the title list, or this throws.
            return list[index]
        }

        override fun createTitleView(context: Context?): BasePagerTitleView {
            // Uses ThemedTextView for each tab title instead of the default title view.
            return ThemedTextView(context)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val string1 = getString(R.string.title_decorate_center_skin)
        val string2 = getString(R.string.title_decorate_center_player_style)

        tabList.add(string1)
        tabList.add(string2)
        try {
            initIndex =
                DeepLinkHelper.getFragmentParam("index", this)?.toInt() ?: 0
        } catch (e: Exception) {
        }
    }

    override fun getPageId(): String {
        return "CustomStyling"
    }

    companion object {
        fun start(arg: Bundle) {
            // Opens this fragment through the navigation proxy with the given arguments. A deep
            // link "index" there picks the starting tab.
            NavControllerProxy.navigateTo(DecorateCenterFragment::class.java, arg)
        }
    }

}
