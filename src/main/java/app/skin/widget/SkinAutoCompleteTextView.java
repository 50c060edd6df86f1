/*
 * The useSkin flag comes from SkinResources for this view's attributes and goes to both helpers,
 * which are built only after super(context, attrs) returns. Each setter override lets the platform
 * act first, then passes the resource id to a helper; the text helper stores it and applies it
 * again from the skin straight away. applySkin, the Skinnable hook, refreshes the background
 * through the delegate before the text colours and compound drawables.
 */
package app.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import app.skin3.Skinnable;

/** Skinnable AppCompatAutoCompleteTextView: sets its background, text colours and compound drawables again from the current skin. */
public class SkinAutoCompleteTextView extends AppCompatAutoCompleteTextView implements Skinnable {
    private final SkinViewDelegate skinDelegate;
    private final SkinCompatTextHelper textHelper;

    public SkinAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean useSkin = SkinResources.INSTANCE.isSkinEnabled(context, attrs, 0);
        skinDelegate = new SkinViewDelegate(this, useSkin);
        skinDelegate.loadFromAttributes(attrs, 0);
        textHelper = SkinCompatTextHelper.create(this, useSkin);
        textHelper.loadFromAttributes(attrs, 0);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        // While super(context, attrs) runs the final fields are still null, so a setter reached
        // from the superclass constructor does only the platform work.
        if (skinDelegate != null) {
            skinDelegate.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (textHelper != null) {
            textHelper.onSetTextAppearance(context, resId);
        }
    }

    /**
     * Only resource-id calls are tracked; drawables passed as Drawable objects go to no helper.
     */
    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        if (textHelper != null) {
            textHelper.onSetCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top, int end, int bottom) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        if (textHelper != null) {
            textHelper.onSetCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        }
    }

    @Override
    public void applySkin() {
        if (skinDelegate != null) {
            skinDelegate.applySkinResources();
        }
        if (textHelper != null) {
            textHelper.applySkinResources();
        }
    }
}
