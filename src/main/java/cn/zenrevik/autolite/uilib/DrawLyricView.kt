/*
 * Draws lyrics as a vertical list of lines that scrolls with playback, highlights the playing
 * line, and lets the user drag the list to pick another line. onPlaybackProgress passes the play
 * position and progressInfo to the LyricsInfo range check. It then reads progressInfo.start as the
 * active line and progressInfo.end as the percentage of that line to fill, steps lineOffset and
 * redraws. onDraw lays out every line from one reused Rect, stepping it down by lineHeight.
 * Touches drive updateDrag, which turns the drag distance into the line at the view's vertical
 * centre and that line's start time; the time goes to OnLineChangeListener on release or when
 * autoResumeTask fires. Progress is ignored until enableDrawing has run and whenever the view is
 * not VISIBLE.
 */
package cn.zenrevik.autolite.uilib

import android.app.ActionBar
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.lyrics.LyricsDefine
import cn.zenrevik.autolite.lyrics.LrcLyrics
import cn.zenrevik.autolite.lyrics.LyricsInfo
import app.range.MathUtils
import app.display2.ScreenUtil
import app.skin3.Skinnable
import skin2.ResourceHelper

class DrawLyricView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : View(context, attrs), Skinnable {
    /**
     * Receives the result of a drag: lyricLine is the selected line's start time clamped to the
     * limit last passed to onPlaybackProgress, not a line index.
     */
    interface OnLineChangeListener {
        fun onLineSelected(view: DrawLyricView, lyricLine: Int)
    }


    companion object {
        /**
         * Pixels added to lineOffset per progress update, so a line change scrolls in over about
         * lineHeight / 4 updates, e.g. 15 updates for a 60 px line.
         */
        private const val scrollStep = 4
        private const val opaqueAlpha = 255
        /**
         * Ceiling alpha for ordinary lines; halfAlpha is the starting value of the edge fades
         * computed in onDraw.
         */
        private const val dimAlpha = 178
        private const val halfAlpha = 127
        /**
         * Fraction of the view height that sets the top fade band and the width of the bottom
         * fade; readAttributes picks tabletRatio when ScreenUtil.isIdleState() is true.
         */
        private const val defaultRatio = 0.20f                 // 歌词上方预留空间
        private const val tabletRatio = 0.15f                  // 歌词上方预留空间
    }

    private lateinit var lyricPaint: Paint

    private lateinit var dragPaint: Paint

    private var lyrics: LyricsInfo? = null

    //如果相关数据为空，显示默认文字
    private var placeholder: String = ""
    private var playPosition = 0
    private var onLineChangeListener: OnLineChangeListener? = null

