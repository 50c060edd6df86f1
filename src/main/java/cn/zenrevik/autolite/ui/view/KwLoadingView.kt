/*
 * Draws five rounded bars centred in the view and stretches each one vertically with its own
 * looping animator, in the current skin colour. The animators write into barScales and invalidate,
 * and onDraw reads those scales, so that array is the only state animation and drawing share. The
 * animators are built on the first start, then paused or resumed, and are discarded on stop, on
 * detach or when the view is hidden, so the next start builds a new set.
 */
package cn.zenrevik.autolite.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.util.PreferenceUtil
import app.display2.DensityUtil as DensityUtils
import app.skin3.Skinnable
import skin2.ResourceHelper

/**
 * 加载控件
 */
open class KwLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Skinnable {

    private val barCount = 5
    private var barWidth = DensityUtils.dpToPx(10f)
    private var barSpacing = DensityUtils.dpToPx(3f)
    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = ResourceHelper.getColor(R.color.app_blue)
    }

    /**
     * Height fraction per bar, from 0.1 to 1.0, so bars drawn before any animation runs are short
     * stubs.
     */
    private val barScales = FloatArray(barCount) { 0.1f }
    private val animators = mutableListOf<ValueAnimator>()
    /**
     * Colour resource from the view's first styleable attribute; 0 means none was given and
     * app_blue is used.
     */
    private var styleResId = 0

    init {
        val typedArray = context.obtainStyledAttributes(attrs,R.styleable.KwLoadingView)
        styleResId = typedArray.getResourceId(0, 0)
        typedArray.recycle()
        applySkin()
    }

    override fun applySkin() {
        if (styleResId != 0) {
            setBarColor(ResourceHelper.getColor(styleResId))
        } else {
            setBarColor(ResourceHelper.getColor(R.color.app_blue))
        }
    }

    fun setBarColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun startAnimators() {
        if (!PreferenceUtil.isShowAnimation()) {
            return
        }
        // An empty list means the bars were never started or have been stopped, so a new set is
        // built; otherwise the existing animators are resumed.
        if (animators.isEmpty()) {
            for (i in 0 until barCount) {
                val animator = ValueAnimator.ofFloat(0.1f, 1.0f).apply {
                    duration = 500L
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.REVERSE
                    addUpdateListener {
                        barScales[i] = it.animatedValue as Float
                        invalidate()
                    }
                    // Delays of 0, 100, 200, 300 and 400 ms make the bars rise in a wave; each
                    // then swings 0.1 to 1.0 and back over 1000 ms.
                    startDelay = i * 100L
                }
                animator.start()
                animators.add(animator)
            }
        } else {
            animators.forEach {
                it.resume()
            }
        }
    }

    fun pauseAnimators() {
        if (!PreferenceUtil.isShowAnimation()) {
            return
        }
        animators.forEach {
            it.pause()
        }
    }

    fun stopAnimators() {
        animators.forEach {
            it.cancel()
        }
        // Clearing makes the next startAnimators rebuild the animators instead of resuming
        // cancelled ones.
        animators.clear()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimators()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val totalWidth = barCount * barWidth + (barCount - 1) * barSpacing
        // Integer division of the width can leave a remainder, so the bars are centred. For
        // example, width 135 gives barWidth 10 and a total of 130, so startX is 2.5.
        val startX = (width - totalWidth) / 2f

        for (i in 0 until barCount) {
            val left = startX + i * (barWidth + barSpacing)
            val barHeight = height * barScales[i]
            val top = (height - barHeight) / 2f
            val right = left + barWidth
            val bottom = top + barHeight

            canvas.drawRoundRect(left, top, right, bottom, barWidth / 2f, barWidth / 2f, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 5 根柱子加 4 个双倍间距，正好占满 13 份宽度
        barWidth = width / 13
        barSpacing = barWidth * 2
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if(visibility != View.VISIBLE){
            stopAnimators()
        }
    }
}
