/*
 * Empty subclass of PopupWindow that adds no members or behavior of its own.
 */
package app.logupload;

import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {
}
