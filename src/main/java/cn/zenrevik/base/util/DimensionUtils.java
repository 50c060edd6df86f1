/*
 * Reads dimension resources, returning the caller's default instead of throwing when the lookup
 * fails.
 */
package cn.zenrevik.base.util;

import android.content.Context;

public class DimensionUtils {
    public static float getDimensionFloat(Context ctx, int id, float defaultValue) {
        if (ctx == null)
            return defaultValue;
        try {
            return ctx.getResources().getDimension(id);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static int getDimensionPixels(Context ctx, int id, int defaultValue) {
        // A null ctx throws inside the try and is caught, so both methods return defaultValue for
        // it.
        try {
            return ctx.getResources().getDimensionPixelSize(id);
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}