    private var rowRatio = defaultRatio                //歌词上方预留空间所占高度的比例
    private var lyricTextSize = 0f                     //普通歌词字号
    private var highlightTextSize = 0f                 //点亮的歌词字号
    private var dragTextSize = 0f                      //可拖动时歌词字号
    private var lineHeight = 0                         //每行歌词高度
    /**
     * Scroll-in progress of the active line, from 0 up to lineHeight: onDraw resets it to 0 when
     * the active line changes and onPlaybackProgress raises it by scrollStep, sliding the list up
     * one row.
     */
    private var lineOffset = 0
    /**
     * Recomputed by every onDraw; updateDrag uses the last value to anchor the dragged list.
     */
    private var baselineY = 0
    /**
     * Kept equal to progressInfo.start by onDraw; onPlaybackProgress compares against it to detect
     * a line change, and updateDrag starts the drag from it.
     */
    private var currentLine = 0                        //当前句
    /**
     * Line whose change last reset lineOffset; -1 before the first draw.
     */
    private var lastActiveLine = -1
    /**
     * Upper bound for selectedLine, taken from the limit argument of onPlaybackProgress; it is 0
     * until the first update, so an earlier selection clamps to 0.
     */
    private var lastLineLimit = 0
    /**
     * Value 1 with LRC lyrics draws the current line fully highlighted instead of the progress
     * fill.
     */
    private var fillMode = 0                           //单行是否采用填充模式
    private var isDragging = false
    private var wrapContent = false
    private var ready = false                          //是否已经准备好，如果没准备好，不处理播放进度
    private var normalColor = 0                        //未填充文字色
    private var currentColor = 0                       //点亮的文字颜色
    private var dragColor = 0                          //被拖动到某行时显示的颜色
    /**
     * Mutable range passed to isInRange; afterwards start is read as the active line index and end
     * as the fill percentage of the current line's width.
     */
    private var progressInfo = LyricsDefine.LyricsRange()
    /**
     * Last fill value drawn, so onPlaybackProgress also redraws when only the fill moves within a
     * line.
     */
    private var lastProgress: Int = 0
    private var touchDownY = 0f                        //记录按下屏幕时的坐标
    private var selectedLine = 0                       //当前拖动到的行对应的时间
    private var dragOffset = 0f                        //拖动距离
    private var dragBaseY = -1f                        //拖动基准位，-1时无效
    /**
     * Reused Rect for the line being drawn; its top is used as the text baseline, and it is
     * shifted down by lineHeight after each line.
     */
    private val lineBounds = Rect()
    private var normalColorRes = 0                     //外部配置的正常状态色
    private var currentColorRes = 0                    //外部配置的点亮色
    private var dragColorRes = 0                       //外部配置的拖动色
    private var lyricsStyle: Int = 0
    /**
     * True while autoResumeTask is posted; it keeps scheduleAutoResume from re-posting, so the
     * delay counts from the first touch and is not extended by later moves.
     */
    private var callbackPending = false
    /**
     * Set by lockColors; applySkin then leaves all three colours alone.
     */
    private var colorLocked = false
    private val clipBounds = Rect()
    private val delayUnits = 3                            //等待n * delayUnitMs后将待切换请求应用
    private val delayUnitMs = 1_000L
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the view.
     */
    val scheduler = Handler()
    /**
     * Runs delayUnits * delayUnitMs (3000 ms) after scheduling: if a drag is still active it ends
     * it and reports selectedLine as a release would. It then clears callbackPending so the next
     * touch can schedule again.
     */
    private val autoResumeTask: Runnable = Runnable {
        val listener: OnLineChangeListener? = onLineChangeListener
        if (this@DrawLyricView.isDragging) {
            this@DrawLyricView.isDragging = false
            listener?.onLineSelected(
                this, selectedLine,
            )
            invalidate()
        }
        cancelAutoResume()
    }

    /**
     * Default colours come first, readAttributes then overrides colours and sizes, and initPaints
     * must run last because it copies lyricTextSize, lineHeight and dragColor into the paints.
     */
    init {
        normalColor = ResourceHelper.getColor(R.color.item_color)
        currentColor = ResourceHelper.getColor(R.color.home_total_time_color)
        readAttributes(attrs)
        initPaints()
    }


    /**
     * Text alignment is fixed here, centred when ScreenUtil.isIdleState() is true and left
     * otherwise; onDraw reads it back to choose x positions.
     */
    private fun initPaints() {
        lyricPaint = Paint().also {
            it.isAntiAlias = true
            it.color = normalColor
            it.strokeWidth = 1f
            if (ScreenUtil.isIdleState()) {
                it.textAlign = Paint.Align.CENTER
            } else {
                it.textAlign = Paint.Align.LEFT
            }
            // Starting at full offset means the first frame shows no scroll-in.
            lineOffset = lineHeight
            it.textSize = lyricTextSize
        }
        dragPaint = Paint().also {
            it.isAntiAlias = true
            it.color = dragColor
            it.strokeWidth = 1f
            it.textAlign = Paint.Align.LEFT

            it.textSize = dragTextSize
        }
        // Sets ready, so progress updates are processed from construction onward.
        enableDrawing()
    }


    /**
     * Reloads colours from the resource ids saved by readAttributes; the new values reach the
     * paints on the next onDraw.
     */
    override fun applySkin() {
        if (!colorLocked) {
            normalColor = ResourceHelper.getColor(normalColorRes)
            currentColor = ResourceHelper.getColor(currentColorRes)
            dragColor = ResourceHelper.getColor(dragColorRes)
        }
        invalidate()
    }


