/*
 * Draws a playback control as one View: a round cover disc with a progress ring, and an expandable
 * pill that runs right from the disc's centre with a main text, an optional sub text and an arrow.
 * Callers drive it through the PlayBarView methods. setProgress sets the ring sweep, the rotation
 * methods spin the cover, setCoverUrl loads the cover through the Glide helper, and showTrack and
 * collapse animate the pill's width. Each of these writes fields and calls invalidate, and onDraw
 * reads them back, turning a new cover into a cached circular bitmap on its first draw. Size
 * follows the measured height, and touches are split between the cover square and the pill.
 */
package cn.zenrevik.autolite.uilib

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.core.graphics.drawable.toBitmap
import app.imageloader.ImageLoaderHelper
import logging.Logger2
import app.playback2.PlayBarView
import app.skin.glide.GlideRequestHelper
import app.skin.glide.CustomTarget as ImageTarget
import app.skin.glide.ResourceTransition
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.autolite.util.vision.VisionUtil
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.util.NumberUtils
import skin2.ResourceHelper

class PlayBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr), PlayBarView {

    companion object

    /**
     * Starts from a dimension, but onSizeChanged replaces it with the view height. It is also the
     * side of the cover hit square in onTouchEvent, and radius is kept at half of it.
     */
    private var viewSize: Int = context.resources.getDimensionPixelSize(R.dimen.size_312)
    private var radius: Float = viewSize / 2f

    /**
     * Pill width measured from the disc centre, not from the view's left edge. It is 0 when
     * collapsed, and onDraw paints the pill only once this reaches radius.
     */
    private var currentBackgroundWidth = 0f
    /**
     * Set by showTrack and cleared by collapse. It blocks a second showTrack and makes collapse a
     * no-op when already collapsed.
     */
    private var isExpanded = false
    private val animDuration = 150L
    private var visibilityState = VISIBLE
    private var mainText = ""
    private var subText = ""

    // 圆环颜色
    private var ringColor = ResourceHelper.getColor(R.color.theme_btn_color)
    private var ringStrokeWidth = context.resources.getDimensionPixelSize(R.dimen.size_24) // 圆环宽度（px）
    /**
     * Ring sweep in degrees, drawn clockwise from 12 o'clock. For example, process 30 of duration
     * 120 gives 90, a quarter ring.
     */
    private var progressAngle: Float = 0f
    private val coverSize = context.resources.getDimensionPixelSize(R.dimen.size_272) // 封面大小
    /**
     * Source for the next circular conversion. onDraw clears it once circularBitmap is built, so a
     * non-null value here means a cover still waiting to be converted.
     */
    private var coverBitmap: Bitmap? = BitmapFactory.decodeResource(resources, R.drawable.ic_none_state_v2)
    private var circularBitmap: Bitmap? = null // 缓存圆形位图
    private var rotateAnimator: ValueAnimator? = null // 旋转动画
    private var rotateDuration = 40000L // 每次旋转耗时40秒
    /**
     * Kept after stopRotation, so a new animator continues from the angle the cover was left at.
     * Only resetView returns it to 0.
     */
    private var rotationAngle = 0f
    /**
     * Horizontal gap between the disc's right edge (x = 2 * radius) and the start of the main
     * text. The touch area and the target pill width use it too.
     */
    private var startPadding = context.resources.getDimensionPixelSize(2131100102)

    // Paint 配置
    private val textSize = context.resources.getDimensionPixelSize(R.dimen.size_36).toFloat()
    private val backgroundPaint = Paint().apply {
        color = ResourceHelper.getColor(R.color.bg_color_start_color)
        style = Paint.Style.FILL
    }

