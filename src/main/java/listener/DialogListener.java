/*
 * Receives show, cancel and dismiss events for a KwDialog, each passing the dialog involved.
 */
package listener;

import cn.zenrevik.autolite.ui.view.KwDialog;

import events.Listener;

public interface DialogListener extends Listener {
    void onDialogShow(KwDialog dialog);

    void onDialogCancel(KwDialog dialog);

    void onDialogDismiss(KwDialog dialog);
}
