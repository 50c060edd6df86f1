package com.zenrevik.h5;

import android.net.Uri;
import android.webkit.WebResourceRequest;

/**
 * A request a page makes, handed to KwWebViewClient; the WebView may give none.
 */
public class WebResourceRequestWrapper {
    private final WebResourceRequest request;

    public WebResourceRequestWrapper(WebResourceRequest request) {
        this.request = request;
    }

    public Uri getUrl() {
        return request == null ? null : request.getUrl();
    }
}
