/*
 * Stores resource ids rather than resolved values, so each applySkinResources call resolves them
 * again through the base class's getColorStateList and getDrawable. Ids come from the layout
 * attributes at inflation, then from the owning view's setter overrides, and every entry point
 * ends in applySkinResources. Throughout, 0 means "not given by resource" and is never resolved.
 */
package app.skin.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import app.skin3.SkinCompatBase;
import cn.zenrevik.kwmusiccar.skin.R;

/**
 * Keeps the text colour resources and compound drawables a TextView was given and sets them
 * again from the current skin.
 */
public class SkinCompatTextHelper extends SkinCompatBase {
    private final TextView view;
    private int textColorResId;
    private int hintColorResId;
    /**
     * Compound drawable ids. The two setters below clear the opposite pair (left/right or
     * start/end), while top and bottom serve both forms.
     */
    private int left, top, right, bottom, start, end;

    private SkinCompatTextHelper(TextView view, boolean enabled) {
        this.view = view;
        setEnabled(enabled);
    }

    public static SkinCompatTextHelper create(TextView view, boolean enabled) {
        return new SkinCompatTextHelper(view, enabled);
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = view.getContext();
        // The first pass reads the appearance reference and the drawable ids. The appearance is
        // read before the second pass so that colours set on the view itself can overwrite it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinCompatTextHelper, defStyleAttr, 0);
        int appearance;
        try {
            appearance = a.getResourceId(R.styleable.SkinCompatTextHelper_android_textAppearance, 0);
            left = a.getResourceId(R.styleable.SkinCompatTextHelper_android_drawableLeft, 0);
            top = a.getResourceId(R.styleable.SkinCompatTextHelper_android_drawableTop, 0);
            right = a.getResourceId(R.styleable.SkinCompatTextHelper_android_drawableRight, 0);
            bottom = a.getResourceId(R.styleable.SkinCompatTextHelper_android_drawableBottom, 0);
            start = a.getResourceId(R.styleable.SkinCompatTextHelper_android_drawableStart, 0);
            end = a.getResourceId(R.styleable.SkinCompatTextHelper_android_drawableEnd, 0);
        } finally {
            a.recycle();
        }
        if (appearance != 0) {
            readAppearance(context, appearance);
        }
        a = context.obtainStyledAttributes(attrs, R.styleable.SkinTextAppearance, defStyleAttr, 0);
        try {
            // A colour given in the view's attributes wins over its text appearance's; a literal
            // colour has no resource id (0), so the skin leaves it as it is.
            textColorResId = a.hasValue(R.styleable.SkinTextAppearance_android_textColor) ? a.getResourceId(R.styleable.SkinTextAppearance_android_textColor, 0) : textColorResId;
            hintColorResId = a.hasValue(R.styleable.SkinTextAppearance_android_textColorHint) ? a.getResourceId(R.styleable.SkinTextAppearance_android_textColorHint, 0) : hintColorResId;
        } finally {
            a.recycle();
        }
        applySkinResources();
    }

    private void readAppearance(Context context, int resId) {
        // Both ids are overwritten, with 0 when the appearance omits a colour, so an appearance
        // without textColor stops the skin from touching the text colour.
        TypedArray a = context.obtainStyledAttributes(resId, R.styleable.SkinTextAppearance);
        try {
            textColorResId = a.getResourceId(R.styleable.SkinTextAppearance_android_textColor, 0);
            hintColorResId = a.getResourceId(R.styleable.SkinTextAppearance_android_textColorHint, 0);
        } finally {
            a.recycle();
        }
    }

    public void onSetTextAppearance(Context context, int resId) {
        // This also replaces colour ids taken from layout attributes, so the newest appearance
        // decides what the skin reapplies.
        readAppearance(context, resId);
        applySkinResources();
    }

    public void onSetCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        // Clearing start/end sends applySkinResources down the left/right branch. For example,
        // left=7 after an earlier relative start=3 ends in
        // setCompoundDrawablesWithIntrinsicBounds(d7, ...).
        this.start = 0;
        this.end = 0;
        applySkinResources();
    }

    public void onSetCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top, int end, int bottom) {
        this.start = start;
        this.top = top;
        this.end = end;
        this.bottom = bottom;
        this.left = 0;
        this.right = 0;
        applySkinResources();
    }

    /** The text colour resource in use (0 when the text colour was not given by resource). */
    public int getSkinState() {
        return textColorResId;
    }

    @Override
    public void refreshSkin() {
        applySkinResources();
    }

    private Drawable drawable(int resId) {
        // 0 maps to null, so sides without an id are cleared in the combined calls below.
        return resId == 0 ? null : getDrawable(view.getContext(), resId);
    }

    public void applySkinResources() {
        Context context = view.getContext();
        // A null ColorStateList leaves the current colour in place.
        if (textColorResId != 0) {
            ColorStateList colors = getColorStateList(context, textColorResId);
            if (colors != null) {
                view.setTextColor(colors);
            }
        }
        if (hintColorResId != 0) {
            ColorStateList colors = getColorStateList(context, hintColorResId);
            if (colors != null) {
                view.setHintTextColor(colors);
            }
        }
        // Relative ids win when start or end is set: start=5 with the rest 0 sets (d5, null, null,
        // null) in relative form. With all six at 0 nothing is called, so drawables set as
        // Drawable objects stay. These Drawable overloads are not the int overloads the views
        // override, so the call does not loop back into the helper.
        if (start != 0 || end != 0) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable(start), drawable(top), drawable(end), drawable(bottom));
        } else if (left != 0 || top != 0 || right != 0 || bottom != 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(drawable(left), drawable(top), drawable(right), drawable(bottom));
        }
    }
}
