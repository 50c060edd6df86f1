package com.zenrevik.h5;

import android.webkit.WebResourceError;

/**
 * A failed request of a page, handed to KwWebViewClient.
 */
public class WebResourceErrorWrapper {
    private final WebResourceError error;

    public WebResourceErrorWrapper(WebResourceError error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return error == null ? "null" : error.getErrorCode() + " " + error.getDescription();
    }
}
