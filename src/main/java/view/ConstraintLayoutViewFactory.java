/*
 * Maps the fully qualified ConstraintLayout tag to a SkinConstraintLayout built with the same
 * context and attributes; it returns null for any other name.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrevik.kwmusiccar.base.app.ViewCreator;
import skin.view.SkinConstraintLayout;

public class ConstraintLayoutViewFactory implements ViewCreator {

    @Override
    public View createView(Context context, String name, AttributeSet set) {
        // Matching uses the full class name, so a short or differently packaged tag falls through
        // to null.
        switch (name) {
            case "androidx.constraintlayout.widget.ConstraintLayout": {
                return new SkinConstraintLayout(context, set);
            }
        }
        return null;
    }
}
