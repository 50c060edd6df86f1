package app.display2;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

/**
 * Small view bindings of the dialogs: a view that closes its dialog, a text to show.
 */
public final class ViewBinder {
    private ViewBinder() {
    }

    public static void bindDismiss(final Dialog dialog, View view) {
        if (view != null) {
            view.setOnClickListener(v -> dialog.dismiss());
        }
    }

    public static void setText(CharSequence text, TextView view) {
        if (view != null) {
            view.setText(text);
        }
    }
}
