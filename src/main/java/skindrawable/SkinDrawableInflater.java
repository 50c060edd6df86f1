package skindrawable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrevik.kwmusiccar.base.app.ViewCreator;

/**
 * The view creator for views that are skinned through their drawables alone (material and card
 * widgets). None of those widgets is in this build, so no tag is replaced and the view is created
 * as it is.
 */
public class SkinDrawableInflater implements ViewCreator {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        return null;
    }
}
