/*
 * Inflated from XML, the layout builds a SkinViewDelegate from SkinResources' verdict on its
 * attributes, and the delegate reads the background id and swaps in the skin drawable immediately.
 * Later background ids reach it through setBackgroundResource, and applySkin redraws from the
 * current skin.
 */
package app.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.LinearLayoutCompat;
import app.skin3.Skinnable;

/** Skinnable LinearLayoutCompat: sets its background again from the current skin. */
public class SkinLinearLayoutCompat extends LinearLayoutCompat implements Skinnable {
    private final SkinViewDelegate skinDelegate;

    public SkinLinearLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean useSkin = SkinResources.INSTANCE.isSkinEnabled(context, attrs, 0);
        skinDelegate = new SkinViewDelegate(this, useSkin);
        skinDelegate.loadFromAttributes(attrs, 0);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        // Null only while the superclass constructor is still running, before the field is
        // assigned.
        if (skinDelegate != null) {
            skinDelegate.onSetBackgroundResource(resId);
        }
    }


    @Override
    public void applySkin() {
        if (skinDelegate != null) {
            skinDelegate.applySkinResources();
        }
    }
}