    fun readAttributes(attrs: AttributeSet?) {
        rowRatio = if (ScreenUtil.isIdleState()) tabletRatio else defaultRatio

        val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawLyricView)
        lyricsStyle = a.getInt(R.styleable.DrawLyricView_background_day_night, 0)

        normalColorRes = a.getResourceId(R.styleable.DrawLyricView_text_color_day_4, 0)
        normalColor = ResourceHelper.getColor(normalColorRes)
        currentColorRes = a.getResourceId(R.styleable.DrawLyricView_text_color_day_3, 0)
        currentColor = ResourceHelper.getColor(currentColorRes)
        dragColorRes = a.getResourceId(R.styleable.DrawLyricView_text_color_day_3, 0)
        dragColor = ResourceHelper.getColor(dragColorRes)
        lyricTextSize = a.getDimension(R.styleable.DrawLyricView_text_size_normal, 0F)
        highlightTextSize = a.getDimension(R.styleable.DrawLyricView_text_size_highlight, 0F)
        // Without drag_text_size the drag size falls back to the highlight size.
        dragTextSize = a.getDimension(R.styleable.DrawLyricView_drag_text_size, highlightTextSize)
        // Line spacing falls back to the highlight text size in pixels; lineHeight is twice this,
        // e.g. 20 px spacing gives a 40 px row.
        var lineGap = a.getDimensionPixelSize(
            R.styleable.DrawLyricView_line_space,
            a.getDimensionPixelSize(R.styleable.DrawLyricView_text_size_highlight, 0)
        )

        lineHeight = lineGap * 2

