/*
 * Each skinnable widget owns one delegate, which stores resource ids taken from XML or from its
 * setters. Every time applySkinResources runs, it turns the nonzero ids into drawables through the
 * base class's getDrawable. loadFromAttributes reads the ids and applies them at once. The setter
 * hooks, refreshSkin and applySkin all end in the same apply step, which only touches the kinds of
 * drawable the view can hold.
 */
package app.skin.widget;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.skin3.SkinCompatBase;
import cn.zenrevik.kwmusiccar.skin.R;

/**
 * Keeps the drawable resources a view was given (background; an ImageView's source; a
 * ProgressBar's progress drawables) and sets them again from the current skin.
 */
public class SkinViewDelegate extends SkinCompatBase {
    private final View view;
    /**
     * 0 means no resource, and applySkinResources skips it.
     */
    private int backgroundResId;
    private int srcResId;
    private int progressResId;
    private int indeterminateResId;

    public SkinViewDelegate(View view, boolean enabled) {
        this.view = view;
        setEnabled(enabled);
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // Each styleable gets its own TypedArray, which is recycled in finally even if a read
        // throws.
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.SkinBackgroundHelper, defStyleAttr, 0);
        try {
            backgroundResId = a.getResourceId(R.styleable.SkinBackgroundHelper_android_background, 0);
        } finally {
            a.recycle();
        }
        if (view instanceof ImageView) {
            a = view.getContext().obtainStyledAttributes(attrs, R.styleable.SkinCompatImageView, defStyleAttr, 0);
            try {
                // srcCompat wins over android:src. A layout that gives only android:src falls back
                // to that id, and with neither set the id stays 0.
                srcResId = a.getResourceId(R.styleable.SkinCompatImageView_srcCompat,
                        a.getResourceId(R.styleable.SkinCompatImageView_android_src, 0));
            } finally {
                a.recycle();
            }
        }
        if (view instanceof ProgressBar) {
            a = view.getContext().obtainStyledAttributes(attrs, R.styleable.SkinCompatProgressBar, defStyleAttr, 0);
            try {
                progressResId = a.getResourceId(R.styleable.SkinCompatProgressBar_android_progressDrawable, 0);
                indeterminateResId = a.getResourceId(R.styleable.SkinCompatProgressBar_android_indeterminateDrawable, 0);
            } finally {
                a.recycle();
            }
        }
        // The ids are applied before returning, so they are resolved against the skin before the
        // view is first drawn.
        applySkinResources();
    }

    public void init(AttributeSet attrs, int defStyleAttr) {
        loadFromAttributes(attrs, defStyleAttr);
    }

    public void onSetBackgroundResource(int resId) {
        // A 0 id is stored too, after which the apply step leaves the background alone.
        backgroundResId = resId;
        applySkinResources();
    }

    public void setBackgroundResource(int resId) {
        onSetBackgroundResource(resId);
    }

    public void onSetImageResource(int resId) {
        srcResId = resId;
        applySkinResources();
    }

    @Override
    public void refreshSkin() {
        applySkinResources();
    }

    public void applySkin() {
        applySkinResources();
    }

    public void applySkinResources() {
        if (backgroundResId != 0) {
            Drawable background = getDrawable(view.getContext(), backgroundResId);
            if (background != null) {
                // setBackground can take padding from the new drawable, so the padding is read
                // first and put back afterwards.
                int left = view.getPaddingLeft();
                int top = view.getPaddingTop();
                int right = view.getPaddingRight();
                int bottom = view.getPaddingBottom();
                view.setBackground(background);
                view.setPadding(left, top, right, bottom);
            }
        }
        // This runs only for an ImageView with a recorded id; a zero id keeps whatever image the
        // view already has.
        if (srcResId != 0 && view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(getDrawable(view.getContext(), srcResId));
        }
        if (view instanceof ProgressBar) {
            ProgressBar bar = (ProgressBar) view;
            if (progressResId != 0) {
                bar.setProgressDrawable(getDrawable(view.getContext(), progressResId));
            }
            if (indeterminateResId != 0) {
                bar.setIndeterminateDrawable(getDrawable(view.getContext(), indeterminateResId));
            }
        }
    }
}
