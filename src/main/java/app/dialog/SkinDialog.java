/*
 * Dialog layer that turns theme changes into one dark-or-light callback. While attached it listens
 * to application configuration changes and reports dark when the system UI mode is night or
 * forceDark is set; applySkin reports dark from KwSkinManager or forceDark. It also supplies a
 * default size through the AppHooks resolveDialogSize hook.
 */
package app.dialog;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import app.config2.AppConfigHolder;
import app.display2.DensityUtil;
import app.skin3.Skinnable;

import cn.zenrevik.application.App;
import cn.zenrevik.autolite.mode.skin.KwSkinManager;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;

public class SkinDialog extends BaseDialog implements Skinnable {
    private boolean forceDark;
    /**
     * Single listener; setThemeListener replaces any previous one, and with null both callbacks
     * report nothing.
     */
    private ThemeListener themeListener;
    private boolean nightEnabled = false;

    /**
     * Guards against registering the callbacks twice if attach runs again before detach; reset on
     * detach.
     */
    private AtomicBoolean registered = new AtomicBoolean(false);
    private final ComponentCallbacks configCallbacks = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(@NonNull Configuration configuration) {
            // Keeps only the night bits of uiMode, so other mode bits do not affect the result.
            int nightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (themeListener != null) {
                themeListener.onThemeChanged(forceDark || nightMode == Configuration.UI_MODE_NIGHT_YES);
            }
        }

        @Override
        public void onLowMemory() {
        }
    };

    public SkinDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void applySkin() {
        if (themeListener != null) {
            themeListener.onThemeChanged(forceDark || KwSkinManager.INSTANCE.isNightMode());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.registered.compareAndSet(false, true)) {
            // Registered on the application, so the application holds this dialog until
            // onDetachedFromWindow unregisters it.
            App.getInstance().registerComponentCallbacks(configCallbacks);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after the base detach, which has already dismissed the dialog; clearing the flag
        // lets the next attach register again.
        App.getInstance().unregisterComponentCallbacks(configCallbacks);
        registered.set(false);
    }

    /**
     * 尺寸
     */
    @Override
    protected Pair<Integer, Integer> getDialogSize() {
        // Dp values are converted to pixels before the hook picks the final pair.
        return AppConfigHolder.impl.resolveDialogSize(DensityUtil.INSTANCE.dpToPxInt(350), DensityUtil.INSTANCE.dpToPxInt(370));
    }

    public void setForceDark(boolean forceDark) {
        this.forceDark = forceDark;
    }

    public void setNightEnabled(boolean nightEnabled) {
        this.nightEnabled = nightEnabled;
    }

    public void setThemeListener(ThemeListener listener) {
        this.themeListener = listener;
    }

    public interface ThemeListener {
        void onThemeChanged(boolean dark);
    }
}
