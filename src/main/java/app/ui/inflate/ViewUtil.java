/*
 * Reports whether a view has an OnClickListener attached, via View.hasOnClickListeners.
 */
package app.ui.inflate;

import android.view.View;

public class ViewUtil {

    public static boolean hasClickListener(View view) {
        return view.hasOnClickListeners();
    }

}