    private val textPaint = Paint().apply {
        color = ResourceHelper.getColor(R.color.text_color_primary)
        textSize = this@PlayBar.textSize
        isAntiAlias = true
        isLinearText = true
        isSubpixelText = true
    }
    private var circleColor = ResourceHelper.getColor(R.color.bg_color_start_color)
    private val subTextPaint = Paint().apply {
        color = ResourceHelper.getColor(R.color.text_color_primary)
        textSize = this@PlayBar.textSize
        isAntiAlias = true
        isLinearText = true
        isSubpixelText = true
    }
    private val strokePaint = Paint().apply {
        color = ResourceHelper.getColor(R.color.text_color_primary)
        style = Paint.Style.STROKE
        strokeWidth = context.resources.getDimensionPixelSize(R.dimen.size_12).toFloat()
        isAntiAlias = true
        isLinearText = true
        isSubpixelText = true
    }
    /**
     * How far each arrow arm reaches left from the tip. It is also reserved in the pill's target
     * width.
     */
    private val arrowLength = context.resources.getDimensionPixelSize(2131100128).toFloat()
    private val arrowWidth = context.resources.getDimensionPixelSize(R.dimen.size_16).toFloat()
    private val paddingEnd = context.resources.getDimensionPixelSize(R.dimen.size_32)
    private val extraSize = context.resources.getDimensionPixelSize(2131100680)
    /**
     * Reused by onDraw on every frame, so drawing allocates no Rect for the main text bounds.
     */
    private val textBounds = Rect()
    private val textGap = context.resources.getDimensionPixelSize(R.dimen.size_32)
    private val arrowOffset = context.resources.getDimensionPixelSize(R.dimen.size_2)
    /**
     * Reused for the ring's drawing rectangle, which onDraw refills before each drawArc.
     */
    private val arcBounds = RectF()

    // 圆环画笔
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 封面位图画笔
    private var bitmapPaint = Paint()

    /**
     * Callbacks from onTouchEvent on ACTION_DOWN. Touches inside the cover square go to
     * onCoverClick, and touches in the reduced pill band go to onButtonClick.
     */
    interface Listener {
        // 点击事件
        fun onButtonClick()

        // 点击封面事件
        fun onCoverClick()

    }

    // 按钮触摸区域的缩进量
    private val touchRadius =
        context.resources.getDimensionPixelSize(R.dimen.size_40)

    // 点击监听器
    private var listener: Listener? = null
    /**
     * Built on the first setCoverUrl and reused for later loads. It fixes the decoded size to
     * coverSize and sets the placeholder and error image.
     */
    private var requestOptions: KwRequestOptions? = null
    /**
     * Latest requested cover URL. Both load callbacks compare their own url with it and drop the
     * result on a mismatch, so a slow earlier load cannot replace a newer cover.
     */
    private var currentCoverUrl: String? = null

    private val glideHelper: GlideRequestHelper = ImageLoaderHelper.getRequestManager(KwApp.getInstance())

    init {
        // At this point coverBitmap holds the decoded placeholder, so with no skin set the first
        // ring colour is that image's accent colour.
        updateRingColor(isPic = false)
    }

    private fun updateRingColor(isPic: Boolean) {
        ringColor = resolveRingColor(isPic)
    }

    /**
     * Any set skin takes priority and always gives the skin end colour. Otherwise isPic = true
     * (the placeholder shown while loading) gives the theme button colour, and false gives an
     * accent colour taken from the cover.
     */
    private fun resolveRingColor(isPic: Boolean): Int {
        return if (!KwSkinManager.isSkinUnset()) {
            ResourceHelper.getColor(R.color.bg_color_end_color)
        } else {
            if (isPic) {
                ResourceHelper.getColor(R.color.theme_btn_color)
            } else {
                // Uses whatever coverBitmap holds at call time, or the cached circle once the
                // cover has been converted. In init, this is the decoded ic_none_state_v2.
                VisionUtil.getBitmapAccentColor(context, coverBitmap ?: circularBitmap)
            }
        }

    }

    /**
     * Centres the text box on the canvas middle. With ascent -30, descent 10 and height 100,
     * baseline = 50 + 20 - 10 = 60, so the glyphs span 30 to 70, centred on 50.
     */
    private fun textBaseline(canvas: Canvas, paint: Paint): Float {
        val fontMetrics = paint.fontMetrics
        // 文本垂直居中（基于Canvas高度）
        val centerY = (canvas.height / 2f)
        return centerY + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent
    }


