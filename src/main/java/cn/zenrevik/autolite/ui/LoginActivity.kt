package cn.zenrevik.autolite.ui

import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.widget.ImageView

import androidx.annotation.MainThread

import annotations.Ignorable

import observers.AllPayObserver as CommonCallback

import closing.CloseListener

import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.autolite.ui.view.KwDialog
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.base.BaseActivity
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.base.util.ScreenClickListener
import cn.zenrevik.base.util.StateViewHelper
import cn.zenrevik.pay.AllPayRequestUserType
import cn.zenrevik.pay.KwH5Config
import cn.zenrevik.pay.PayJsInterface

import com.zenrevik.h5.KwWebResourceResponse
import com.zenrevik.h5.KwWebSettings
import com.zenrevik.h5.KwWebView
import com.zenrevik.h5.KwWebViewClient
import com.zenrevik.h5.JsCallback
import com.zenrevik.h5.SslErrorHandlerWrapper
import com.zenrevik.h5.SslErrorWrapper
import com.zenrevik.h5.WebResourceRequestWrapper
import com.zenrevik.h5.WebWindow

import app.deeplink3.DeepLinkHelper

import app.display.DisplayAdapter

import events.EventBus
import events.EventKind

import app.listener2.NoOpUserListener

import logging.Logger2

import org.json.JSONObject

import app.privacy2.PrivacyPolicyDialog

import app.ui2.updateWindowFullFlag

import skin.SkinManager

import skin.SkinObserver as SkinChangeListener
import skin.SkinObservable as SkinInfo

import skin2.ResourceHelper

import app.guard.EmptyActivityGuard

import app.stats3.StatReporter

import app.display2.ViewBackgroundUtil

import x.ThemeColors

