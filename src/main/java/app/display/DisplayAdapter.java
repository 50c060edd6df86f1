/*
 * Holds process-wide display adaptation settings in static fields: a Resources reference, an adapt
 * mode, an enabled switch and two adapted flags, each written by its own static setter.
 */
package app.display;

import android.content.res.Resources;

/**
 * All state is static, reached through static members. adaptMode starts at -1 and enabled starts
 * at true.
 */
public final class DisplayAdapter {
    /**
     * A single instance is exposed although every member is static, so callers can go through
     * either the instance or the class name; the private constructor keeps it the only instance.
     */
    public static final DisplayAdapter INSTANCE = new DisplayAdapter();
    /**
     * Null until setResources is called; getResources returns whatever was last stored, including
     * null.
     */
    private static Resources resources;
    private static int adaptMode = -1;
    private static boolean enabled = true;
    private static boolean sizeAdapted;
    private static boolean fontAdapted;

    private DisplayAdapter() {
    }

    public static Resources getResources() {
        return resources;
    }

    public static int getAdaptMode() {
        return adaptMode;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setResources(Resources resources) {
        DisplayAdapter.resources = resources;
    }

    public static void setAdaptMode(int adaptMode) {
        DisplayAdapter.adaptMode = adaptMode;
    }

    public static void setEnabled(boolean enabled) {
        DisplayAdapter.enabled = enabled;
    }

    public static void setSizeAdapted(boolean sizeAdapted) {
        DisplayAdapter.sizeAdapted = sizeAdapted;
    }

    public static void setFontAdapted(boolean fontAdapted) {
        DisplayAdapter.fontAdapted = fontAdapted;
    }
}
