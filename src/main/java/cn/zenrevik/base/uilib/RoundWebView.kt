/*
 * Clips a web view to a rounded rectangle the size of the view, with a corner radius read from a
 * styled attribute. onSizeChanged rebuilds the path for the current size, and both draw and
 * dispatchDraw clip to it, so the view's own drawing and its children's are rounded. The path is
 * shifted by the scroll offset so the rounded frame stays fixed on screen while the content
 * scrolls.
 */
package cn.zenrevik.base.uilib

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.util.AttributeSet
import cn.zenrevik.autolite.R
import app.display2.DensityUtil
import com.zenrevik.h5.KwWebView

class RoundWebView : KwWebView {
    private val clipPath = Path()
    private var cornerRadius = 0f

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedWebView, 0, 0)
        // Index 0 of the RoundedWebView styleable holds the radius; when it is unset, 18 dp
        // converted to whole pixels is used.
        cornerRadius = typedArray.getDimensionPixelSize(0,
                DensityUtil.dpToPxInt(18)).toFloat()
        typedArray.recycle()

        // A transparent background lets whatever is behind the view show through the clipped
        // corners.
        setBackgroundColor(Color.TRANSPARENT)
        overScrollMode = OVER_SCROLL_NEVER
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.save()
        // The canvas is in scrolled content coordinates, so the path, built at 0,0, is moved by
        // scrollX/scrollY to sit over the visible area; translating back keeps the clip but
        // restores the coordinates for super.
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())
        canvas.clipPath(clipPath)
        canvas.translate(-scrollX.toFloat(), -scrollY.toFloat())
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())
        canvas.clipPath(clipPath)
        canvas.translate(-scrollX.toFloat(), -scrollY.toFloat())
        super.draw(canvas)
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipPath.reset()
        clipPath.addRoundRect(0f, 0f, w.toFloat(), h.toFloat(), cornerRadius, cornerRadius, Path.Direction.CW)
    }
}
