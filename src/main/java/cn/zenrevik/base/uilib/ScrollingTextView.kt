/*
 * Shows single-line text that, when wider than the view, scrolls left in a hand-drawn loop instead
 * of being ellipsized. Measuring and text changes recompute the text width and the overflow flag
 * and reset the offset, while the visibility callbacks decide whether the loop runs. While the
 * text overflows and the view is visible, each onDraw paints two copies of the text, advances the
 * offset and calls invalidate, so new frames keep coming until either condition turns false.
 */
package cn.zenrevik.base.uilib

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import cn.zenrevik.autolite.R
import cn.zenrevik.kwmusiccar.appcompat.widget.FontCompatTextView
import skin2.ResourceHelper

class ScrollingTextView : FontCompatTextView {
    private var textWidth = 0f
    private var scrollOffset = 0f
    private var isOverflowing = false
    private var isVisible = false
    /**
     * Pixels moved per drawn frame, so the on-screen speed follows the frame rate.
     */
    private val scrollSpeed = 1 // 滚动速度，可调整
    private var textColor = ResourceHelper.getColor(R.color.skin_white)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        isSingleLine = true
        ellipsize = null // 禁用TextView自己的省略号
        applyTextColor(textColor)
    }

    /**
     * The colour goes to the TextView and also straight onto paint, because the scrolling branch
     * draws with paint directly.
     */
    fun applyTextColor(textColor: Int) {
        this.textColor = textColor
        setTextColor(this.textColor)
        paint.color = this.textColor
    }

    override fun onDraw(canvas: Canvas) {
        if (isOverflowing && isVisible) {
            // 文本溢出时，手动绘制滚动效果
            val width = width.toFloat()

            // 绘制文本
            canvas.drawText(
                text.toString(),
                -scrollOffset,
                baseline.toFloat(),
                paint
            )

            // 绘制第二份文本（用于无缝滚动）
            canvas.drawText(
                text.toString(),
                -scrollOffset + textWidth + 20, // 间隔20px
                baseline.toFloat(),
                paint
            )

            // 更新滚动偏移
            scrollOffset += scrollSpeed.toFloat()
            // The second copy starts textWidth + 20 to the right, so once the offset reaches that
            // distance it stands where the first began, and resetting to 0 looks seamless; a 300
            // px text wraps after 320 frames.
            if (scrollOffset >= textWidth + 20) {
                scrollOffset = 0f
            }
            // 触发重绘
            invalidate()
        } else {
            // Text that fits, or a hidden view, falls back to normal TextView drawing with no
            // invalidate loop.
            super.onDraw(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The full text width is compared with the width just measured, and the offset is reset so
        // a new layout starts scrolling from the beginning.
        textWidth = paint.measureText(text.toString())
        // 检查文本是否溢出
        isOverflowing = textWidth > getMeasuredWidth()
        scrollOffset = 0f
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // This compares against the width from the last measure pass; onMeasure recomputes the
        // flag on the next layout.
        textWidth = paint.measureText(this.text.toString())
        isOverflowing = textWidth > getMeasuredWidth()
        scrollOffset = 0f
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        isVisible = (visibility == VISIBLE)
        if (isVisible && isOverflowing) {
            invalidate()
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Window visibility writes the same flag as view visibility, so whichever callback ran
        // last decides whether the loop runs.
        isVisible = (visibility == VISIBLE)
        if (isVisible && isOverflowing) {
            invalidate()
        }
    }
}