        // Must follow the lineHeight assignment because the fixed height is three rows.
        setWrapContent(a.getBoolean(R.styleable.DrawLyricView_wrap_content, false))
        fillMode = a.getInt(R.styleable.DrawLyricView_fill_mode, 0)
        a.recycle()
    }

    /**
     * The paints are not touched here; onDraw copies these sizes into lyricPaint line by line.
     */
    fun setTextSizes(textSizeNormal: Float, textSizeHighlight: Float) {
        lyricTextSize = textSizeNormal
        highlightTextSize = textSizeHighlight
        invalidate()
    }

    private fun setWrapContent(enable: Boolean) {
        wrapContent = enable
        updateLayoutHeight(enable)
    }

    /**
     * Fixed mode sizes the view to three rows, e.g. 120 px for a 40 px lineHeight; when the view
     * has no layout params yet, a new one is created to carry the height.
     */
    private fun updateLayoutHeight(wrap: Boolean) {
        val params: ViewGroup.LayoutParams? = layoutParams ?: ActionBar.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (wrap) {
            params!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            params!!.height = lineHeight * 3
        }
        layoutParams = params
        invalidate()
    }

    fun setFillMode(mode: Int) {
        fillMode = mode
    }

    /**
     * A move under 6 px from touchDownY is not a drag and returns false. The first real move
     * anchors dragBaseY so the current line starts at baselineY.
     */
    private fun updateDrag(y: Float): Boolean {
        if (!isDragging) {
            if (Math.abs(y - touchDownY) < 6.0f) {
                return false
            }
            dragBaseY = (-currentLine * lineHeight + baselineY).toFloat()
            isDragging = true
        }
        dragOffset = y - touchDownY
        val textStartY = this.dragBaseY + this.dragOffset
        val rawLine = ((height / 2.0f - textStartY) / lineHeight).toInt()
        // onTouchEvent only calls this after checking that lyrics is non-null and has sentences.
        val lyrics = this.lyrics!!
        val size = lyrics.sentences.size
        val line = MathUtils.clamp(rawLine, 0, size - 1) //这里控制最小最大拖动范围，第一句 第二句。。。依此类推
        // LrcLyrics supplies its own line times, and other types use times. The last index, or any
        // index past the list, maps to the final time, and an empty list gives 0.
        val sortedTimes: List<Int> =
            if (lyrics is LrcLyrics) lyrics.getLineTimes() as List<Int> else lyrics.times
        val mills = if (line < sortedTimes.size - 1) {
            sortedTimes[line]
        } else {
            if (sortedTimes.isNotEmpty()) sortedTimes.last() else 0
        }
        // Clamping to lastLineLimit keeps the reported time within the limit from the latest
        // progress update.
        selectedLine = MathUtils.clamp(mills, 0, lastLineLimit)
        invalidate()
        return true
    }

    /**
     * 正常部分的颜色锁，一但锁上，皮肤变化将不再影响此条歌词View
     * @param normalColor
     * @param dragColor
     */
    fun lockColors(normalColor: Int, dragColor: Int) {
        // currentColor also takes the dragColor argument, so highlight and drag share one colour;
        // no redraw is requested.
        this.colorLocked = true
        this.normalColor = normalColor
        this.currentColor = dragColor
        this.dragColor = dragColor
    }

    fun onPlaybackProgress(pos: Int, limit: Int) {
        if (!isVisibleReady()) {
            return
        }
        playPosition = pos
        lastLineLimit = limit
        val currentInfo = lyrics ?: return
        // Plain-text lyrics have no timing, so only a redraw is needed.
        if (currentInfo.type == LyricsDefine.LyricsType.TXT) {
            invalidate()
            return
        }
        // While dragging, the list follows the finger, and progress only records position and
        // limit.
        if (!this.isDragging) {
            // When isInRange returns false, progressInfo is not used for line tracking; only a
            // redraw happens.
            if (!currentInfo.isInRange(pos, this.progressInfo)) {
                invalidate()
                return
            }
            val line = progressInfo.start
            if (line != this.currentLine ||
                lineOffset != lineHeight ||
                progressInfo.end != lastProgress
            ) { //如果第一屏高度未满(lineoffset!=lineheight)，或者当前行发生了切换，redraw
                lastProgress = progressInfo.end
                this.currentLine = line
                // Each update advances the scroll-in by scrollStep px until lineOffset reaches
                // lineHeight.
                if (this.lineOffset < lineHeight) {
                    this.lineOffset += scrollStep
                }
                invalidate()
            }
        }
        invalidate()
    }

    private fun isVisibleReady(): Boolean {
        return visibility == VISIBLE && ready
    }

    fun setPlaceholder(placeholder: String) {
        this.placeholder = placeholder
    }

    fun setLyrics(lyrics: LyricsInfo?) {
        this.lyrics = lyrics
    }

    fun setOnLineChangeListener(listener: OnLineChangeListener?) {
        this.onLineChangeListener = listener
    }


    fun enableDrawing() {
        ready = true
        invalidate()
    }

    /**
     * Stops progress handling only; drawing and touch still work.
     */
    fun disableDrawing() {
        ready = false
    }

    fun scheduleAutoResume() {
        if (callbackPending) {
            return
        }
        callbackPending = true
        // Removing first leaves at most one pending copy of the task.
        scheduler.removeCallbacks(autoResumeTask)
        scheduler.postDelayed(autoResumeTask, delayUnits * delayUnitMs)
    }

    fun cancelAutoResume() {
        scheduler.removeCallbacks(autoResumeTask)
        callbackPending = false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val viewWidth = super.getWidth()      //正式View的宽度
        val viewHeight = super.getHeight()     //正式View的高度

        // Example: lineHeight 60 and text size 30 give baselineY 90.
        baselineY = (lineHeight + lyricTextSize).toInt()
        var startX = 0


        // Colour is set before alpha because setting a colour also replaces the paint's alpha.
        lyricPaint.color = normalColor
        lyricPaint.alpha = dimAlpha
        dragPaint.color = dragColor
        val alignMode = lyricPaint.textAlign
        if (Paint.Align.CENTER == alignMode) {
            startX = viewWidth / 2
        }
        // No lyrics, no sentences, or a TXT lyric with an empty first sentence all show the
        // placeholder; otherwise TXT shows only its first sentence.
        val currentInfo = lyrics
        if (currentInfo == null) {
            canvas.drawText(placeholder, startX.toFloat(), baselineY - lyricPaint.textSize, lyricPaint)
            return
        }
        val lyrics = currentInfo.sentences
        if (lyrics.isEmpty()) {
            canvas.drawText(placeholder, startX.toFloat(), baselineY - lyricPaint.textSize, lyricPaint)
            return
        }
        if (currentInfo.type == LyricsDefine.LyricsType.TXT) {
            if (lyrics.isNotEmpty() && lyrics[0].isNotEmpty()) {
                canvas.drawText(lyrics[0], startX.toFloat(), baselineY - lyricPaint.textSize, lyricPaint)
            } else {
                canvas.drawText(placeholder, startX.toFloat(), baselineY - lyricPaint.textSize, lyricPaint)
            }
            return
        }
        // Fade geometry: with height 400 and ratio 0.2, lines whose top is above 80 px fade in,
        // and lines whose bottom passes 440 px fade out, each reaching 0 after 40 px.
        val bottomSpan = viewHeight * rowRatio
        val topSpan = 0 + bottomSpan
        val bottomLimit = 1.10 * viewHeight

        val currentLine: Int
        if (isDragging) {
            //position of the dragged text
            lineBounds.set(
                0,
                (dragBaseY + dragOffset).toInt(),
                viewWidth,
                (dragBaseY + dragOffset + lineHeight).toInt()
            )
            currentLine = progressInfo.start
        } else {
            currentLine = progressInfo.start
            // A new active line restarts the scroll-in from 0, except on the first frame after a
            // drag, while dragBaseY is still set; so this check must come before dragBaseY is
            // reset below.
            if (currentLine != this.lastActiveLine) {
                this.lastActiveLine = currentLine
                if (this.dragBaseY == -1f) {
                    this.lineOffset = 0
                }
            }
            // With no active line, the list is shown already scrolled, with no animation.
            if (currentLine == -1) {
                this.lineOffset = lineHeight
            }
            if (this.dragBaseY != -1f) {
                this.dragBaseY = -1f
            }
            // Baseline of the first line: the active line lands at baselineY + lineHeight +
            // textSize − lineOffset, so with baselineY 90, lineHeight 60 and text 30 it slides
            // from 180 to 120 as lineOffset goes 0 to 60.
            val tmpY = (-lastActiveLine * lineHeight - lineOffset + baselineY + lineHeight + lyricTextSize.toInt())
            lineBounds.set(
                0,
                tmpY,
                viewWidth,
                tmpY + lineHeight
            )
        }
        var dragLine = -1
        if (isDragging) {
            // Same centre-line formula as updateDrag, so the line drawn in dragColor is the one
            // whose time becomes selectedLine.
            dragLine = MathUtils.clamp(
                ((viewHeight / 2.0f - (dragBaseY + dragOffset)) / lineHeight).toInt(),
                0,
                lyrics.size - 1,
            )
        }
        lyrics.run {
            forEachIndexed { index, lyric ->
                if (lineBounds.bottom < 0) {
                    //shift down
                    lineBounds.offset(0, lineHeight)
                    return@forEachIndexed
                }
                // Once a line is a full row below the view the Rect stops advancing, so every
                // following line fails this check too and nothing more is drawn.
                if (lineBounds.top - lineHeight > viewHeight) {
                    //stop when out of view
                    return@forEachIndexed
                }
                var alpha = dimAlpha
                if (lineBounds.top < topSpan.toDouble()) {
                    alpha = (halfAlpha * (1 - (topSpan - lineBounds.top) / bottomSpan * 2)).toInt()
                }

                if (lineBounds.bottom > bottomLimit) {
                    alpha = (halfAlpha * (1 - (lineBounds.bottom - bottomLimit) / bottomSpan * 2)).toInt()
                }
                // Keeps ordinary lines at or below dimAlpha and turns negative fade values into 0.
                alpha = MathUtils.clamp(alpha, 0, dimAlpha)

                //draw line
                this@DrawLyricView.currentLine = currentLine

                startX = lineBounds.left
                if (alignMode == Paint.Align.CENTER) {
                    startX = (startX + lineBounds.right) / 2
                }
                // The drag highlight takes precedence when it falls on the playing line.
                if (isDragging && index == dragLine) {
                    lyricPaint.color = dragColor
                    lyricPaint.alpha = opaqueAlpha
                    lyricPaint.textSize = highlightTextSize
                    lyricPaint.isFakeBoldText = true
                    canvas.drawText(lyric, startX.toFloat(), lineBounds.top.toFloat(), lyricPaint)
                } else if (index == currentLine) {
                    lyricPaint.color = currentColor
                    lyricPaint.alpha = opaqueAlpha
                    lyricPaint.textSize = highlightTextSize
                    lyricPaint.isFakeBoldText = true
                    // fillMode 1 with LRC draws the whole line in currentColor; otherwise the text
                    // is drawn twice, clipped at cutX.
                    if (fillMode == 1 && currentInfo.type == LyricsDefine.LyricsType.LRC
                    ) {
                        canvas.drawText(lyric, startX.toFloat(), lineBounds.top.toFloat(), lyricPaint)
                    } else {
                        lastProgress = progressInfo.end
                        //draw light part
                        canvas.save()
                        val lineWidth = lyricPaint.measureText(lyric).toInt()
                        // cutX marks how far the fill reaches; centred text starts at (left +
                        // right − width) / 2, so a 200 px line in a 400 px view at 50 gives 100 +
                        // 100 = 200.
                        var cutX = lineBounds.left + progressInfo.end * lineWidth / 100
                        if (alignMode == Paint.Align.CENTER) {
                            cutX = ((lineBounds.right + lineBounds.left - lineWidth) / 2 +
                                    progressInfo.end * lineWidth / 100)
                        }
                        // The clip spans one row above and below the baseline so glyphs are not
                        // cut vertically.
                        clipBounds.set(
                            lineBounds.left,
                            lineBounds.top - lineHeight,
                            cutX,
                            lineBounds.top + lineHeight
                        )
                        canvas.clipRect(clipBounds)
                        canvas.drawText(lyric, startX.toFloat(), lineBounds.top.toFloat(), lyricPaint)
                        canvas.restore()
                        //draw dull part
                        lyricPaint.color = normalColor
                        canvas.save()
                        clipBounds.set(cutX, lineBounds.top - lineHeight, lineBounds.right, lineBounds.top + lineHeight)
                        canvas.clipRect(clipBounds)
                        canvas.drawText(lyric, startX.toFloat(), lineBounds.top.toFloat(), lyricPaint)
                        canvas.restore()
                    }
                } else {
                    // lyricPaint is shared by all lines, so each branch sets the colour, size and
                    // boldness itself.
                    lyricPaint.color = normalColor
                    lyricPaint.textSize = lyricTextSize
                    lyricPaint.isFakeBoldText = false
                    lyricPaint.alpha = alpha
                    canvas.drawText(lyric, startX.toFloat(), lineBounds.top.toFloat(), lyricPaint)
                }
                //shift down
                lineBounds.offset(0, lineHeight)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        // Without lyrics the touch is consumed but does nothing; with empty lyrics it is refused.
        val currentLrc = lyrics ?: return true
        if (currentLrc.sentences.isEmpty()) {
            return false
        }
        // Action codes 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP.
        if (event.action == 0) {
            // touchDownY is kept during an ongoing drag so the offset stays relative to the first
            // press.
            if (!isDragging) {
                touchDownY = event.y
            }
            scheduleAutoResume()
            return true
        } else if (event.action == 2) {
            scheduleAutoResume()
            return updateDrag(event.y)
        } else if (event.action == 1) {
            // Release ends the drag and reports selectedLine at once; the timer is cancelled so
            // the task does not report a second time.
            cancelAutoResume()
            if (isDragging) {
                isDragging = false
                val listener: OnLineChangeListener? = onLineChangeListener
                if (listener != null) {
                    listener.onLineSelected(this, selectedLine)
                    invalidate()
                }
                return true
            }
        }
        // Other actions, and a release with no drag in progress, return false.
        return false
    }
}