@Ignorable(ignoreMe = true)
class LoginActivity : BaseActivity(),
        JsCallback,
        ScreenClickListener,
        CommonCallback,
        WebWindow {
    /**
     * Null until initWebView first runs, and set back to null by release; initWebView uses it to
     * tell whether the views are already wired.
     */
    private var emptyView: View? = null
    private var loadingView: View?=null
    private var webView: KwWebView? = null
    private var jsInterface: PayJsInterface? = null
    private var emptyViewController: StateViewHelper? = null
    private var backButton: ImageView? = null
    /**
     * Set by the error callbacks and cleared before each load, so onPageFinished2 only reveals a
     * page that loaded cleanly.
     */
    private var loadFailed: Boolean = false
    /**
     * Path of the last requested login URL; HTTP errors on any other path are ignored.
     */
    private var loginPath: String? = null
    /**
     * Makes release idempotent.
     */
    private var released: Boolean = false
    /**
     * Holds -1 until onCreate copies the current configuration's UI mode, so the first callback
     * compares against a real mode.
     */
    private var uiMode: Int = -1
    private val tag: String = "LoginActivity"

    // Remembers a new UI mode; closes the page when the configuration changes without a UI mode change
    private val configCallbacks: ComponentCallbacks = object : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration) {
            val mode = newConfig.uiMode
            if (uiMode != mode) {
                uiMode = mode
            } else {
                finish()
            }
        }

        override fun onLowMemory() {

        }
    }

    // 换肤
    private val skinListener = SkinChangeListener { skin, obj -> onSkinChanged(skin, obj) }

    /**
     * The view and WebView setup runs only on the first call; later calls, such as a screen-click
     * retry, just recheck the network and reload.
     */
    private fun initWebView() {
        if (emptyView == null) {
            emptyView = findViewById(R.id.empty_view)
            loadingView = findViewById(R.id.loading_view)
            emptyViewController = StateViewHelper(emptyView,this)
            webView = findViewById(R.id.webview)
            webView?.let {
                it.resumeTimers()
                jsInterface = PayJsInterface(this)
                it.setClientWrapper(LoginWebViewClient())
                it.wrappedSettings.setSupportZoom(false)
                it.wrappedSettings.setJavaScriptEnabled(true)
                it.wrappedSettings.setLayoutAlgorithm(KwWebSettings.LayoutAlgorithm.SINGLE_COLUMN)
                it.wrappedSettings.setLoadWithOverviewMode(true)
                it.wrappedSettings.setTextZoom(100)
                var agent = it.wrappedSettings.getUserAgent()
                // The suffix is appended to the existing user agent rather than replacing it.
                agent += "/ kuwopage"
                it.wrappedSettings.setUserAgent(agent)
                jsInterface?.apply {
                    it.addJavascriptInterface(this, "KuwoInterface")
                }
            }
            backButton = findViewById(R.id.back_btn)
            backButton?.apply {
                setOnClickListener{ onBackClick(this)}
            }
            setOnJsCallback(this)
        }
        // Offline shows the no-network state and skips loading, so loginPath keeps its previous
        // value.
        val isNetwork = NetworkStateUtil.isNetworkAvailable()
        Logger2.debug(tag, "[loadEmptyView] network state: $isNetwork")
        if (!isNetwork) {
            emptyViewController?.showNoNetwork()
        } else {
            // Cleared before loading so that an error from an earlier attempt doesn't keep a
            // successful reload hidden.
            loadFailed = false
            val url = KwH5Config.buildLoginQrUrl()
            loginPath = Uri.parse(url).path
            webView?.loadUrl(url)
            Logger2.debug(tag, "kwWebView: $webView, load url:$url")
        }
        // Runs on both branches, so the state view is skinned whether the page loads or not.
        refreshViews()
    }

    private fun onSkinChanged(skin: SkinInfo?, obj: Any?) {
        // The page is told about night mode first, and then the native views are restyled.
        jsInterface?.apply { notifyNightMode(KwSkinManager.isNightMode()) }
        refreshViews()
    }

    private fun refreshViews() {
        ViewBackgroundUtil.setBackground(ResourceHelper.getDrawable(R.drawable.layout_background), loadingView)
        emptyViewController?.apply {
            applySkin()
        }
    }

    inner class LoginWebViewClient : KwWebViewClient() {
        /**
         * Does nothing after an error, because loadFailed has already hidden the web view and
         * shown the error state.
         */
        override fun onPageFinished2(view: KwWebView?, url: String?) {
            Logger2.info(tag, "onPageFinished:$url,loadFailed:$loadFailed")
            if (!loadFailed) {
                emptyViewController?.hide()
                webView?.setBackgroundColor(Color.TRANSPARENT)
                val drawable = webView?.background
                // A transparent color plus zero alpha lets the layout background show through
                // behind the page.
                drawable?.alpha = 0

                webView?.visibility = View.VISIBLE
            }
        }

        /**
         * Each navigation shows the loading state; it is replaced by the page in onPageFinished2
         * or by an error.
         */
        override fun onPageStarted2(view: KwWebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted2(view, url, favicon)
            Logger2.info(tag, "onPageStarted:$url")
            emptyViewController?.showLoading()
        }

        override fun onReceivedError2(
                view: KwWebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
        ) {
            super.onReceivedError2(view, errorCode, description, failingUrl)
            Logger2.info(tag, "onReceivedError:$errorCode,description:$description")
            // Must be set before onPageFinished2 fires for the same load, or the failed page would
            // be made visible again.
            loadFailed = true
            webView?.visibility = View.GONE
            emptyViewController?.showError("加载失败:$description,errorCode:$errorCode")
        }

        override fun onReceivedHttpError2(
                view: KwWebView?,
                request: WebResourceRequestWrapper?,
                error: KwWebResourceResponse?
        ) {
            super.onReceivedHttpError2(view, request, error)
            Logger2.debug(tag, "onReceivedHttpError ${error?.statusCode}")
            // Only the page's own path is compared: the WebView may re-encode the query.
            if (request?.url?.path != loginPath) {
                return
            }
            loadFailed = true
            webView?.visibility = View.GONE
            emptyViewController?.showError("加载失败:${error?.statusCode}")
        }

        override fun onReceivedSslError2(
                view: KwWebView?,
                handler: SslErrorHandlerWrapper?,
                error: SslErrorWrapper?
        ) {

            Logger2.debug(tag, "onReceivedSslError $error")
            // Pages with an invalid certificate are not loaded
            handler?.cancel()
        }

        override fun shouldOverrideRequest(
                view: KwWebView?,
                request: WebResourceRequestWrapper?
        ): Boolean {
            // Returning true consumes the request so the WebView never loads a custom-scheme URL
            // itself.
            val uri = request?.url
            return if (uri!=null && handleSchemeUrl(uri.toString())) {
                true
            } else {
                super.shouldOverrideRequest(view, request)
            }
        }

        override fun shouldOverrideUrl(view: KwWebView?, url: String?): Boolean {
            Logger2.info(tag, "shouldOverrideUrlLoading url:$url")
            return handleSchemeUrl(url)
        }
    }

    @MainThread
    fun release() {
        // The second and later calls, such as onDestroy after an earlier release, return here.
        if (released) {
            return
        }
        emptyView = null
        Logger2.debug(tag, "release")
        released = true
        // Each removal mirrors an addListener in onCreate, using the same key and listener object.
        EventBus.getInstance().removeListener(ThemeColors.instance.getToken0(), this)
        EventBus.getInstance().removeListener(EventKind.USER_INFO, userInfoObserver)
        EventBus.getInstance().removeListener(EventKind.CLOSE, loginObserver)
        SkinManager.getInstance().removeListener(skinListener)
        jsInterface?.apply {
            setOnJsCallback(null)
        }
        jsInterface?.Releace()
        jsInterface = null
        emptyViewController?.hide()
        webView?.apply {
            // Clearing the field first makes getWebView_WebWindow return null while the view is
            // being destroyed.
            webView = null
            this.stopLoading()
            // Swapping in plain clients stops late callbacks from reaching LoginWebViewClient, and
            // through it this activity's views.
            this.setClientWrapper(KwWebViewClient())
            this.webChromeClient = WebChromeClient()
            this.removeJavascriptInterface("KuwoInterface")
            this.removeAllViewsInLayout()
            this.removeAllViews()
            this.destroy()
        }
    }

    override fun finish() {
        // The login dialog is dismissed on every exit path that goes through finish, including
        // back clicks and deep links.
        DialogUtils.dismissDialog(KwDialog.DialogType.LOGIN)
        super.finish()
    }

    fun handleSchemeUrl(url: String?): Boolean {

        if (url?.startsWith("kwautolite://") == true) {
            // The page is finished before dispatching, so the deep link's target isn't opened on
            // top of the login page.
            finish()
            DeepLinkHelper.instance.dispatchDeepLink(Uri.parse(url))
            return true
        }
        return false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger2.debug(tag, "[onConfigurationChanged] newConfig: $newConfig")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Disabled while this page is open; onDestroy enables it again.
        DisplayAdapter.setEnabled(false)
        // Recorded before configCallbacks is registered, so the first configuration change is
        // compared against the mode at creation.
        uiMode = resources.configuration.uiMode
        DialogUtils.setLoginDialogForce(this)
        // The callbacks are registered on the application, not the activity, so they must be
        // unregistered in onDestroy.
        KwApp.getInstance().registerComponentCallbacks(configCallbacks)
        initWebView()
        EventBus.getInstance().addListener(ThemeColors.instance.getToken0(), this)
        EventBus.getInstance().addListener(EventKind.USER_INFO, userInfoObserver)
        EventBus.getInstance().addListener(EventKind.CLOSE, loginObserver)
        SkinManager.getInstance().addListener(skinListener)

    }

    override fun onDestroy() {
        // Unregistered before release so a configuration change during teardown can't call finish
        // again.
        KwApp.getInstance().unregisterComponentCallbacks(configCallbacks)
        release()
        super.onDestroy()
        DisplayAdapter.setEnabled(true)
        EmptyActivityGuard.setShowing(false)
        DialogUtils.dismissDialog(KwDialog.DialogType.LOGIN)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a changed status-bar preference takes effect when the user
        // returns.
        updateWindowFullFlag(PreferenceUtil.isShowStatebar())
    }

    /**
     * Does nothing when either jsInterface or listener is null.
     */
    private fun setOnJsCallback(listener: JsCallback?){
        jsInterface?.apply {
            listener?.apply {
                setOnJsCallback(listener)
            }
        }
    }

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") ignore: View) {
        finish()
    }

    override fun setResume_Reload(needReload: Boolean) {}

    override fun onRefreshConfig(type: AllPayRequestUserType) {
        super<CommonCallback>.onRefreshConfig(type)
    }

    override fun onScreenClick() {
        // Serves as the retry action from the error or no-network state.
        initWebView()
    }

    override fun loadPage(url: String?, title: String?, backClose: Boolean) {
    }

    override fun webCommand_WebWindow(method: String?) {

    }

    override fun onWebError_WebWindow() {

    }

    override fun getWebView_WebWindow(): KwWebView? {
        return webView
    }

    override fun getNewWebPageActivityClass(): Class<*>? {
        return super.getNewWebPageActivityClass()
    }

    override fun onJsCall(json: JSONObject?) {

    }

    override fun onBase64LoadSuccess() {
        super<CommonCallback>.onBase64LoadSuccess()
    }

    override fun onStrategyChanged() {
        // Forwards the change to the loaded page through the JS interface.
        jsInterface?.apply { notifyFreeModeStage() }
    }

    override fun onTimer() {
        super<CommonCallback>.onTimer()
    }

    override fun onTimingStatusChanged(status: String) {
        super<CommonCallback>.onTimingStatusChanged(status)
    }

    private val userInfoObserver = object : NoOpUserListener() {
        // Only errType true is handled as success: it marks the privacy policy as agreed, records
        // the QR login and closes the page, and false is ignored.
        override fun onLogin(errType: Boolean, msg: String, retErrtype: String) {
            Logger2.debug(tag, "IUserInfoMgrObserver_OnLogin:$errType")
            if (errType) {
                PrivacyPolicyDialog.instance.markPrivacyAgreed()
                StatReporter.logQrLogin()
                finish()
            }
        }
    }

    private val loginObserver = object : CloseListener {
        // Closes the login page whenever a CLOSE event is posted.
        override fun onClose() {
            finish()
        }
    }
}
