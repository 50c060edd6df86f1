/*
 * ConstraintLayout that takes part in skinning. The constructor asks SkinResources whether
 * skinning is on for these attributes, stores that flag as a view tag, and passes it to a
 * SkinViewDelegate. Later background resources, changes to the flag tag, and applySkin calls are
 * all forwarded to that delegate.
 */
package skin.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.skin.widget.SkinResources;
import app.skin.widget.SkinViewDelegate;

import app.skin3.Skinnable;

import cn.zenrevik.kwmusiccar.skin.R;

public class SkinConstraintLayout extends ConstraintLayout implements Skinnable {
    private final SkinViewDelegate skinDelegate;

    public SkinConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        boolean enableSkin = SkinResources.INSTANCE.isSkinEnabled(context, attrs, defStyleAttr);
        // Calls super.setTag directly, bypassing this class's override while skinDelegate is still
        // unassigned.
        super.setTag(R.id.enable_skin_tag, enableSkin);
        skinDelegate = new SkinViewDelegate(this, enableSkin);
        skinDelegate.init(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        // skinDelegate is final but stays null until the constructor body assigns it, so an
        // override reached from the superclass constructor would otherwise dereference null.
        if (skinDelegate != null) {
            skinDelegate.applySkin();
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);

        if (skinDelegate != null) {
            skinDelegate.setBackgroundResource(resid);
        }
    }

    @Override
    public void setTag(int key, Object tag) {
        super.setTag(key, tag);

        // Only the skin flag key with a Boolean value reaches the delegate. For example,
        // setTag(R.id.enable_skin_tag, false) disables skinning and reapplies, while other keys
        // only go to the superclass.
        if (key == R.id.enable_skin_tag && tag instanceof Boolean) {
            boolean enable = (boolean) tag;
            if (skinDelegate != null) {
                skinDelegate.setEnabledAndApply(enable);
            }
        }
    }
}
