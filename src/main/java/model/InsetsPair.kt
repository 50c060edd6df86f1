package model

import android.graphics.Rect

/**
 * The window insets that the app lays out by: the system bars' and the navigation bar's.
 */
data class InsetsPair(
    val systemBarRect: Rect?,
    val navigationBarRect: Rect?
)
