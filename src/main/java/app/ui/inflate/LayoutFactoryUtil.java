/*
 * Installs a Factory2 on the given inflater; Android allows this only once per inflater, and a
 * second call throws IllegalStateException.
 */
package app.ui.inflate;

import android.view.LayoutInflater;

public final class LayoutFactoryUtil {
    public static void setLayoutFactory(LayoutInflater layoutInflater, LayoutInflater.Factory2 factory2) {
        layoutInflater.setFactory2(factory2);
    }
}
