/*
 * Base dialog that reports its lifecycle to MainActivityDialogHelper and to the AppHooks held in
 * AppConfigHolder.impl, and sizes and positions its window when shown. Creation, attach and detach
 * go to the hooks, while cancel and dismiss notify the helper. show() runs a fixed sequence: a
 * possible veto by the helper, the before hook, the framework show, the after hook, window
 * attribute adjustment, sizing from getDialogSize, then horizontal centering.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.config2.AppConfigHolder;
import app.config2.AppHooks;
import app.main.DialogPositioner;

import kotlin.Pair;

/**
 * 模块功能：弹窗的基类，SkinDialog、BigMessageDialog 均继承本类
 Dialog
 |
 BaseDialog
 |
 SkinDialog
 |
 BigMessageDialog
 */
public class BaseDialog extends Dialog {
    private final Context context;

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Runs inside the superclass constructor chain, so onDialogCreated receives this before
        // any subclass field initializers or constructor bodies have run.
        registerDialog();
    }

    @Override
    public void cancel() {
        super.cancel();
        MainActivityDialogHelper.cancelDialog(context, this);
    }

    @Override
    public void dismiss() {
        // A failure in the framework dismiss is swallowed so the helper below is still told the
        // dialog is gone.
        try {
            super.dismiss();
        } catch (Exception e) {

        }
        MainActivityDialogHelper.dismissDialog(context, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppConfigHolder.impl.onDialogAttached(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            dismiss();
        } catch (Exception e) {

        }
        AppConfigHolder.impl.onDialogDetached(this);
    }

    @Override
    public void show() {
        if (!MainActivityDialogHelper.canDialogShow(context, this)) {
            return; // 弹窗展示受限
        }
        AppHooks cfg = AppConfigHolder.impl;

        cfg.beforeDialogShow(this);

        Pair<Integer, Integer> ret = null;
        super.show();

        cfg.afterDialogShow(this);
        // 设置window内容部分宽度和高度
        Window win = this.getWindow();
        if (win != null) {
            WindowManager.LayoutParams attributes = win.getAttributes();
            attributes = cfg.adjustWindowAttributes(attributes, this);
            attributes.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            win.getDecorView().setPadding(0, 0, 0, 0);
            // Subclasses must override getDialogSize, since this line runs whenever a window
            // exists and the base body throws a NullPointerException.
            ret = this.getDialogSize();
            win.setAttributes(attributes);

            DialogPositioner.setSize(this, ret.getFirst(), ret.getSecond());
        }
        DialogPositioner.centerHorizontally(this);
    }

    private void registerDialog() {
        AppHooks cfg = AppConfigHolder.impl;
        cfg.onDialogCreated(this);
    }

    protected Pair<Integer, Integer> getDialogSize() {
        throw null;
    }
}
