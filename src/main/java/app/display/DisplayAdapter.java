package app.display;

import android.content.res.Resources;

/**
 * All state is static; INSTANCE only gives access to it. adaptMode starts at -1 and enabled starts
 * at true.
 */
public final class DisplayAdapter {
    public static final DisplayAdapter INSTANCE = new DisplayAdapter();
    private static Resources resources;
    private static int adaptMode = -1;
    private static boolean enabled = true;
    private static boolean sizeAdapted;
    private static boolean fontAdapted;

    private DisplayAdapter() {
    }

    public final Resources getResources() {
        return resources;
    }

    public final int getAdaptMode() {
        return adaptMode;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * The reference is stored as given; null is accepted and returned by getResources.
     */
    public final void setResources(Resources resources) {
        DisplayAdapter.resources = resources;
    }

    public final void setAdaptMode(int adaptMode) {
        DisplayAdapter.adaptMode = adaptMode;
    }

    public final void setEnabled(boolean enabled) {
        DisplayAdapter.enabled = enabled;
    }

    public final void setSizeAdapted(boolean sizeAdapted) {
        DisplayAdapter.sizeAdapted = sizeAdapted;
    }

    public final void setFontAdapted(boolean fontAdapted) {
        DisplayAdapter.fontAdapted = fontAdapted;
    }
}
