/*
 * Draws a vertical scroll bar as a rounded track with a rounded thumb. The host sets the thumb's
 * size with setThumbRatio and its position with setScrollOffset. Dragging the thumb turns its
 * pixel movement into a content offset through scrollScale and sends it to the ScrollCallback.
 * Track and thumb colours come from layout attributes, with fallbacks, and applySkin applies them
 * again.
 */
package cn.zenrevik.autolite.ui.view.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import cn.zenrevik.autolite.R;
import skin2.ResourceHelper;
import app.skin3.Skinnable;

public class CommonScrollBar extends View implements Skinnable {

    /** Told when the thumb is dragged, to move the content by the same amount. */
    public interface ScrollBarListener {
        void scrollContentBy(float yDiff);
    }
    private RectF trackRect;
    private RectF thumbRect;
    private Paint thumbPaint;
    private Paint trackPaint;
    private int scrollOffset = 0;
    /**
     * Thumb height in pixels. It keeps this starting value until setThumbRatio resizes it, and it
     * never goes below minThumbHeight after that.
     */
    private float thumbHeight = 300f;
    private float minThumbHeight = 3;
    /**
     * Last ratio passed to setThumbRatio. A repeat call with the same ratio returns early, so
     * scrollScale is not recomputed even if scrollRange has changed.
     */
    private float thumbRatio = 1f;
    private ScrollCallback scrollCallback;
    private float lastTouchY;
    private boolean dragging = false;
    /**
     * Content pixels scrolled for each pixel the thumb moves along the track.
     */
    private float scrollScale = 1;
    /**
     * A thumb shorter than this gets a touch zone of this height, centred on the thumb.
     */
    private int minTouchHeight = 80;
    /**
     * Largest content offset sent in a single scrollBy call during a drag.
     */
    private int scrollStep = 6000;

    private int trackColorRes = 0;
    private int thumbColorRes = 0;

    public CommonScrollBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.CommonScrollBar);
            // Entries 2 and 4 of the styleable are read as resource ids; 0 means the attribute was
            // not set.
            trackColorRes = a.getResourceId(2, 0);
            thumbColorRes = a.getResourceId(4, 0);
            a.recycle();
        }
        trackRect = new RectF();
        thumbRect = new RectF();

        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        trackPaint.setStrokeWidth(1);

        thumbPaint = new Paint();
        thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        thumbPaint.setStrokeWidth(1);

        applySkin();
    }

    @Override
    public void applySkin() {
        // A 0 id is replaced and stored, so later applySkin calls reuse the fallback: transparent
        // for the track, a fixed colour resource for the thumb.
        if (trackColorRes == 0) {
            trackColorRes = android.R.color.transparent;
        }
        trackPaint.setColor(ResourceHelper.getColor(trackColorRes));
        if (thumbColorRes == 0) {
            thumbColorRes = 2131034132;
        }
        thumbPaint.setColor(ResourceHelper.getColor(thumbColorRes));
        invalidate();
    }

    /**
     * y is in view coordinates; padding is subtracted to compare it with scrollOffset. Example:
     * thumbHeight 40, minTouchHeight 80 and scrollOffset 100 give a centre of 120, which accepts y
     * from 80 to 160.
     */
    public boolean isPointInThumb(float y) {
        y = y - getPaddingTop();
        if (thumbHeight > minTouchHeight) {
            return y >= scrollOffset && y <= scrollOffset + thumbHeight;
        } else {
            final float space = minTouchHeight / 2.0f;
            float thumbCenter = thumbHeight / 2.0f + scrollOffset;
            return y >= thumbCenter - space && y <= thumbCenter + space;
        }
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
        invalidate();
    }

    /**
     * 设置滑块高度
     *
     * @param refreshRatio 周边容器可见部分/列表总高度的比值
     */
    public void setThumbRatio(float refreshRatio, int scrollRange) {
        if (thumbRatio == refreshRatio) {
            return;
        }
        this.thumbRatio = refreshRatio;
        // The height is the content area times the ratio, truncated to an int. Example: a measured
        // height of 600, no padding and a ratio of 0.25 give 150.
        thumbHeight = (int) ((getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) * refreshRatio);
        if (thumbHeight < minThumbHeight) {
            thumbHeight = minThumbHeight;
        }
        thumbRect.bottom = thumbRect.top + thumbHeight;
        // Example: a scrollRange of 3000 over a 600px track gives 5 content pixels per thumb
        // pixel. This uses the measured height, so it only gives a real value after the view has
        // been measured.
        scrollScale = scrollRange * 1.0f / (getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(trackRect, 13.0f, 13.0f, trackPaint);
        // The thumb rectangle stays at the top; the canvas is shifted by scrollOffset to place it.
        canvas.translate(0, scrollOffset);
        canvas.drawRoundRect(thumbRect, 13.0f, 13.0f, thumbPaint);

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The half-pixel inset keeps the 1px stroke inside the view bounds.
        float right = getMeasuredWidth() - getPaddingEnd() - 0.5f;
        float left = getPaddingStart() + 0.5f;
        // Both rectangles are rebuilt on every measure from the current thumbHeight and padding.
        thumbRect = new RectF(left, getPaddingTop(), right, thumbHeight + getPaddingTop());

        trackRect = new RectF(left, getPaddingTop(), right, getMeasuredHeight() - getPaddingBottom());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts only when the touch lands in the thumb, but every touch is still
                // consumed because the method returns true.
                if (isPointInThumb(event.getY())) {
                    dragging = true;
                } else {
                    dragging = false;
                }
                float mLastMotionY = event.getY();
                lastTouchY = mLastMotionY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float moveY = event.getY() - lastTouchY;

                    // Limits downward movement so the thumb's bottom stays within the measured
                    // height.
                    if (scrollOffset + moveY + thumbHeight > getMeasuredHeight()) {
                        moveY = getMeasuredHeight() - scrollOffset - thumbHeight;
                    }
                    // Example: moving 10px with scrollScale 5 gives 50.
                    float offsetY = moveY * scrollScale;
                    lastTouchY = event.getY();

                    // Split large jumps into step-sized scrolls posted 20 ms apart
                    if (Math.abs(offsetY) > scrollStep) {
                        final int arraySize = Math.abs((int) Math.floor(offsetY / scrollStep));
                        final int sign = (offsetY >= 0 ? 1 : -1);
                        for (int i = 0; i < arraySize; i++) {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // scrollCallback is used without a null check, so it must be
                                    // set before the user can drag.
                                    scrollCallback.scrollBy(sign * scrollStep);
                                }
                            }, i * 20);
                        }
                        scrollCallback.scrollBy(offsetY - sign * scrollStep * arraySize);
                    } else {
                        scrollCallback.scrollBy(offsetY);
                    }
                }
                break;
            default:
                // Any other action, such as up or cancel, ends the drag and clears the last touch
                // position.
                lastTouchY = 0;
                dragging = false;
                break;
        }
        return true;
    }

    public void setScrollCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    public interface ScrollCallback {
        void scrollBy(float offset);
    }

}
