package app.display2

import app.display.DisplaySize

/** Asked by ScreenResolution before the viewport changes size; false keeps the old one. */
interface AppInfo {
    fun canChangeViewport(oldViewportSize: DisplaySize?, newViewportSize: DisplaySize): Boolean
}
