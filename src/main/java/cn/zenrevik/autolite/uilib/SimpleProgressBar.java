/*
 * Draws a pill-shaped bar in one fill colour and fades the part past the current progress by
 * compositing a translucent mask over it with DST_IN. The constructor sets default paints, reads
 * two colour resource ids and applies them through applySkin, which can run again to re-resolve
 * them. onSizeChanged caches the size, track rectangle and radius that onDraw uses, and a mode
 * field chooses what onDraw paints.
 */
package cn.zenrevik.autolite.uilib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import cn.zenrevik.autolite.R;

import app.skin3.Skinnable;
import skin2.ResourceHelper;

public class SimpleProgressBar extends View implements Skinnable {
    /**
     * Fraction of the width drawn in full colour, kept within 0..1 by setProgress.
     */
    private float progress = 0;
    private final Paint fillPaint;
    private final Paint maskPaint;
    private final RectF clipRect = new RectF();
    private RectF trackRect;
    private final PorterDuffXfermode xferMode;
    private int viewWidth, viewHeight;
    private float cornerRadius;
    /**
     * Selects the drawing in onDraw: 1 is progress, 2 is a fully faded track, 4 is a solid track,
     * and 0 or any other value draws nothing. setProgress sets 1 and setIndeterminate sets 2 or 4.
     */
    private int mode = 1;
    /**
     * Colour resource ids; 0 means none was given, and the paint then keeps its current colour.
     */
    private int trackColorRes = 0;
    private int progressColorRes = 0;

    public SimpleProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The software layer gives the view its own bitmap, so the DST_IN mask in drawProgress
        // changes only pixels this view drew.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int deepColor = Color.parseColor("#FFFFDF1F");
        fillPaint.setColor(deepColor);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.parseColor("#99000000"));

        xferMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        mode = 1;
        readAttributes(context, attrs, defStyleAttr);
        applySkin();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mode) {
            case 1:
                // Converts the fraction to pixels. For example, 0.25 on a 200 px view keeps the
                // first 50 px solid.
                drawProgress(canvas, progress * viewWidth);
                break;
            case 2:
                // A zero fill width masks the whole track, so the entire bar appears faded.
                drawProgress(canvas, 0);
                break;
            case 4:
                canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, fillPaint);
                break;
            case 0:
            default:
                break;
        }
    }

    private void drawProgress(Canvas canvas, float fillWidth) {
        int saveCount = canvas.save();

        //background
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, fillPaint);

        //foreground
        maskPaint.setXfermode(xferMode);
        // Over this rectangle, DST_IN keeps the track's colour but multiplies its alpha by the
        // mask paint's alpha. This fades everything to the right of fillWidth.
        clipRect.set(fillWidth, 0, viewWidth , viewHeight);
        canvas.drawRect(clipRect, maskPaint);
        // Cleared so that later plain draws with maskPaint are not composited.
        maskPaint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Half the height makes the ends semicircles; a 24 px tall bar gets radius 12.
        cornerRadius = viewHeight >> 1;
        trackRect = new RectF(0, 0, viewWidth, viewHeight);
    }

    public void setIndeterminate(boolean indeterminate) {
        if (indeterminate) {
            this.mode = 2;
        } else {
            this.mode = 4;
        }
        invalidate();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Index 0 is the track colour and index 1 the progress colour; a missing attribute yields
        // 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleProgressBar);
        if (a != null) {
            trackColorRes = a.getResourceId(0, 0);
            progressColorRes = a.getResourceId(1, 0);
            a.recycle();
        }
    }

    public void setTrackColorRes(int res) {
        trackColorRes = res;
        if(res != 0) setFillColor(ResourceHelper.getColor(res));

    }

    private void setFillColor(@ColorInt int color) {
        if (fillPaint != null) {
            fillPaint.setColor(color);
            invalidate();
        }
    }

    private void setMaskColor(@ColorInt int color) {
        if (maskPaint != null) {
            maskPaint.setColor(color);
            invalidate();
        }
    }

    public void setProgress(float progress) {
        mode = 1;
        // Clamps to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
        if (progress > 1) {
            this.progress = 1;
        } else if (progress < 0) {
            this.progress = 0;
        } else {
            this.progress = progress;
        }
        invalidate();
    }

    @Override
    public void applySkin() {
        // Re-resolves both colour ids through ResourceHelper so that a new skin takes effect.
        // Because of DST_IN, only the mask colour's alpha is visible.
        setTrackColorRes(trackColorRes);
        if(progressColorRes!=0)
            setMaskColor(ResourceHelper.getColor(progressColorRes));
    }
}
