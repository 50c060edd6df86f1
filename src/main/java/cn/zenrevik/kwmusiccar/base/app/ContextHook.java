/*
 * Lets a hook supply a different Context for inflating one view.
 */
package cn.zenrevik.kwmusiccar.base.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface ContextHook {
    Context wrapContext(Context context, View attachView, AttributeSet attrs);
}
