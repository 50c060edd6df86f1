package cn.zenrevik.kwmusiccar.base.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import skin.SkinManager;

/**
 * Creates a view for a layout tag: first through the skin view creators (the skinnable
 * replacements), otherwise the plain view by its class name.
 */
public class SkinViewCreator {
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        for (ViewCreator creator : SkinManager.getInstance().getViewCreators()) {
            View view = creator.createView(context, name, attrs);
            if (view != null) {
                return view;
            }
        }
        return createViewFromTag(context, name, attrs);
    }

    private View createViewFromTag(Context context, String name, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if ("view".equals(name)) {
            name = attrs.getAttributeValue(null, "class");
        }
        try {
            if (name.indexOf('.') >= 0) {
                return inflater.createView(name, null, attrs);
            }
            for (String prefix : PREFIXES) {
                try {
                    return inflater.createView(name, prefix, attrs);
                } catch (ClassNotFoundException | InflateException ignored) {
                    // try the next package
                }
            }
        } catch (ClassNotFoundException | InflateException ignored) {
            // left to the LayoutInflater
        }
        return null;
    }
}
