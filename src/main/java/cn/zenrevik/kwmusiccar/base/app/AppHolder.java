package cn.zenrevik.kwmusiccar.base.app;

import android.content.Context;

import skin.SkinManager;

/** The application context for the skin library's helpers. */
public final class AppHolder {
    private AppHolder() {
    }

    public static Context getAppContext() {
        return SkinManager.getInstance().getContext();
    }
}
