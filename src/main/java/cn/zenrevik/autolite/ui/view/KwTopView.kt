/*
 * Builds the player's top bar, with a back button, a title, a collect button and an indicator,
 * inflated from a layout chosen for the screen resolution. Clicks on back and collect pass through
 * onClick to optional listeners that the host registers. updateCollectView switches the collect
 * icon state, label and spoken description together. After the first layout pass, the title is
 * narrowed to the space the other parts leave and shown as a marquee. The back line can be hidden
 * by an XML attribute or at runtime.
 */
package cn.zenrevik.autolite.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.uilib.TextViewHelper
import cn.zenrevik.autolite.uilib.indicator.KwIndicator
import cn.zenrevik.base.util.ContentDescriptionHelper
import app.config2.AppConfigHolder
import app.display2.DensityUtil
import app.display2.ScreenResolution
import app.display2.ScreenUtil
import app.ui.util.RippleEffects

class KwTopView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val TAG = "KwTopView"
    private var backListener: OnBackClickListener? = null
    private var collectListener: OnCollectClickListener? = null

    private var title = ""

    lateinit var topKwIndicator: KwIndicator
    lateinit var topCollect: LinearLayout
    private lateinit var backLine: RelativeLayout
    private lateinit var topTitle: TextView
    private lateinit var topBack: ImageView
    private lateinit var collectIcon: ImageView
    private lateinit var collectText: TextView

    init {
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet?) {
        // The chosen layout is attached to this view, so the findViewById calls below search this
        // view's own children.
        val contentView = LayoutInflater.from(context).inflate(
            ScreenResolution.resolveDimension(
                R.layout.view_player_toptitle, R.layout.view_player_toptitle_lt,
                R.layout.view_player_toptitle_lt, R.layout.view_player_toptitle_lton
            ), this, true
        )

        backLine = contentView.findViewById(R.id.backLine)
        topTitle = contentView.findViewById(R.id.topTitle)
        topBack = contentView.findViewById(R.id.topBack)
        RippleEffects.applyCardElevation(topBack)
        ContentDescriptionHelper.logDescription(
            TAG,
            "[int] ${context.getString(R.string.cd_player_top_back)}"
        )
        ContentDescriptionHelper.setDescriptionFromResource(
            topBack,
            R.string.cd_player_top_back
        )
        topCollect = contentView.findViewById(R.id.topCollect)
        topKwIndicator = contentView.findViewById(R.id.topIndicator)
        // The app config changes the indicator's params in place, and reassigning them makes the
        // indicator lay out with the new values.
        val layoutParams = topKwIndicator.layoutParams as LayoutParams
        AppConfigHolder.impl.adjustIndicatorLayout(topKwIndicator, layoutParams)
        topKwIndicator.layoutParams = layoutParams
        collectIcon = contentView.findViewById(R.id.collectIcon)
        collectText = contentView.findViewById(R.id.collectText)

        // Posted so that adjustTitleWidth reads measured widths, which are 0 before layout; it
        // runs once, after inflation.
        topTitle.post { adjustTitleWidth(contentView,this) }

        topBack.layoutParams.width = DensityUtil.getDimensionPixelSize(R.dimen.margin_big)
        topBack.layoutParams.height = DensityUtil.getDimensionPixelSize(R.dimen.margin_big)
        topBack.setOnClickListener(this)
        topCollect.setOnClickListener(this)

        adjustBackLineMargin()

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.KwTopView)
        try {
            // The first KwTopView attribute shows the back line by default; false removes it from
            // the layout with GONE.
            val showBackLine = typedArray.getBoolean(0, true)
            backLine.visibility = if (showBackLine) View.VISIBLE else View.GONE
        } finally {
            typedArray.recycle()
        }
    }

    private fun adjustTitleWidth(contentView: View,topView: KwTopView) {
        // Space left for the title: for example, content 800, back 60, collect 120, indicator 200
        // and margin 40 leave 380 px.
        val width = (contentView.width - topView.topBack.width - topView.topCollect.width - topView.topKwIndicator.width
                - topView.context.resources.getDimension(R.dimen.margin_largest))
        // The width is capped and the title switched to a marquee only when the title is already
        // wider than that space; a narrower title keeps its size.
        if (topView.topTitle.width > width) {
            topView.topTitle.maxWidth = width.toInt()
            TextViewHelper.display(topView.topTitle, topView.title, TextViewHelper.DisplayMode.MARQUEE)
        }
    }

    private fun adjustBackLineMargin() {
        // When ScreenUtil reports the player-visible state, the back line moves down by the status
        // bar height.
        if (ScreenUtil.isPlayerVisibleState()) {
            val params = backLine.layoutParams as LayoutParams
            params.topMargin = context.resources.getDimension(R.dimen.statusBarHeight).toInt()
            backLine.layoutParams = params
        }
    }

    fun setTitle(title: String) {
        // Kept in a field because adjustTitleWidth passes this stored title to the marquee
        // display.
        this.title = title
        topTitle.text = title
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    override fun onClick(v: View?) {
        // A click does nothing if the view is null or no listener is set.
        when (v?.id) {
            R.id.topBack -> backListener?.onBackClick()
            R.id.topCollect -> collectListener?.onCollectClick()
        }
    }

    fun setBackListener(listener: OnBackClickListener) {
        this.backListener = listener
    }

    fun setCollectListener(listener: OnCollectClickListener) {
        this.collectListener = listener
    }

    fun updateCollectView(isCollected: Boolean) {
        if (isCollected) {
            collectIcon.isSelected = true
            collectText.text = "已收藏"
            // When the item is already collected, the description announces the cancel action that
            // a tap would perform.
            ContentDescriptionHelper.logDescription(TAG, "[updateCollectView] 取消收藏")
            ContentDescriptionHelper.setDescriptionFromResource(
                topCollect,
                R.string.cd_player_top_cancel_collect
            )
        } else {
            collectIcon.isSelected = false
            collectText.text = "收藏"
            ContentDescriptionHelper.logDescription(TAG, "[updateCollectView] 收藏")
            ContentDescriptionHelper.setDescriptionFromResource(
                topCollect,
                R.string.cd_player_top_collect
            )
        }
        // Both branches make the collect button visible.
        topCollect.visibility = View.VISIBLE
    }

    fun hideBackLine() {
        backLine.visibility = View.GONE
    }

    fun hideIndicator() {
        topKwIndicator.visibility = View.GONE
    }

    fun showBackLine() {
        backLine.visibility = View.VISIBLE
    }

    fun showIndicator() {
        topKwIndicator.visibility = View.VISIBLE
    }

    interface OnBackClickListener {
        fun onBackClick()
    }

    interface OnCollectClickListener {
        fun onCollectClick()
    }
}
