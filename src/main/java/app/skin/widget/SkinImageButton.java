/*
 * Background and image both go through a single delegate. It reads the layout attributes once the
 * skin flag is known and receives each later setBackgroundResource or setImageResource id;
 * applySkin asks it to reapply skin resources.
 */
package app.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageButton;
import app.skin3.Skinnable;

/** Skinnable AppCompatImageButton: sets its background and image again from the current skin. */
public class SkinImageButton extends AppCompatImageButton implements Skinnable {
    private final SkinViewDelegate skinDelegate;

    public SkinImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean useSkin = SkinResources.INSTANCE.isSkinEnabled(context, attrs, 0);
        skinDelegate = new SkinViewDelegate(this, useSkin);
        skinDelegate.loadFromAttributes(attrs, 0);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        // Null while super(context, attrs) runs; setter calls from the superclass constructor then
        // do only the platform work.
        if (skinDelegate != null) {
            skinDelegate.onSetBackgroundResource(resId);
        }
    }


    @Override
    public void setImageResource(int resId) {
        // Only the id form is tracked; setImageDrawable or setImageBitmap bypass the delegate.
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
