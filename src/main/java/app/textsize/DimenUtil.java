/*
 * Converts dp and sp values to pixels, deferring to the static converter when one is present;
 * otherwise it uses the app context's display metrics, falling back to system metrics if that
 * lookup throws.
 */
package app.textsize;

import android.content.res.Resources;

import cn.zenrevik.kwmusiccar.base.app.AppHolder;

public class DimenUtil {
    private static DimenConverter converter;

    public static int dpToPx(float dp) {
        // Read once into a local so the null check and the call use the same converter.
        DimenConverter c = converter;
        if (c != null) {
            return c.toPixelsSp(dp);
        }
        float density;
        try {
            density = AppHolder.getAppContext().getResources()
                    .getDisplayMetrics().density;
        } catch (Exception ignored) {
            density = Resources.getSystem().getDisplayMetrics().density;
        }
        // Adding 0.5 before the int cast rounds to nearest for non-negative input: 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (dp * density + 0.5f);
    }

    public static int spToPx(float sp) {
        DimenConverter c = converter;
        if (c != null) {
            return c.toPixelsDp(sp);
        }
        float scaledDensity;
        try {
            scaledDensity = AppHolder.getAppContext().getResources().getDisplayMetrics().scaledDensity;
        } catch (Exception ignored) {
            scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
        }
        // Same rounding as dpToPx, using scaledDensity so the user's font scale is included.
        return (int) (sp * scaledDensity + 0.5f);
    }
}
