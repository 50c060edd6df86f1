/*
 * The constructor passes the SkinResources verdict to a SkinViewDelegate. Since a spinner is
 * neither an ImageView nor a ProgressBar, the delegate reads and skins only the background id.
 * setBackgroundResource updates it, and applySkin resolves it again.
 */
package app.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatSpinner;
import app.skin3.Skinnable;

/** Skinnable AppCompatSpinner: sets its background again from the current skin. */
public class SkinSpinner extends AppCompatSpinner implements Skinnable {
    private final SkinViewDelegate skinDelegate;

    public SkinSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean useSkin = SkinResources.INSTANCE.isSkinEnabled(context, attrs, 0);
        skinDelegate = new SkinViewDelegate(this, useSkin);
        skinDelegate.loadFromAttributes(attrs, 0);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        // The delegate is skipped only during superclass construction, when the field is not yet
        // set.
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
