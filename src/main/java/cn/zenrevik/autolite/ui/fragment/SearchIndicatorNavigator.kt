package cn.zenrevik.autolite.ui.fragment

import android.content.Context
import app.tabs.BasePagerTitleView
import app.tabs.StyledTextView
import app.tabs.TextTabStrip
import cn.zenrevik.autolite.R

/** The tab strip of the search result pages: one title per page of the search fragment. */
class SearchIndicatorNavigator(private val fragment: HomeSearchFragment, context: Context) : TextTabStrip(context) {
    private var lineStyle = 0

    /** How the selection line is drawn under the selected title (0: none). */
    fun setLineStyle(style: Int) {
        lineStyle = style
    }

    /** Whether the titles share the whole width. */
    fun setAdjustMode(adjust: Boolean) {
        setStretchToFill(adjust)
    }

    fun setItemPadding(padding: Int) {
        setTabPadding(padding)
    }

    override fun getTitle(position: Int): CharSequence = fragment.titles[position]

    override fun createTitleView(context: Context?): BasePagerTitleView = StyledTextView(context).apply {
        if (lineStyle != 0) setBackgroundResource(R.drawable.kw_tab_content_divider)
    }
}
