/*
 * Applies one of two text styles to a TextView: an end ellipsis over a given number of lines, or a
 * single-line marquee that never stops. display sets the text first and then the style. Each style
 * resets the selection, focus and scrolling flags that the other one sets, so a view can switch
 * between modes.
 */
package cn.zenrevik.autolite.uilib

import android.text.TextUtils
import android.widget.TextView

object TextViewHelper {
    enum class DisplayMode {
        ELLIPSIS, MARQUEE
    }

    /**
     * 设置省略号样式
     */
    private fun setEllipsisStyle(textView: TextView, maxLines: Int) {
        textView.apply {
            this.maxLines = maxLines
            ellipsize = TextUtils.TruncateAt.END
            // Clearing selection and focus stops any marquee left over from an earlier MARQUEE
            // call.
            isSelected = false
            isFocusable = false
            isFocusableInTouchMode = false
            setHorizontallyScrolling(false)
        }
    }

    /**
     * 设置走马灯样式
     */
    private fun applyMarquee(textView: TextView) {
        textView.apply {
            ellipsize = TextUtils.TruncateAt.MARQUEE
            // -1 repeats the marquee forever, and selection is what lets the TextView run it.
            marqueeRepeatLimit = -1
            maxLines = 1
            isSelected = true
            isFocusable = true
            isFocusableInTouchMode = true
            setHorizontallyScrolling(true)

            // Focus is requested in a posted runnable, so it runs after this call returns, not
            // during setup.
            post { requestFocusOnView(this) }
        }
    }

    /**
     * 显示文本
     *
     * @param textView 目标TextView
     * @param text     显示文本
     * @param mode     显示模式 默认单行省略
     */
    fun display(
        textView: TextView,
        text: String = "",
        mode: DisplayMode = DisplayMode.ELLIPSIS,
        maxLines: Int = 1
    ) {
        textView.text = text
        when (mode) {
            DisplayMode.MARQUEE -> applyMarquee(textView)
            DisplayMode.ELLIPSIS -> setEllipsisStyle(textView, maxLines)
        }
    }

    private fun requestFocusOnView(textView: TextView) {
        textView.requestFocus()
    }
}
