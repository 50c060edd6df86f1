/*
 * Shows an image clipped to rounded corners or to a centred circle, as chosen by the cornerRadius
 * and isCircle attributes. The clipping comes from an outline provider with clipToOutline set. A
 * matching Path, rebuilt in onSizeChanged, is applied in onDraw only when the view runs in edit
 * mode.
 */
package cn.zenrevik.autolite.uilib

import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import app.range.MathUtils
import cn.zenrevik.autolite.R

class RoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var cornerRadius: Float = 0f
    private var isCircle: Boolean = false
    private val path = Path()
    private val rect = RectF()

    init {
        // Both attributes default to off: radius 0 and not a circle, which gives a plain
        // rectangle.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyleAttr, 0)
        cornerRadius = ta.getDimensionPixelSize(R.styleable.RoundedImageView_cornerRadius, 0).toFloat()
        isCircle = ta.getBoolean(R.styleable.RoundedImageView_isCircle, false)
        ta.recycle()

        // The circle outline is a min(width, height) square centred in the view.
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                if (isCircle) {
                    val size = MathUtils.min(width, height)
                    val left = (width - size) / 2
                    val top = (height - size) / 2
                    outline.setOval(left, top, left + size, top + size)
                } else {
                    outline.setRoundRect(0, 0, width, height, cornerRadius)
                }
            }
        }
        // Makes the view clip its drawing to the outline shape built above.
        clipToOutline = true

        if (cornerRadius > 0 || isCircle) {
            // Switches to a software layer only when a rounded or circular shape is requested.
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }
    }

    private fun updatePath() {
        path.reset()
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        if (isCircle) {
            // Uses the shorter side. A 200x100 view gets radius 50 centred at (100, 50), the same
            // circle as the outline.
            val r = MathUtils.min(width, height) / 2f
            path.addCircle(width / 2f, height / 2f, r, Path.Direction.CW)
        } else if (cornerRadius > 0) {
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        } else {
            path.addRect(rect, Path.Direction.CW)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Outside edit mode the outline clip applies, and the path is used only in the editor
        // preview.
        if (!isInEditMode) {
            super.onDraw(canvas)
        } else {
            canvas.save()
            canvas.clipPath(path)
            super.onDraw(canvas)
            canvas.restore()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Rebuilds the path for the new size, so the edit-mode clip always matches the current
        // bounds.
        updatePath()
    }
}
