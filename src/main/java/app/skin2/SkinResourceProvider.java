/*
 * A skin provider of type 1 that offers no colors or drawables of its own. Loading registers the
 * app's own resources with ResourceHelper, and resource names get a dark-theme suffix.
 */
package app.skin2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import skin.SkinManager;

import skin2.ResourceHelper;

public class SkinResourceProvider implements SkinManager.Provider {

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public ColorStateList getColorStateList(Context context, int resId) {
        return null;
    }

    @Override
    public Drawable getDrawable(Context context, int resId) {
        return null;
    }

    @Override
    public ColorStateList getDarkColorStateList(Context context, int resId) {
        return null;
    }

    @Override
    public long loadResource(Context context, long nativePtr, final String skinPluginPath, int mode) {
        Resources resources = context.getResources();
        // skinPluginPath and mode are ignored, and nativePtr is returned unchanged after
        // registration.
        ResourceHelper.getInstance().registerResources(resources, context.getPackageName(), nativePtr, this, true);
        return nativePtr;
    }

    @Override
    public String getResourceName(Context context, int id) {
        // An id whose entry name is "bg_main" yields "bg_main_dark" in the dark theme and
        // "bg_main" otherwise.
        String suffix = SkinManager.getInstance().isDarkTheme() ? "_dark" : "";
        return context.getResources().getResourceEntryName(id) + suffix;
    }
}
