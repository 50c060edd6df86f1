/*
 * Builds text tabs for TabStripView. Each tab is a title view from createTitleView, given normal
 * and selected colours and text sizes, a title and a filtered content description. In scrollable
 * mode the title view also gets side padding chosen by paddingMode. Subclasses must override
 * createTitleView, and must override getTitle unless the titles list covers every index, because
 * both defaults throw.
 */
package app.tabs

import cn.zenrevik.autolite.R
import android.content.Context
import cn.zenrevik.base.util.ContentDescriptionHelper

/**
 * 支持设置Tab文字大小和颜色
 */
open class TextTabStrip(context: Context) : TabStripView(context) {
    private var normalTextSize: Float
    private var selectedTextSize: Float
    /**
     * Zero means no colour has been chosen yet; createTabView then substitutes a default colour
     * resource ID.
     */
    private var textColor: Int = 0
    private var selectedTextColor: Int = 0
    private var tabPadding: Int
    private var paddingMode: Int = 0
    private var titles: List<String>? = null
    
    /**
     * Both text sizes start at the same dimension, and the side padding starts at 20 dp converted
     * to pixels.
     */
    init {
        normalTextSize = resources.getDimension(R.dimen.Text_small_SP)
        selectedTextSize = resources.getDimension(R.dimen.Text_small_SP)
        tabPadding = DensityUtil.dpToPx(20.0)
    }

    /**
     * Get the view of every tab.
     */
    protected override fun createTabView(context: Context?, index: Int): TabIndicator {
        val titleView = createTitleView(context)
        // Default colours apply only when none was set earlier through the setters.
        if (textColor == 0) textColor = R.color.font_c3_1
        if (selectedTextColor == 0) selectedTextColor = R.color.font_bright_text_selector
        titleView.setSelectedColor(selectedTextColor)
        titleView.setNormalColor(textColor)
        titleView.setTextSizes(normalTextSize, selectedTextSize)
        // A titles entry is used when the list covers index; otherwise getTitle supplies the text.
        if (titles != null) {
            if (titles!!.size > index) {
                titleView.text = titles!![index]
            } else {
                titleView.text = getTitle(index)
            }
        } else {
            titleView.text = getTitle(index)
        }
        ContentDescriptionHelper.logDescription("SimpleContainer", "[getTitleView] " + titleView.text)
        // The description is set from the final title text, whichever source it came from.
        ContentDescriptionHelper.setFilteredDescription(titleView, titleView.text)
        // Padding applies only in scrollable mode and always totals twice tabPadding. With 60 px,
        // centre gives 60 on each side, start puts 120 at the end and end puts 120 at the start;
        // any other paddingMode leaves the view's own padding.
        if (getMode() == 0) {
            when (paddingMode) {
                PADDING_TEXT_CENTER -> titleView.setPadding(tabPadding, 0, tabPadding, 0)
                PADDING_TEXT_START -> titleView.setPadding(0, 0, tabPadding * 2, 0)
                PADDING_TEXT_END -> titleView.setPadding(tabPadding * 2, 0, 0, 0)
            }
        }
        return titleView
    }

    /**
     * Get the color of TabIndicator text.
     */
    protected fun getTextColor(): Int {
        return textColor
    }

    protected open fun getTitle(position: Int): CharSequence {
        throw NullPointerException()
    }

    /**
     * Set the checked color of TabIndicator text.
     */
    protected fun setSelectedTextColor(selectedTextColor: Int) {
        this.selectedTextColor = selectedTextColor
    }

    /**
     * Set the normal color of TabIndicator text.
     */
    protected fun setTextColor(color: Int) {
        this.textColor = color
    }

    /**
     * Set the default padding for left and right at TabIndicator.
     */
    fun setTabPadding(padding: Int) {
        this.tabPadding = padding
    }

    fun setPaddingMode(mode: Int) {
        this.paddingMode = mode
    }

    /**
     * The indicator draws nothing, so selection shows only through the title views.
     */
    override fun createIndicator(context: Context?): TabPageListener {
        return EmptyTabIndicator(context)
    }

    /**
     * Get the checked color of TabIndicator text.
     */
    protected fun getSelectedTextColor(): Int {
        return selectedTextColor
    }

    open fun createTitleView(context: Context?): BasePagerTitleView {
        throw NullPointerException()
    }

    /**
     * Values for setPaddingMode; centre is 0, which is also the default.
     */
    companion object {
        private val PADDING_TEXT_START: Int = 1
        private val PADDING_TEXT_CENTER: Int = 0
        private val PADDING_TEXT_END: Int = 2
    }
}