    // 生成圆形位图（仅首次生成）
    private fun getCircularBitmap(srcBitmap: Bitmap, radius: Float): Bitmap {
        // Returns the cache whenever it is present and not recycled, even if srcBitmap differs.
        // setCoverBitmap clears the cache so that a new cover is actually converted.
        if (circularBitmap != null && !circularBitmap!!.isRecycled) return circularBitmap!!

        // Stretches to a coverSize square whatever the source aspect ratio is, without filtering.
        val scaledBitmap = Bitmap.createScaledBitmap(srcBitmap, coverSize, coverSize, false)

        val output = Bitmap.createBitmap(coverSize, coverSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        // 绘制圆形蒙版
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The CLAMP shader fills only the inscribed circle drawn below, so the square's
            // corners stay transparent in the ARGB_8888 output.
            shader = BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        canvas.drawCircle(
            coverSize / 2f,
            coverSize / 2f,
            coverSize / 2f,
            paint
        )

        circularBitmap = output
        return output
    }


    /**
     *
     * @param canvas
     * @param startX 箭头尖端x坐标
     * @param startY 箭头尖端Y坐标
     * @param length 箭头长度
     * @param width 箭头宽度
     */
    private fun drawArrow(canvas: Canvas, startX: Float, startY: Float, length: Float, width: Float) {
        // 绘制箭头路径
        val path = Path().apply {
            // 箭头顶点
            moveTo(startX, startY)
            // 箭头左侧点
            lineTo(startX - length, startY + width / 2)
            // 箭头右侧点
            moveTo(startX, startY)
            lineTo(startX - length, startY - width / 2)
        }
        // Draws an open chevron pointing right. The second moveTo starts a separate stroke from
        // the tip, so the two arms are drawn without a closing edge between their ends.
        canvas.drawPath(path, strokePaint)
    }

    // 绘制封面（带旋转效果）
    private fun Canvas.drawRotatedBitmap(bitmap: Bitmap) {
        val centerY = this@PlayBar.height / 2f
        // The save count is restored in finally, so the rotation cannot carry over into later
        // drawing even if drawBitmap throws.
        val saveCount = save()
        // (radius, view middle) is the disc centre, so the cover spins in place.
        rotate(rotationAngle, radius, centerY) // 绕封面中心旋转

        try {
            // Places the bitmap's centre on the pivot, whatever its size, so rotation does not
            // make it wobble.
            drawBitmap(
                bitmap,
                radius - bitmap.width / 2f,
                this.height / 2f - bitmap.height / 2f,
                bitmapPaint
            )
        } finally {
            restoreToCount(saveCount)
        }
    }

    /**
     * 设置动态尺寸
     */
    @JvmName("updateViewSize")
    private fun setViewSize(newSize: Int) {
        viewSize = newSize
        // The disc, ring, pill height, text start and touch areas are all derived from radius, so
        // this one value rescales the whole drawing.
        radius = viewSize / 2f
        invalidate()
    }

    // 设置封面位图并清除圆形位图缓存
    private fun setCoverBitmap(bitmap: Bitmap?) {
        coverBitmap = bitmap
        // Dropping the cache makes the next onDraw convert the new bitmap. Passing null with no
        // cache left means no cover is drawn.
        circularBitmap = null
    }


    /**
     *  按当前皮肤模式更新颜色
     */
    override fun updateSkinColors() {
        Logger2.log(
            "PlayBar", "updateDeepMode isDarkMode：" + KwSkinManager.isNightMode()
        )
        // Re-reads every skin-dependent colour. The ring goes back to the non-placeholder rule,
        // using the current cover's accent colour when no skin is set.
        circleColor = ResourceHelper.getColor(R.color.bg_color_start_color)
        updateRingColor(isPic = false)
        //箭头
        strokePaint.color = ResourceHelper.getColor(R.color.text_color_primary)
        textPaint.color = ResourceHelper.getColor(R.color.text_color_primary)
        //文字
        subTextPaint.color = ResourceHelper.getColor(R.color.text_color_primary)
        //按钮
        backgroundPaint.color = ResourceHelper.getColor(R.color.bg_color_start_color)
        invalidate()
    }

    /**
     * 更新进度
     */
    override fun setProgress(process: Float, duration: Float) {
        // Maps playback position to degrees, for example 45 of 180 gives 90.
        val currentProgress = NumberUtils.safeDivideFloat(process * 360f, duration)
        // Redraws only when the view is visible and the whole-degree angle changes. While the
        // rotation is running, its updates call invalidate and pick up the new angle on their
        // next frame.
        if (visibilityState == VISIBLE && currentProgress.toInt() != progressAngle.toInt()) {
            if (!PreferenceUtil.isShowAnimation() || rotateAnimator?.let { it.isRunning && !it.isPaused } != true) {
                invalidate()
            }
        }
        // Stored even when no redraw was requested, so the next frame, from whatever source, shows
        // the latest angle.
        progressAngle = currentProgress
    }

    /**
     * 开始旋转动画
     */
    override fun startRotation() {
        Logger2.log("PlayBar", "startRotation: ")
        // When the animation preference is off, all three rotation calls do nothing and the cover
        // stays at its current angle.
        if (!PreferenceUtil.isShowAnimation()) {
            return
        }
        if (rotateAnimator == null) {
            // Runs from the current angle through one full turn every 40 s. Because start and end
            // differ by exactly 360, each infinite repeat restarts without a visible jump.
            rotateAnimator = ValueAnimator.ofFloat(rotationAngle, rotationAngle + 360f).apply {
                duration = rotateDuration
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                addUpdateListener { animation ->
                    rotationAngle = animation.animatedValue as Float
                    invalidate()
                }
                start()
            }
        } else {
            // Continues an animator left paused by pauseRotation(). stopRotation() and resetView()
            // null it, so the next call builds a fresh one.
            rotateAnimator?.resume()
        }
    }

    private var rotationStopped = false
    override fun stopRotation() {
        // 停止旋转动画
        Logger2.log("PlayBar", "stopRotation: ")
        if (!PreferenceUtil.isShowAnimation()) {
            return
        }
        rotationStopped = false
        // cancel leaves rotationAngle where it stopped. Dropping the animator makes the next
        // startRotation build a new one from that angle.
        rotateAnimator?.cancel()
        rotateAnimator = null
    }

    override fun pauseRotation() {
        // 暂停旋转动画
        Logger2.log("PlayBar", "pauseRotation: ")
        if (!PreferenceUtil.isShowAnimation()) {
            return
        }
        pausedOnDetach = false
        rotateAnimator?.pause()
    }

    override fun resetView() {
        // 重置进度和旋转状态
        Logger2.log("PlayBar", "resetView: ")
        // Unlike the rotation calls, this runs whatever the animation preference, clearing the
        // progress, the animator and the angle together.
        progressAngle = 0f
        rotationStopped = false
        rotateAnimator?.cancel()
        rotateAnimator = null
        rotationAngle = 0f
        invalidate()
    }


    // 设置专辑封面
    override fun setCoverUrl(url: String) {
        if (this.requestOptions == null) {
            requestOptions = ImageLoaderHelper.getDefaultRequestOptions()
                .setOverrideSize(coverSize, coverSize)
                .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
                .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                .setPlaceholderResId(R.drawable.ic_none_state_v2)
                .setErrorResId(R.drawable.ic_none_state_v2)
        }
        currentCoverUrl = url
        val request = glideHelper.asBitmap()
            .load(url)
            .apply(requestOptions!!)
        request.intoTarget(object : ImageTarget<Bitmap>() {
            override fun onLoadStarted(drawable: Drawable?) {
                Logger2.log("PlayBar", "onLoadFailed: $drawable")
                setTarget(null)
                // Ignores a callback that belongs to a request superseded by a later setCoverUrl.
                if (url != currentCoverUrl) return
                // Shows the placeholder drawable as the cover while loading and gives the ring the
                // theme button colour through isPic = true.
                val bitmap: Bitmap? = drawable?.toBitmap()
                setCoverBitmap(bitmap)
                updateRingColor(isPic = true)
                invalidate()
            }

            override fun onResourceReady(
                resource: Bitmap, transition: ResourceTransition<in Bitmap>?
            ) {
                Logger2.log(
                    "PlayBar",
                    "onResourceReady main: ${Looper.getMainLooper() == Looper.myLooper()}"
                )
                setTarget(null)
                if (url != currentCoverUrl) return
                setCoverBitmap(resource)
                // The loaded cover replaces the placeholder, and with no skin set the ring takes
                // its accent colour.
                updateRingColor(isPic = false)
                invalidate()
            }
        })
    }


    override fun collapse(needAnim: Boolean) {
        Logger2.log("PlayBar", "collapse isExpanding:${isExpanded}")
        if (!isExpanded) return
        isExpanded = false

        if (needAnim) {
            // Starts from the current width, so collapsing during an expansion shrinks from the
            // partial width instead of jumping.
            ValueAnimator.ofFloat(currentBackgroundWidth, 0f).apply {
                duration = animDuration
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener { animator ->
                    currentBackgroundWidth = animator.animatedValue as Float
                    invalidate()
                }
                start()
            }
        } else {
            currentBackgroundWidth = 0f
            invalidate()
        }
    }

    override fun showTrack(message: String, clickText: String, needAnim: Boolean) {
        // While expanded, new texts are ignored until collapse runs.
        if (isExpanded) return
        this.subText = clickText
        this.mainText = message
        val text = this.mainText + this.subText
        isExpanded = true
        val textBounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        // Width from the disc centre: radius to the disc edge, then padding, the text, the gap,
        // the arrow, the end padding and the offset. For example, 156 + 20 + 32 + 20 + 32 + 2 +
        // 300 of text gives 562.
        val targetWidth =
            radius + startPadding + textGap + arrowLength + paddingEnd + arrowOffset + textBounds.width()
        Logger2.log("PlayBar", "expand targetWidth $targetWidth needAnim $needAnim")
        if (needAnim) {
            ValueAnimator.ofFloat(0f, targetWidth).apply {
                duration = animDuration
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener { animator ->
                    currentBackgroundWidth = animator.animatedValue as Float
                    Logger2.log(
                        "PlayBar",
                        "expand $mainText,$subText,currentBackgroundWidth: $currentBackgroundWidth,${textBounds.width()},$targetWidth,$arrowOffset,$radius"
                    )
                    invalidate()
                }
                start()
            }
        } else {
            currentBackgroundWidth = targetWidth
            invalidate()
        }
    }

    override fun isShowing(): Boolean {
        return isExpanded
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 绘制背景（当偏移量足够时）
        if (visibilityState == GONE) return

        val bgHeight = radius * 2
        // The pill is drawn only once it is at least one radius wide, which is the width its
        // rounded end needs.
        if (currentBackgroundWidth >= bgHeight / 2) {
            textPaint.getTextBounds(mainText, 0, mainText.length, textBounds)

            // 绘制背景
            val bgLeft = radius
            val bgTop = height / 2f - (radius)
            val bgRight = bgLeft + currentBackgroundWidth
            val bgBottom = bgTop + bgHeight

            // The rectangle stops one radius before the right end, where the end circle forms the
            // rounded cap. The clamp keeps it from inverting, and its left part is hidden under
            // the disc.
            var rectRight = bgRight - bgHeight / 2
            if (rectRight < bgLeft) rectRight = bgLeft

            // 绘制主体矩形
            canvas.drawRect(
                bgLeft,     // 左边界与圆心对齐
                bgTop,
                rectRight,  // 右边留出圆弧空间
                bgBottom,
                backgroundPaint
            )
            // 结束圆
            canvas.drawCircle(
                bgRight - bgHeight / 2,
                bgTop + bgHeight / 2,
                bgHeight / 2,
                backgroundPaint
            )
            // 计算文字基线
            val baseline = textBaseline(canvas, textPaint)
            // Text starts past the disc's right edge, so it never sits under the cover.
            canvas.drawText(mainText, radius * 2 + startPadding, baseline, textPaint)
            if (subText.isNotEmpty()) {
                canvas.drawText(
                    subText,
                    radius * 2 + startPadding + textPaint.measureText(mainText) + textGap,
                    baseline,
                    subTextPaint
                )

                // 绘制图标
                val iconBounds = Rect()
                var text = mainText + subText
                textPaint.getTextBounds(text, 0, text.length, iconBounds)
                // The arrow tip sits arrowOffset left of the pill's right edge (radius +
                // currentBackgroundWidth). The arrow is drawn only when there is sub text.
                drawArrow(
                    canvas,
                    currentBackgroundWidth + radius + (-arrowOffset),
                    height / 2f,
                    arrowLength,
                    arrowWidth
                )
            }
        }

        // 绘制圆环
        arcPaint.color = circleColor
        arcPaint.style = Paint.Style.FILL
        // Painted after the pill, so the disc covers the pill's left end.
        canvas.drawCircle(radius, radius, radius, arcPaint)
        arcPaint.style = Paint.Style.STROKE
        arcPaint.strokeWidth = ringStrokeWidth.toFloat()
        arcPaint.color = ringColor
        arcPaint.strokeCap = Paint.Cap.ROUND
        // 圆环绘制范围（按容器尺寸）
        arcBounds.apply {
            // Inset by half the stroke so the thick ring stays inside the 2 * radius square
            // instead of being clipped.
            left = ringStrokeWidth / 2f
            top = ringStrokeWidth / 2f
            right = radius * 2 - ringStrokeWidth / 2
            bottom = radius * 2 - ringStrokeWidth / 2
        }

        canvas.drawArc(
            arcBounds, -90f, progressAngle, false, arcPaint
        )

        // 绘制封面
        var circularBitmap = circularBitmap
        // Converts lazily on the first draw after a cover change. Clearing the source first means
        // the conversion runs once per cover.
        if (circularBitmap == null && coverBitmap != null) {
            val coverBitmap = coverBitmap!!
            //重置缓存值
            setCoverBitmap(null)
            circularBitmap = getCircularBitmap(coverBitmap, radius)
        }
        circularBitmap?.let { bitmap ->
            canvas.drawRotatedBitmap(bitmap)
        }
    }


    /**
     * onMeasure -> onSizeChanged
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        Logger2.log("PlayBar", "onMeasure：widthMeasureSpec$widthMeasureSpec,heightMeasureSpec$heightMeasureSpec")
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only the height sets the disc size. Any extra width is room for the pill.
        setViewSize(h)
        Logger2.log("PlayBar","onSizeChanged：h$h,w$w")
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 仅处理按下事件
        if (event.action == MotionEvent.ACTION_DOWN) {
            val x = event.x
            val y = event.y
            Logger2.log("PlayBar","onTouchEvent：x$x,y$y")
            // Checked before the pill, so a touch where the two overlap goes to onCoverClick.
            if (x in 0f..viewSize.toFloat() && y in 0f..viewSize.toFloat()) {
                listener?.onCoverClick()
                return true
            }

            // 按钮触摸区域（缩小触摸范围）
            val bgHeight: Float = (radius - touchRadius) * 2
            // The band is the disc height shrunk by touchRadius at top and bottom. With radius 156
            // and touchRadius 40 it is 232 px tall and centred vertically.
            val top = (height / 2f) - bgHeight / 2f
            val bottom = top + bgHeight
            val left: Float = radius * 2 + startPadding
            // The band spans from the text start over the current pill width, so it shrinks and
            // grows with the expand and collapse animation.
            val right = left + currentBackgroundWidth

            if (x >= left && x <= right && y >= top && y <= bottom) {
                listener?.onButtonClick()
                return true
            }
        }
        // Touches outside both areas, and all other actions, fall through to the default View
        // handling.
        return super.onTouchEvent(event)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Cached for onDraw and setProgress. GONE skips all drawing.
        this.visibilityState = visibility
        if (this.visibilityState == VISIBLE) {
            invalidate()
        }
        Logger2.log("PlayBar","onVisibilityChanged：visibility$visibility")
    }

    private var pausedOnDetach = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes only an animator that onDetachedFromWindow paused. A rotation paused on purpose
        // through pauseRotation stays paused.
        if (pausedOnDetach) {
            pausedOnDetach = false
            rotateAnimator?.resume()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val animator = rotateAnimator
        // Pauses only an animator that is actively running, and records that the detach caused the
        // pause so that reattaching can resume it.
        if (animator != null && animator.isRunning && !animator.isPaused) {
            animator.pause()
            pausedOnDetach = true
        }
    }

    override fun getBarVisibility(): Int {
        return visibility
    }

    override fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun setBarVisibility(visibility: Int) {
        // Goes through View visibility, which triggers onVisibilityChanged and updates
        // visibilityState.
        this.visibility = visibility
    }
}
