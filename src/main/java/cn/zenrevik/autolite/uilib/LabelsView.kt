/*
 * Lays out word labels left to right and wraps to a new row when the next label would pass the
 * right padding. setLabels rebuilds every child as a TextView. onMeasure and onLayout then apply
 * the same rule in two passes: the gap between labels in a row is the larger of itemTextLeftMargin
 * and spacing, and rows are spacing apart. The measured size therefore matches where the labels
 * are placed. Listeners are read when a label is tapped, so they may be set before or after
 * setLabels.
 */
package cn.zenrevik.autolite.uilib

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.skin3.Skinnable
import cn.zenrevik.autolite.R
import skin2.ResourceHelper

/**
 * Words laid out as tags that wrap onto new lines (search hot words and history). A tap selects a
 * label, a long press asks for its deletion. The labels take the mode's text colour again when the
 * skin or the day/night mode changes.
 */
class LabelsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs), Skinnable {

    fun interface OnLabelSelectedListener {
        fun onLabelSelected(label: TextView?, data: Any?, position: Int)
    }

    fun interface OnLabelDeleteListener {
        fun onLabelDelete(label: TextView?, position: Int)
    }

    /**
     * A background resource id; 0 leaves the new labels without a background.
     */
    private var labelBg: Int = 0
    /**
     * Horizontal gap between neighbouring labels in a row; any value below spacing is raised to
     * spacing.
     */
    private var itemTextLeftMargin = 0
    /**
     * 8dp in pixels, e.g. 16 at density 2.0. It is the vertical label padding, half the horizontal
     * padding, the gap between rows and the smallest gap within a row.
     */
    private val spacing = (8 * resources.displayMetrics.density).toInt()
    private var selectedListener: OnLabelSelectedListener? = null
    private var deleteListener: OnLabelDeleteListener? = null

    fun setLabelBg(@DrawableRes resId: Int) {
        labelBg = resId
    }

    fun setItemTextLeftMargin(margin: Int) {
        itemTextLeftMargin = margin
        // The gap changes the measured width and the wrapping, so layout must run again.
        requestLayout()
    }

    fun setOnLabelSelectedListener(listener: OnLabelSelectedListener?) {
        selectedListener = listener
    }

    fun setOnLabelDeleteListener(listener: OnLabelDeleteListener?) {
        deleteListener = listener
    }

    override fun applySkin() {
        // setLabels adds only TextViews, so each child can be cast; the colour is looked up again
        // for the current mode.
        for (i in 0 until childCount) (getChildAt(i) as TextView).setTextColor(ResourceHelper.getColor(context, R.color.text_color_primary))
    }

    fun setLabels(labels: List<String>?) {
        // The old labels go first, so a null or empty list leaves the view empty.
        removeAllViews()
        labels?.forEachIndexed { index, text ->
            val label = TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                setSingleLine()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setTextColor(ResourceHelper.getColor(context, R.color.text_color_primary))
                val padding = spacing * 2
                setPadding(padding, spacing, padding, spacing)
                if (labelBg != 0) setBackgroundResource(labelBg)
                // The index is the label's position in the list given to setLabels.
                setOnClickListener { selectedListener?.onLabelSelected(this, text, index) }
                setOnLongClickListener {
                    deleteListener?.onLabelDelete(this, index)
                    // Without a delete listener, the long press is reported as not handled.
                    deleteListener != null
                }
            }
            addView(label)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Room for labels inside the horizontal padding.
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var lineWidth = 0
        var lineHeight = 0
        var height = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // w includes the gap before the child, except for the first child of a row. Example:
            // maxWidth 300, gap 16, widths 120, 120, 120 give rows 120, then 256 (120 + 136), and
            // the third wraps because 256 + 136 > 300.
            val w = child.measuredWidth + if (lineWidth > 0) itemTextLeftMargin.coerceAtLeast(spacing) else 0
            // A row never wraps before its first child, so a label wider than maxWidth gets a row
            // of its own.
            if (lineWidth > 0 && lineWidth + w > maxWidth) {
                height += lineHeight + spacing
                // A new row starts with the child alone, with no gap.
                lineWidth = child.measuredWidth
                lineHeight = child.measuredHeight
            } else {
                lineWidth += w
                lineHeight = maxOf(lineHeight, child.measuredHeight)
            }
            // The widest row so far sets the wanted width.
            widest = maxOf(widest, lineWidth)
        }
        // The last row is added after the loop; with no children, only the padding remains.
        height += lineHeight + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Must match the gap and wrap test in onMeasure, or the labels would not fit the
            // measured size.
            val gap = if (x > paddingLeft) itemTextLeftMargin.coerceAtLeast(spacing) else 0
            if (x > paddingLeft && x + gap + child.measuredWidth > maxRight) {
                x = paddingLeft
                y += lineHeight + spacing
                lineHeight = 0
            } else {
                x += gap
            }
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
    }
}
