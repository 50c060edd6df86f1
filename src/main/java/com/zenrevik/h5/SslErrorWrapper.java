package com.zenrevik.h5;

import android.net.http.SslError;

/**
 * A certificate error of a page, handed to KwWebViewClient.
 */
public class SslErrorWrapper {
    private final SslError error;

    public SslErrorWrapper(SslError error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return String.valueOf(error);
    }
}
