package skinwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.skin.SkinLayoutInflater;
import cn.zenrevik.kwmusiccar.base.app.ViewCreator;

/**
 * Gives framework widgets written with their full class name ("android.widget.TextView") the same
 * skinnable replacements as their short tags.
 */
public class SkinWidgetInflater implements ViewCreator {
    private final SkinLayoutInflater shortTags = new SkinLayoutInflater();

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        if (name.startsWith("android.widget.") || name.startsWith("android.view.")) {
            return shortTags.createView(context, name.substring(name.lastIndexOf('.') + 1), attrs);
        }
        return null;
    }
}
