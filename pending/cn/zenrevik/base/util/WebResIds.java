/*
 * Hands out the web view id and the web activity layout id from generated resources through one
 * shared instance.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.out.R;

/**
 * WebView 和 WebActivity
 */
public class WebResIds {

    public static final WebResIds INSTANCE = new WebResIds();

    private WebResIds() {
    }

    public int getWebViewId() {
        return R.id.webView;
    }

    public int getWebLayoutId() {
        return R.layout.activity_kw_web;
    }
}
