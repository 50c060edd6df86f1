/*
 * Shrinks the shape by the padding on resize and shifts the canvas by the top-left padding on
 * draw, so the parent's rounded rectangle fills only the padded area.
 */
package shapes

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.shapes.RoundRectShape

/** A rounded rectangle drawn inside the given padding of its bounds. */
class RoundRectShapeCompat(
    outerRadii: FloatArray?,
    inset: RectF?,
    innerRadii: FloatArray?,
    private val padding: RectF
) : RoundRectShape(outerRadii, inset, innerRadii) {

    override fun onResize(width: Float, height: Float) {
        // Example: width 100 with left padding 10 and right padding 5 gives an inner width of 85.
        super.onResize(width - padding.left - padding.right, height - padding.top - padding.bottom)
    }

    override fun draw(canvas: Canvas, paint: Paint) {
        canvas.save()
        canvas.translate(padding.left, padding.top)
        super.draw(canvas, paint)
        canvas.restore()
    }
}
