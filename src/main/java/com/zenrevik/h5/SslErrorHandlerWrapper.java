package com.zenrevik.h5;

import android.webkit.SslErrorHandler;

/**
 * The WebView's answer to a certificate error, handed to KwWebViewClient.
 */
public class SslErrorHandlerWrapper {
    private final SslErrorHandler handler;

    public SslErrorHandlerWrapper(SslErrorHandler handler) {
        this.handler = handler;
    }

    public void cancel() {
        handler.cancel();
    }
}
