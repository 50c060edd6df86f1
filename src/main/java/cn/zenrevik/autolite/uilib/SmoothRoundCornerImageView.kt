/*
 * Draws its drawable clipped to a rounded rectangle, inset by the padding, with the radius read
 * from the first styleable attribute. When the radius is positive, onDraw renders the drawable
 * once into an offscreen bitmap, masks it with the rounded path and caches the result. Later draws
 * reuse that bitmap until the size or the image changes. onSizeChanged rebuilds the path and marks
 * the cache dirty, and the image setters drop the cache. Drawing falls back to the plain ImageView
 * when there is no radius, no drawable, no bitmap, or an exception.
 */
package cn.zenrevik.autolite.uilib

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import cn.zenrevik.autolite.R

/**
 * 圆角ImageView
 * - 缓存圆角Bitmap避免重复创建
 * - 支持硬件加速
 * - 消除锯齿
 */
class SmoothRoundCornerImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Zero or a negative value turns rounding off entirely.
     */
    private var cornerRadius = 0f
    /**
     * rect and clipPath are set in onSizeChanged, so they stay empty until the first layout.
     */
    private val clipPath = Path()
    private val rect = RectF()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isAntiAlias = true
        isFilterBitmap = true // 抗锯齿
        isDither = true      // 抖动
    }

    // 缓存圆角Bitmap，避免每次onDraw都创建
    private var cachedBitmap: Bitmap? = null
    /**
     * Set by size and image changes. onDraw rebuilds the bitmap when this is true or when there is
     * no bitmap.
     */
    private var dirty = true

    init {
        // 启用硬件加速
        setLayerType(LAYER_TYPE_HARDWARE, null)

        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.SmoothRoundCornerImageView).also {
                // 圆角半径（样式属性中的第一项）
                cornerRadius = it.getDimension(0, 0f)
            }
        // The radius is read inside also, before recycle, because a recycled TypedArray can no
        // longer be read.
        typedArray.recycle()
    }

    /**
     * Returns null before the view has a size and on any exception; onDraw then falls back to the
     * superclass.
     */
    private fun createRoundedBitmap(drawable: Drawable): Bitmap? {
        if (width <= 0 || height <= 0) return null

        try {
            // 创建原始Bitmap
            val originalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val originalCanvas = Canvas(originalBitmap)
            // Sets the drawable's bounds to the whole view, so it fills the full width and height
            // in this bitmap.
            drawable.setBounds(0, 0, width, height)
            drawable.draw(originalCanvas)

            // 创建圆角Mask
            val maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val maskCanvas = Canvas(maskBitmap)
            val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK }
            // Only the padded rounded area of the mask is opaque; everything else stays fully
            // transparent.
            maskCanvas.drawPath(clipPath, maskPaint)

            // 应用Mask
            val resultPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // DST_IN scales each image pixel by the mask's alpha, so pixels outside the path
                // vanish and the anti-aliased edge fades. For example, a mask pixel at half alpha
                // leaves that image pixel at half its alpha.
                xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            }
            originalCanvas.drawBitmap(maskBitmap, 0f, 0f, resultPaint)

            // Only the mask is recycled here. The result is kept as the cache and is recycled by
            // onDraw on the next rebuild.
            maskBitmap.recycle()
            return originalBitmap
        } catch (e: Exception) {
            return null
        }
    }

    private fun updateClipPath() {
        clipPath.reset()
        // For example, a 200x100 view with 10px padding gives a rect from 10,10 to 190,90, with
        // the same radius on both axes.
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        clipPath.close()
    }

    override fun onDraw(canvas: Canvas) {
        if (cornerRadius <= 0) {
            super.onDraw(canvas)
            return
        }

        val drawable = getDrawable() ?: run {
            super.onDraw(canvas)
            return
        }

        try {
            // 重建缓存
            if (cachedBitmap == null || dirty) {
                // If creation returns null, the cache stays null, so the next draw tries again,
                // and this draw falls back to super.onDraw.
                cachedBitmap?.recycle()
                cachedBitmap = createRoundedBitmap(drawable)
                dirty = false
            }

            // 绘制缓存的圆角Bitmap
            cachedBitmap?.let { bitmap ->
                canvas.drawBitmap(bitmap, 0f, 0f, paint)
            } ?: run {
                super.onDraw(canvas)
            }
        } catch (e: Exception) {
            super.onDraw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // w and h are the new size, and the right and bottom edges subtract the padding from them.
        rect.set(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (w - paddingRight).toFloat(),
            (h - paddingBottom).toFloat()
        )
        updateClipPath()
        dirty = true
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        dirty = true
        // Clearing the cache makes the next onDraw build a fresh bitmap from the new image.
        cachedBitmap = null
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        dirty = true
        cachedBitmap = null
    }
}
