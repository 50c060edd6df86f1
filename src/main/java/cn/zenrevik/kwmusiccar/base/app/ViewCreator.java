/*
 * Contract for building a view from a context, tag name and attributes.
 */
package cn.zenrevik.kwmusiccar.base.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface ViewCreator {
    View createView(Context context, String viewName, AttributeSet attrs);
}
