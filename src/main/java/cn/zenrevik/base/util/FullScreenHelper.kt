/*
 * Switches an Activity window between plain fullscreen and edge-to-edge immersive mode and sets
 * the status bar icon tone. applyBasicFullScreen hides the status bar through the FLAG_FULLSCREEN
 * window flag. applyImmersiveFullScreen keeps the bar, makes it transparent and lays content under
 * it. It then applies the tone from DeviceUtils.statusBarTextMode through setStatusBarTextColor,
 * which picks a system API by SDK level.
 */
package cn.zenrevik.base.util

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowInsetsController
import android.view.WindowManager
import logging.Logger2

class FullScreenHelper(private val activity: Activity) {

    private val tag = "FullScreenHelper"

    fun applyBasicFullScreen() {
        Logger2.info(tag, "setBasicFullScreen")
        val window = activity.window
        val decorView = window.decorView

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        // Assigning replaces all earlier visibility flags rather than adding to them.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    fun applyImmersiveFullScreen() {
        Logger2.info(tag, "setImmersiveFullScreen")
        val window = activity.window
        val decorView = window.decorView

        // Translucent status must be cleared and bar-background drawing enabled for the
        // transparent statusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        // -1 keeps the current tone; 1 passes deepMode true, any other value false.
        val textMode = DeviceUtils.statusBarTextMode
        if (textMode != -1) {
            setStatusBarTextColor(textMode == 1)
        }
    }

    /**
     * deepMode true clears the light-bar appearance, giving light icons for a dark background;
     * false sets it, giving dark icons.
     */
    fun setStatusBarTextColor(deepMode: Boolean) {
        val ver = Build.VERSION.SDK_INT
        Logger2.info(tag, "setStatusBarTextColor deepMode:$deepMode,ver:$ver")
        val window = activity.window

        // The second argument is a mask, so each call changes only the named flag and leaves other
        // appearance bits alone.
        if (ver >= Build.VERSION_CODES.R) {
            window.insetsController?.let {
                if (deepMode) {
                    it.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
                    it.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS)
                } else {
                    it.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                    it.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                    )
                }
            }
        } else if (ver >= Build.VERSION_CODES.M) {
            // On M through Q only the status bar flag is toggled, and the other visibility bits
            // are kept.
            val decorView = window.decorView
            val oldUI = decorView.systemUiVisibility
            decorView.systemUiVisibility = if (deepMode) {
                oldUI and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            } else {
                oldUI or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } else {
            // Below M the icon tone cannot be set, so the bar is painted black whatever deepMode
            // is.
            window.statusBarColor = activity.resources.getColor(android.R.color.black)
        }
    }
}
