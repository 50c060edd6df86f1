/*
 * Tells whether the soft keyboard seems to be showing for a view's window, and hands an EditText
 * to the app config holder to be watched.
 */
package cn.zenrevik.base.util;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.widget.EditText;

import java.lang.ref.WeakReference;

import app.config2.AppConfigHolder;

public class KeyboardUtils {

    public static boolean isKeyboardVisible(View rootView) {
        if (rootView == null) return false;

        // API 30 (R) 开始，新的方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsets insets = rootView.getRootWindowInsets();
            // If the root insets are null, the code falls through to the visible-frame check
            // below.
            if (insets != null) {
                return insets.isVisible(WindowInsets.Type.ime());
            }
        }

        // 老版本的经典方式
        Rect r = new Rect();
        // 获取当前窗口可视区域边界
        rootView.getWindowVisibleDisplayFrame(r);

        // 获取 decorView 高度
        if (rootView.getRootView() == null) return false;
        // Example: a 2000 px root view whose visible frame ends at 1600 hides 400 px, which is
        // above the 300 px threshold, so the keyboard counts as shown.
        int screenHeight = rootView.getRootView().getHeight();
        if (screenHeight == 0) return false;

        // 计算底部被挡住的高度
        int keypadHeight = screenHeight - r.bottom;

        // 如果高度大于屏幕 15% 通常就是键盘
        return keypadHeight > screenHeight * 0.15;
    }

    public static void registerEditText(EditText editText) {
        // Only a weak reference is passed, so watching the view does not by itself keep it alive.
        AppConfigHolder.impl.watchEditText(new WeakReference<>(editText));
    }
}
