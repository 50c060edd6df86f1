/*
 * Switches a view's background drawable and up to three text colours between dark and light
 * resources fetched through ResourceHelper. The public method only forwards to the private one.
 */
package cn.zenrevik.base.util;

import android.view.View;
import android.widget.TextView;

import skin2.ResourceHelper;

public final class ThemeStyler {

    /**
     * The branches differ only in resource ids, and all text views get the same colour. main_view,
     * primary_text_view and secondary_text_view must be non-null; tertiary_text_view may be null.
     */
    private static final void applyThemeColors(boolean is_dark_mode, View main_view, TextView primary_text_view, TextView secondary_text_view, TextView tertiary_text_view) {
        if (is_dark_mode) {
            main_view.setBackground(ResourceHelper.getDrawable(2131165591));
            primary_text_view.setTextColor(ResourceHelper.getColor(2131034127));
            secondary_text_view.setTextColor(ResourceHelper.getColor(2131034127));
            if (tertiary_text_view != null) {
                tertiary_text_view.setTextColor(ResourceHelper.getColor(2131034127));
            }
        } else {
            main_view.setBackground(ResourceHelper.getDrawable(2131165592));
            primary_text_view.setTextColor(ResourceHelper.getColor(2131034126));
            secondary_text_view.setTextColor(ResourceHelper.getColor(2131034126));
            if (tertiary_text_view != null) {
                tertiary_text_view.setTextColor(ResourceHelper.getColor(2131034126));
            }
        }
    }

    public final static void applyTheme(boolean is_dark_mode,View main_view, TextView primary_text_view, TextView secondary_text_view, TextView tertiary_text_view) {
        applyThemeColors(is_dark_mode, main_view, primary_text_view, secondary_text_view, tertiary_text_view);

    }
}
