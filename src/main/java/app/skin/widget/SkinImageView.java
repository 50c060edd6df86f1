/*
 * The constructor passes SkinResources' verdict on its attributes to a SkinViewDelegate, which
 * records the background and image resource ids and applies their skin drawables at once. Both
 * resource setters forward new ids to it, and applySkin makes it resolve them again.
 */
package app.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;
import app.skin3.Skinnable;

/** Skinnable AppCompatImageView: sets its background and image again from the current skin. */
public class SkinImageView extends AppCompatImageView implements Skinnable {
    private final SkinViewDelegate skinDelegate;

    public SkinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean useSkin = SkinResources.INSTANCE.isSkinEnabled(context, attrs, 0);
        skinDelegate = new SkinViewDelegate(this, useSkin);
        skinDelegate.loadFromAttributes(attrs, 0);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        // The final field is still null while the superclass constructor runs, so any call
        // reaching this override from there skips the delegate.
        if (skinDelegate != null) {
            skinDelegate.onSetBackgroundResource(resId);
        }
    }


    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (skinDelegate != null) {
            skinDelegate.onSetImageResource(resId);
        }
    }

    @Override
    public void applySkin() {
        if (skinDelegate != null) {
            skinDelegate.applySkinResources();
        }
    }
}
