package com.zenrevik.h5

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import app.dns2.WebViewListener
import logging.Logger2
import web.view.KwWebViewClientImp
import webviewcache.WebViewCacheManager

/**
 * KwWebView 增强版 WebView
 *
 * 主要功能：
 * 1. 提供 WebViewClient 包装器，支持拦截和重定向
 * 2. 支持 WebView 缓存管理
 * 3. 提供 JavaScript 执行方法
 * 4. 支持 URL 拦截和修改
 */
open class KwWebView : WebView {
    /**
     * 构造函数
     * @param context 上下文
     */
    constructor(context: Context) : super(context) {
        Logger2.verbose("KwWebView", "[init] webViewInterceptor: $interceptor")
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        Logger2.verbose("KwWebView", "[init] webViewInterceptor: $interceptor")
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        Logger2.verbose("KwWebView", "[init] webViewInterceptor: $interceptor")
    }

    private var clientWrapper: KwWebViewClient? = null

    /**
     * WebView 配置拦截器，用于拦截和修改 URL
     */
    // The channel customizer (apk/customizer, out of the build) would hand one in; its default has
    // none.
    val interceptor: WebViewInterceptor? = null

    /**
     * 拦截并修改 URL
     * @param url 原始 URL
     * @return 拦截后的 URL；没有拦截器时返回原 URL，返回 null 时不加载
     */
    private fun interceptUrl(url: String): String? {
        val interceptor = interceptor ?: return url
        return interceptor.intercept(this, url)
    }

    /**
     * 设置 WebView 客户端包装器
     * @param c 客户端包装器
     */
    fun setClientWrapper(c: KwWebViewClient?) {
        this.clientWrapper = c
        c?.getClient()?.let {
            super.setWebViewClient(it)
        }
    }

    /**
     * 加载 URL（带拦截功能）
     * @param url 要加载的 URL
     */
    override fun loadUrl(url: String) {
        val interceptUrl = interceptUrl(url) ?: return
        super.loadUrl(interceptUrl)
    }

    /**
     * 加载 URL（带拦截功能）
     * @param url 要加载的 URL
     * @param additionalHttpHeaders 额外的 HTTP 头
     */
    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        val interceptUrl = interceptUrl(url) ?: return
        super.loadUrl(interceptUrl, additionalHttpHeaders)
    }

    /**
     * 执行 JavaScript 脚本
     * @param script 要执行的 JavaScript 代码
     * @param callBack 执行结果的回调
     */
    fun evaluateScript(script: String, callBack: ScriptCallback) {
        super.evaluateJavascript(script) { s ->
            s?.let { callBack.onReceiveValue(it) }
        }
    }

    /**
     * 将监听器传给支持监听的客户端
     * @param listener 监听器
     */
    fun dispatchEvent(listener: WebViewListener?) {
        val client = clientWrapper
        if (client is KwWebViewClientImp) {
            client.setListener(listener)
        }
    }

    val wrappedSettings: KwWebSettings
        get() = KwWebSettings(settings)

    /**
     * 判断是否可以返回上一页
     * 交由 WebViewCacheManager 判断
     * @return 是否可以返回
     */
    override fun canGoBack(): Boolean {
        return WebViewCacheManager.getInstance().isReusable(this)
    }

    /**
     * 获取 WebView 的原始 canGoBack 状态
     * @return 是否可以返回
     */
    fun canGoBackNative(): Boolean {
        return super.canGoBack()
    }
}
