/*
 * Base fragment for pages whose top bar carries a tab indicator. onCreateView inflates a layout
 * chosen for the screen resolution, and initView wires the top bar's back button to navigate up.
 * Subclasses then call initTabs with their titles and ViewPager to attach a text tab strip to the
 * indicator. Each tab's title view changes its background and text colour as it is selected or
 * deselected.
 */
package cn.zenrevik.autolite.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.display2.ScreenResolution
import app.navigation.NavControllerProxy
import app.tabs.BasePagerTitleView
import app.tabs.StyledTextView
import app.tabs.TabIndicator
import app.tabs.TextTabStrip
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.view.KwTopView
import skin2.ResourceHelper

open class KwIndicatorTabFragment : BaseFragment() {
    /**
     * Replaced by initTabs; holds whatever titles were last bound.
     */
    var tabs: List<String?> = ArrayList<String?>()
    var topBar: KwTopView? = null
    /**
     * 公共的初始化部分，初始化view
     */
    private fun initView(rootView: View) {
        // Stays null if the layout has no top_bar view, and every later use checks for that.
        topBar = rootView.findViewById<KwTopView?>(R.id.top_bar)
        if (topBar != null) {
            topBar!!.setBackListener(TopBarListener())
        }
    }

    /**
     * Must run after onCreateView has set topBar, or nothing is bound to the ViewPager.
     * requireContext throws if the fragment is not attached.
     */
    fun initTabs(tabs: List<String?>, viewPager: ViewPager) {
        this.tabs = tabs

        val tabAdapter =
            requireContext().let { TabAdapter(tabs, it) }.apply {
                setMode(1)
                setPaddingMode(0)
                setStretchToFill(false)
                setTabPadding(context!!.getResources()
                    .getDimensionPixelOffset(R.dimen.kw_list_padding_h))
            }
        topBar?.showIndicator()

        if (topBar != null) {
            val topIndicator = topBar!!.topKwIndicator
            if (topIndicator != null) {
                topIndicator.setNavigator(tabAdapter)
                topIndicator.visibility = View.VISIBLE
                topIndicator.bindViewPager(viewPager)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null parent means the root view's layout parameters from the XML are
        // not applied until a container adds it.
        val view = inflater.inflate(
            ScreenResolution.getResourceForType(R.layout.fragment_commonindicator),
            null
        )
        initView(view)
        return view
    }

    /**
     * Back presses on the top bar pop the navigation stack one level.
     */
    private class TopBarListener : KwTopView.OnBackClickListener {
        override fun onBackClick() {
            NavControllerProxy.navigateUp()
        }
    }

    private class TabAdapter(
        private val titles: List<String?>,
        context: Context?,
    ) : TextTabStrip(context!!) {

        override fun createTitleView(context: Context?): BasePagerTitleView {
            return TabTitleView(context)
        }

        override fun getTitle(position: Int): CharSequence {
            // A null title is shown as empty text.
            return titles[position] ?: ""
        }

        override fun createTabView(context: Context?, position: Int): TabIndicator {
            val view: BasePagerTitleView = super.createTabView(context, position) as BasePagerTitleView
            // The strip's colours are set first and then copied onto the view. TabTitleView reads
            // them back through getNormalColor and getSelectedColor when its selection changes.
            setTextColor(R.color.defaultText)
            setSelectedTextColor(R.color.whiteText)
            view.setSelectedColor(getSelectedTextColor())
            view.setNormalColor(getTextColor())
            return view
        }

        /**
         * Shows the divider drawable from creation until its first selection change. After that,
         * deselected tabs have no background and the selected tab shows the highlight drawable.
         */
        private class TabTitleView(context: Context?) : StyledTextView(context) {

            init {
                setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.kw_tab_content_divider))
            }

            override fun onDeselected(index: Int, totalCount: Int) {
                setBackgroundDrawable(null)
                setTextColor(ResourceHelper.getColor(getNormalColor()))
            }

            override fun onSelected(index: Int, totalCount: Int) {
                setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.bg_tab_title_selected))
                setTextColor(ResourceHelper.getColor(getSelectedColor()))
            }
        }
    }
}
