/*
 * A skin provider that supplies nothing. It reports type -1, returns null for every color list and
 * drawable, returns -1 from loadResource without touching its arguments, and gives an empty
 * resource name.
 */
package app.skin2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import skin.SkinManager;

public class DefaultSkinProvider implements SkinManager.Provider {

    @Override
    public int getType() {
        return -1;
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
    public long loadResource(Context context, long nativePtr, String path, int type) {
        // This returns -1 rather than the incoming nativePtr, unlike SkinResourceProvider, which
        // returns it unchanged.
        return -1L;
    }

    @Override
    public String getResourceName(Context context, int id) {
        return "";
    }
}
