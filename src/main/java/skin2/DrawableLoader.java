/*
 * Fetches a drawable through ContextCompat and checks it only after creation, so the exception
 * comes after the drawable has been built.
 */
package skin2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import skin.SkinManager;

/**
 * Loads drawables and, when enabled, checks that vector drawables are created on the main thread.
 */
public class DrawableLoader {

    private static void checkVectorDrawable(Drawable drawable) {
        // Only platform VectorDrawable instances are checked, and only while SkinManager enables
        // checking; a null drawable fails instanceof and passes through unchanged.
        if (SkinManager.shouldCheckVectorThread() && drawable instanceof VectorDrawable && Looper.getMainLooper() != Looper.myLooper()) {
            Log.w("SkinCompatResources", "vectordrawable can only be created on the main thread");
            throw new RuntimeException("vectordrawable can only be created on the main thread");
        }
    }

    public static Drawable load(Context context, int drawableResource) {
        final Drawable drawable = ContextCompat.getDrawable(context, drawableResource);
        checkVectorDrawable(drawable);
        return drawable;
    }
}
