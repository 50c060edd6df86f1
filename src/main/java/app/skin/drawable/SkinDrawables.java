package app.skin.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AppCompatDelegate;

import skin2.ResourceHelper;

/** Skin-aware drawable loading for the skinnable widgets. */
public final class SkinDrawables {
    private SkinDrawables() {
    }

    /** Lets vector drawables load from resources, as the skinnable widgets may ask for them. */
    public static void init() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ResourceHelper.getDrawable(context, resId);
    }
}
