package com.zenrevik.h5;

import android.app.Activity;

/**
 * A screen or dialog that shows H5 pages in a KwWebView; the JS bridge reaches its host through
 * it. The defaults suit a host that opens no further page screens and shows no title.
 */
public interface WebWindow {
    KwWebView getWebView_WebWindow();

    void loadPage(String url, String title, boolean reload);

    void webCommand_WebWindow(String command);

    void onWebError_WebWindow();

    void setResume_Reload(boolean reload);

    /** The screen a page opens further pages in; null keeps them in this window. */
    default Class<?> getNewWebPageActivityClass() {
        return null;
    }

    default Activity getActivity_WebWindow() {
        KwWebView webView = getWebView_WebWindow();
        return webView != null && webView.getContext() instanceof Activity ? (Activity) webView.getContext() : null;
    }

    default void showDialogEx(String title, String content) {
    }

    default void setTitle_WebWindow(String title) {
    }
}
