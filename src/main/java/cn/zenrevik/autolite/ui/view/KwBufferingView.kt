/*
 * Draws a loading spinner: a 300-degree arc with round caps that rotates about the view's centre.
 * A ValueAnimator drives the angle from 0 to 360 once per second with no end, and each update
 * invalidates the view so onDraw redraws at the new angle. onSizeChanged fits the arc's bounds to
 * the view.
 */
package cn.zenrevik.autolite.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.util.PreferenceUtil
import skin2.ResourceHelper

class KwBufferingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint: Paint
    private val rect: RectF
    private val animator: ValueAnimator
    private var rotateAngle = 0f

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setStyle(Paint.Style.STROKE)
            setStrokeWidth(6f)
            setColor(ResourceHelper.getColor(R.color.white))
            // 设置画笔线帽为圆形
            strokeCap = Paint.Cap.ROUND
        }
        rect = RectF()

        animator =
            ValueAnimator.ofFloat(0f, 360f).apply {
                this.duration = 1000
                this.repeatCount = ValueAnimator.INFINITE
                this.interpolator = LinearInterpolator() // 使用匀速插值器
                this.addUpdateListener { animation: ValueAnimator ->
                    rotateAngle = animation.animatedValue as Float
                    invalidate()
                }
            }
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun startSpinning() {
        // When the show-animation preference is off, start does nothing and the arc stays at its
        // last angle; stopSpinning also returns early in that case.
        if (!PreferenceUtil.isShowAnimation()){
            return
        }
        // The guard keeps repeated calls from restarting the rotation at 0.
        if (!animator.isRunning) {
            animator.start()
        }
    }

    fun stopSpinning() {
        if (!PreferenceUtil.isShowAnimation()){
            return
        }
        if (animator.isRunning) {
            animator.cancel()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels regardless of the preference, so a detached view stops animating.
        animator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.rotate(rotateAngle, width / 2f, height / 2f)
        canvas.drawArc(rect, 0f, 300f, false, paint)
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val strokeWidth = paint.getStrokeWidth() / 2
        // Insets by half the stroke so the stroke stays inside the view: a 6 px stroke in a 100 x
        // 100 view gives bounds from 3 to 97 on both axes.
        rect.set(strokeWidth, strokeWidth, w - strokeWidth, h - strokeWidth)
    }
}
