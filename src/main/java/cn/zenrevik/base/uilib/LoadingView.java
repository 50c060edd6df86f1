/*
 * Draws a centered, evenly spaced row of vertical rounded bars whose lengths swing between
 * minLength and maxLength, each bar starting its swing staggerDelay ms after the previous one.
 * Each bar is a LineAnimator with its own ValueAnimator; every animation frame recomputes that
 * bar's endpoints and invalidates the view, and onDraw strokes all bars with one shared Paint.
 * startLoading and stopLoading drive the animators, and the animating flag lets onAttachedToWindow
 * restart them after a detach. applySkin re-resolves the color resource, and the new color shows
 * on the next draw.
 */
package cn.zenrevik.base.uilib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.zenrevik.autolite.R;

import java.util.ArrayList;
import java.util.List;

import app.skin3.Skinnable;
import skin2.ResourceHelper;
import logging.Logger2;

public class LoadingView  extends View implements Skinnable{

    /**
     * 竖线数量
     */
    private int lineCount;
    /**
     * 竖线宽度
     */
    private int lineWidth;
    /**
     * 竖线之间的间距
     */
    private int lineSpacing;
    /**
     * 竖线最大高度
     */
    private int maxLength;
    /**
     * 竖线最小高度
     */
    private int minLength;
    /**
     * 竖线高度变化需要的时间
     */
    private int animDuration;
    /**
     * 颜色
     */
    private int lineColor;
    /**
     * 颜色id
     */
    private int colorResId = 0;

    /**
     * 错开播放动画的时间
     */
    private int staggerDelay;
    private List<LineAnimator> lines = new ArrayList<>();
    private Paint paint;

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index within the LoadingView styleable. Defaults: 5 bars, 10 px
        // wide, 20 px apart, 20 to 100 px long, 1000 ms per swing, 200 ms stagger.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        staggerDelay = arr.getInt(1, 200);
        animDuration = arr.getInt(2, 1000);
        lineCount = arr.getInt(0, 5);
        lineWidth = arr.getDimensionPixelOffset(4, 10);
        maxLength = arr.getDimensionPixelOffset(5, 100);
        minLength = arr.getDimensionPixelOffset(6, 20);
        lineSpacing = arr.getDimensionPixelOffset(7, 20);
        colorResId = arr.getResourceId(3, 0);
        // A missing color attribute reads as 0 and is replaced by a fixed resource id, so
        // applySkin always has a resource to look up.
        if (colorResId == 0) {
            // 默认颜色资源
            colorResId = 2131034128;
        }
        lineColor = ResourceHelper.getColor( colorResId);
        arr.recycle();

        // Bars are created last because each LineAnimator copies the lengths, duration and stagger
        // into its animator when constructed; later changes to those fields do not reach existing
        // animators.
        initPaint();
        for (int i = 0; i < lineCount; i++) {
            lines.add(new LineAnimator(i));
        }
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(lineColor);
        // Round caps extend each end by half the stroke width, so a bar's drawn length is its
        // animated length plus lineWidth.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
    }

    @Override
    public void applySkin() {
        lineColor = ResourceHelper.getColor( colorResId);
        Logger2.info("LoadingView","applySkin: "+lineColor);
        paint.setColor(lineColor);
    }

    private boolean animating;

    public boolean isAnimating() {
        return animating;
    }

    /**
     * The flag changes only inside the loop, so with zero bars it keeps its previous value.
     */
    public void stopLoading() {
        for (LineAnimator line : lines) {
            line.endAnimation();
            animating = false;
        }
    }

    public void startLoading() {
        for (LineAnimator line : lines) {
            line.startAnimation();
            animating = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (LineAnimator line : lines) {
            canvas.drawLine(line.getStartX(), line.getStartY(), line.getEndX(), line.getEndY(), paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        for (LineAnimator line : lines) {
            line.setSize(w, h);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching ends the animators but leaves animating set, so a view reattached while
        // loading resumes here.
        if (animating) {
            for (LineAnimator line : lines) {
                line.startAnimation();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        for (LineAnimator line : lines) {
            line.endAnimation();
        }
        super.onDetachedFromWindow();
    }

    class LineAnimator implements ValueAnimator.AnimatorUpdateListener {

        private float startX;
        private float endX;
        private float startY;
        private float endY;
        private ValueAnimator animator;
        private int index;
        private int width;
        private int height;

        public LineAnimator(int index) {
            this.index = index;
            initAnimator();
        }

        private void initAnimator() {
            // Goes min to max to min in one pass of animDuration and repeats forever; with REVERSE
            // the backward pass retraces the same curve. Bar i waits i * staggerDelay before its
            // first pass, e.g. 800 ms for bar 4 with the defaults.
            animator = ValueAnimator.ofFloat(minLength, maxLength, minLength);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(animDuration);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.addUpdateListener(this);
            animator.setStartDelay(index * staggerDelay);
        }

        private void updateGeometry(float animVal) {
            // Centers the block horizontally: with width 200 and the defaults, bars plus gaps take
            // 4*20 + 5*10 = 130 px, so the margin is 35 and bar 2 sits at x = 30*2 + 35 = 95. The
            // arithmetic is integer, so an odd remainder is truncated. Vertically, height 120 and
            // length 20 give y from 50 to 70.
            startX = (lineWidth + lineSpacing) * index + (width - (lineCount - 1) * lineSpacing - lineCount * lineWidth) / 2;
            endX = startX;
            startY = (height - animVal) / 2f;
            endY = startY + animVal;
        }

        public void setSize(int w, int h) {
            height = h;
            width = w;
            // Uses minLength so bars are placed and visible before any animation frame arrives;
            // until the first size change, width and height are 0.
            updateGeometry(minLength);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float animVal = (float) animation.getAnimatedValue();
            updateGeometry(animVal);
            // Each bar invalidates the whole view; the next onDraw redraws every bar from its
            // latest endpoints.
            invalidate();
        }

        public void endAnimation() {
            animator.end();
        }

        public float getEndX() {
            return endX;
        }

        public float getEndY() {
            return endY;
        }

        public float getStartX() {
            return startX;
        }

        public float getStartY() {
            return startY;
        }

        public void startAnimation() {
            animator.start();
        }
    }
}
