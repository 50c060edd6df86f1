/*
 * Thin wrapper over an Android WebSettings in which each method reads or writes the wrapped object
 * directly. The nested LayoutAlgorithm mirrors the platform enum, so callers choose a layout
 * without using the platform type.
 */
package com.zenrevik.h5

import android.webkit.WebSettings

/**
 * Holds no state of its own, so several wrappers over one WebSettings all change that same object.
 */
open class KwWebSettings(private val settings: WebSettings) {

    enum class LayoutAlgorithm {
        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS,
        TEXT_AUTOSIZING
    }

    fun setJavaScriptEnabled(v: Boolean) {
        settings.javaScriptEnabled = v
    }

    fun setUserAgent(v: String?) {
        settings.userAgentString = v
    }

    fun getUserAgent(): String? {
        return settings.userAgentString
    }

    fun setSupportZoom(v: Boolean) {
        settings.setSupportZoom(v)
    }

    fun setLoadWithOverviewMode(v: Boolean) {
        settings.loadWithOverviewMode = v
    }

    fun setTextZoom(v: Int) {
        settings.textZoom = v
    }

    fun setLayoutAlgorithm(v: LayoutAlgorithm) {
        // The mapping is one-to-one by name. Because the when is an expression over the enum,
        // adding a constant fails compilation until it is mapped.
        settings.layoutAlgorithm = when (v) {
            LayoutAlgorithm.NORMAL -> WebSettings.LayoutAlgorithm.NORMAL
            LayoutAlgorithm.SINGLE_COLUMN -> WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            LayoutAlgorithm.NARROW_COLUMNS -> WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            LayoutAlgorithm.TEXT_AUTOSIZING -> WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        }
    }

}
