/*
 * Shows a dialog that hosts the QR-login web page in a KwWebView and closes it in three cases:
 * login succeeds, the page asks to go back or close, or the page navigates to the app's custom
 * scheme. Window attach registers the dialog's observers with EventBus and SkinManager. Window
 * detach calls release, which unregisters them, detaches the JS bridge and tears down the WebView,
 * once. loadEmptyView builds the content: it wires the back button and creates the
 * StateViewHelper. It then either shows the no-network state or configures the WebView and loads
 * the login URL. PageLoadClient feeds page progress and errors into the shared loadFailed flag and
 * stateUtil, which together decide whether the WebView or a state view is shown.
 */
package cn.zenrevik.autolite.ui.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.MainThread
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.annotation.KwDeepLink
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.base.util.ScreenClickListener
import cn.zenrevik.base.util.StateViewHelper
import cn.zenrevik.pay.KwH5Config
import cn.zenrevik.pay.PayJsInterface
import com.zenrevik.h5.KwWebResourceResponse
import com.zenrevik.h5.KwWebView
import com.zenrevik.h5.KwWebViewClient
import com.zenrevik.h5.JsCallback
import com.zenrevik.h5.KwWebSettings
import com.zenrevik.h5.SslErrorHandlerWrapper
import com.zenrevik.h5.SslErrorWrapper
import com.zenrevik.h5.WebResourceRequestWrapper
import com.zenrevik.h5.WebWindow
import app.config2.AppConfigHolder
import app.deeplink3.DeepLinkHelper
import app.display2.DensityUtil
import app.display2.ScreenResolution
import app.display2.ViewBackgroundUtil
import events.EventBus
import events.EventKind
import app.listener2.NoOpUserListener
import logging.ErrorLogger
import logging.Logger2
import org.json.JSONObject
import app.privacy2.PrivacyPolicyDialog
import app.display.ScreenConfig as ScreenInfo
import skin.SkinManager
import skin2.ResourceHelper
import skin.SkinObserver as SkinChangeListener
import app.stats3.StatReporter
import observers.AllPayObserver as StrategyObserver
import x.ThemeColors
import webpay.WebPayObserver
import webpay.WebPayCallback as WebPayObserverAdapter

/**
 * 登录弹窗，加载 H5 登录页。
 *
 * - 监听主题/夜间模式变化并同步到 H5。
 * - 监听登录成功事件，成功后关闭弹窗。
 * - 支持 Deep Link 协议跳转，拦截自定义 scheme 链接后交由 Deep Link 处理。
 */
@KwDeepLink
class LoginDialog(
    context: Activity,
    type: KwDialog.DialogType,
    cancelOutside: Boolean = true,
) : KwDialog(context, type),
    JsCallback, ScreenClickListener, StrategyObserver, WebWindow {

    /**
     * Applied at construction; by default the dialog can be cancelled by tapping outside it.
     */
    init {
        setCanceledOnTouchOutside(cancelOutside)
    }

    private val TAG = "LoginDialog"

    private var kwWebView: KwWebView? = null
    private var imgBack: ImageView? = null
    private var stateUtil: StateViewHelper? = null

    private var jsInterface: PayJsInterface? = null

    /**
     * Set by PageLoadClient's error callbacks and reset on each loadEmptyView run; while true,
     * onPageFinished2 leaves the error view up instead of revealing the WebView.
     */
    private var loadFailed = false
    /**
     * Path part of the login URL, recorded before loading so onReceivedHttpError2 can tell
     * failures of the login page itself from failures of its sub-resources.
     */
    private var loginPath: String? = null

    /** 主题色/夜间模式变化时，同步至 H5 并更新当前 Dialog 的皮肤 */
    private val skinObserver = SkinChangeListener {
            // Both listener arguments are ignored; the night-mode value is read fresh from
            // KwSkinManager on every change.
            _, _ ->
        jsInterface?.notifyNightMode(KwSkinManager.isNightMode())
        updateDeepMode()
    }

    /** 窗口 detach 时自动执行 release，防止泄漏；release 可安全重复调用 */
    override fun onDetachedFromWindow() {
        ErrorLogger.error(TAG, "onDetachedFromWindow")
        release()
        super.onDetachedFromWindow()
    }

    /**
     * Null callbacks are skipped, and nothing happens while jsInterface is still null, so this
     * only takes effect after loadEmptyView has created the PayJsInterface.
     */
    private fun setOnJsCallback(callback: JsCallback?) {
        if (callback != null) {
            jsInterface?.setOnJsCallback(callback)
        }
    }

    /** JS 回调入口，仅处理 control_back 动作关闭弹窗 */
    override fun onJsCall(json: JSONObject?) {
        Logger2.info(TAG, "callback json:$json")
        if (json == null) {
            return
        }
        // Any other action, or JSON without one, is only logged and the dialog stays open.
        if ("control_back" == json.optString("action")) {
            dismiss()
        }
    }

    /** 登录成功时关闭弹窗 */
    private val userInfoMgrObserver =
        object : NoOpUserListener() {
            override fun onLogin(success: Boolean, msg: String, retErrtype: String) {
                Logger2.info(TAG, "IUserInfoMgrObserver_OnLogin:" + success)
                // On success the privacy agreement is recorded before closing, and the QR-login
                // stat is reported after dismiss; a failed login keeps the dialog open for another
                // attempt.
                if (success) {
                    PrivacyPolicyDialog.markPrivacyAgreed()
                    dismiss()
                    StatReporter.logQrLogin()
                }
            }
        }

    /**
     * Registered on the WEB_PAY channel in onAttachedToWindow; closes the dialog when the web pay
     * flow requests close.
     */
    var webPayObserver: WebPayObserver = object : WebPayObserverAdapter() {
        override fun onCloseRequested() {
            dismiss()
        }
    }

    /**
     * Guards release so that repeated calls, explicit ones and the one from onDetachedFromWindow,
     * do the teardown only once.
     */
    private var isReleaseCalled = false

    @MainThread
    fun release() {
        if (isReleaseCalled) {
            return
        }
        Logger2.info(TAG, "release")
        isReleaseCalled = true
        // Detaches from the same channels that onAttachedToWindow attached to, so the global buses
        // no longer reference this dialog, its observers or its skin listener.
        EventBus.getInstance().detach(ThemeColors.instance.getToken0(), this)
        EventBus.getInstance()
            .detach(EventKind.USER_INFO, userInfoMgrObserver)
        EventBus.getInstance().detach(EventKind.WEB_PAY, webPayObserver)
        SkinManager.getInstance().removeObserver(skinObserver)


        // The bridge's callback is cleared before the bridge is released, so no later JS call
        // reaches this dialog.
        jsInterface?.setOnJsCallback(null)
        jsInterface?.Releace()
        jsInterface = null

        stateUtil?.hide()
        // The field is nulled before teardown, so PageLoadClient callbacks that fire while the
        // view is stopping see a null kwWebView and leave it alone.
        val webView = kwWebView
        kwWebView = null
        webView?.let {
            it.stopLoading()
            // Fresh default clients replace PageLoadClient and any chrome client, so the destroyed
            // view no longer points back into this dialog.
            it.setClientWrapper(KwWebViewClient())
            it.webChromeClient = WebChromeClient()
            // Uses the same name that loadEmptyView passed to addJavascriptInterface.
            it.removeJavascriptInterface("KuwoInterface")
            it.removeAllViewsInLayout()
            it.removeAllViews()
            it.destroy()
        }
    }

    override fun getActivity_WebWindow(): Activity? {
        return context as? Activity
    }

    override fun getLayoutId(): Int {
        return R.layout.include_login
    }

    override fun getNewWebPageActivityClass(): Class<*>? {
        return super.getNewWebPageActivityClass()
    }

    override fun getWebView_WebWindow(): KwWebView? {
        return kwWebView
    }

    override fun loadPage(url: String?, title: String?, reload: Boolean) {
        TODO("Not yet implemented")
    }

    override fun showDialogEx(title: String?, content: String?) {
        TODO("Not yet implemented")
    }

    override fun onWebError_WebWindow() {
        TODO("Not yet implemented")
    }

    override fun webCommand_WebWindow(cmd: String?) {
        TODO("Not yet implemented")
    }

    override fun setResume_Reload(reload: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setTitle_WebWindow(title: String?) {
        TODO("Not yet implemented")
    }

    /** 自定义尺寸：部分分辨率下宽度取屏幕宽度，两侧各留 6% */
    override fun getWidthAndHeight(): IntArray {
        val width: Int = DensityUtil.getDimensionPixelSize(R.dimen.login_dlg_width)
        val height: Int = DensityUtil.getDimensionPixelSize(R.dimen.login_dlg_height)
        val maxWidth: Int = ScreenInfo.getScreenWidth()
        // Resolution types 1, 2 or 3 use the screen width less 6% on each side; for example, a
        // 1000 px screen gives 1000 - 120 = 880 px. Other types use login_dlg_width, and the
        // height is login_dlg_height in both cases.
        return if (ScreenResolution.getResolutionType() == 1 || ScreenResolution.getResolutionType() == 2 || ScreenResolution.getResolutionType() == 3) {
            intArrayOf(
                maxWidth - (maxWidth * 0.06 * 2).toInt(), height
            )
        } else intArrayOf(
            width, height
        )
    }

    /** 自定义 scheme urL 处理 */
    fun handleSchemeUrl(url: String?): Boolean {
        // Only URLs with this scheme prefix are consumed: the dialog closes first, then the parsed
        // Uri goes to DeepLinkHelper, and true tells the WebView not to load it. Null or other
        // URLs return false.
        if (url != null && url.startsWith("kwautolite://")) {
            dismiss()
            DeepLinkHelper.dispatchDeepLink(Uri.parse(url))
            return true
        }
        return false
    }

    override fun loadEmptyView() {
        // Returns early when isActive is false, so a retry click after the dialog is gone does not
        // rebuild the content.
        if (!isActive) {
            return
        }
        Logger2.info(TAG, "[loadEmptyView] contentview: $view")

        val contentView: View? = view
        if (contentView != null) {
            imgBack =
                contentView.findViewById<View>(R.id.iv_top_back) as ImageView?
            imgBack?.let {
                it.setOnClickListener { dismiss() }

                // Reuses the existing margin params when the layout supplies them; otherwise it
                // starts from wrap-content params before sizing.
                val mlp = it.layoutParams as? ViewGroup.MarginLayoutParams
                    ?: ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )

                mlp.width = DensityUtil.getDimensionPixelSize(R.dimen.kw_font_12)
                mlp.height = DensityUtil.getDimensionPixelSize(R.dimen.kw_font_12)
                mlp.topMargin = DensityUtil.getDimensionPixelSize(R.dimen.kw_height_3)
                mlp.leftMargin = DensityUtil.getDimensionPixelSize(R.dimen.kw_height_3)

                it.layoutParams = mlp
            }

            // Cleared on every build so that a retry after an error can reveal the page again once
            // it finishes.
            loadFailed = false
            // A new helper is made on each call and receives this dialog, which implements
            // ScreenClickListener; onScreenClick re-runs this method.
            stateUtil = StateViewHelper(contentView, this)

            // 无网络则显示空状态，不初始化 WebView
            val networkAvailable: Boolean = NetworkStateUtil.isNetworkAvailable()
            Logger2.info(TAG, "[loadEmptyView] network state: $networkAvailable")
            if (!networkAvailable) {
                stateUtil?.showNoNetwork()
                return
            }

            // 正常加载登录 H5 页面
            kwWebView = contentView.findViewById<View>(R.id.kw_web_view) as KwWebView?
            if (kwWebView != null) {
                kwWebView?.resumeTimers()
                // Created before the WebView setup so it can be added as the JS interface below
                // and later receive this dialog through setOnJsCallback.
                jsInterface = PayJsInterface(this)
                kwWebView?.let {
                    it.setClientWrapper(PageLoadClient())
                    it.wrappedSettings.setSupportZoom(false)
                    it.wrappedSettings.setJavaScriptEnabled(true)
                    it.wrappedSettings.setLayoutAlgorithm(
                        KwWebSettings.LayoutAlgorithm.SINGLE_COLUMN)
                    it.wrappedSettings.setLoadWithOverviewMode(true)
                    it.wrappedSettings.setTextZoom(100)

                    val ua: String? = it.wrappedSettings.getUserAgent()
                    // Appends a suffix to whatever user agent the settings report; a null agent
                    // yields the text null followed by the suffix.
                    it.wrappedSettings.setUserAgent("$ua/ kuwopage")

                    jsInterface?.let { jsInterface ->
                        it.addJavascriptInterface(jsInterface, "KuwoInterface")
                    }

                    val url: String = KwH5Config.buildLoginQrUrl()
                    loginPath = Uri.parse(url).path
                    Logger2.debug(TAG, "load url:$url")
                    it.loadUrl(url)
                }
            }

            // Registers this dialog so that the page's JS calls arrive in onJsCall.
            setOnJsCallback(this)

            /// # region Skin
            updateDeepMode()
            /// # endregion

            val tvRetain = contentView.findViewById<TextView>(R.id.tv_dialog_retain)
            // The retain text view is handed to the app config, which sets it up.
            AppConfigHolder.impl.setupRetainText(tvRetain)
        }
    }

    /**
     * 刷新弹窗背景及状态视图的皮肤。
     */
    private fun updateDeepMode() {
        // Runs from onCreate, on each skin change and on each loadEmptyView call; stateUtil is
        // null until loadEmptyView has run, so the first call only sets the background.
        ViewBackgroundUtil.setBackground(ResourceHelper.getDrawable(R.drawable.rounded_top_corners_background), view)

        stateUtil?.applySkin()
    }

    /**
     * Reads and writes the dialog's loadFailed, stateUtil and kwWebView, so the visible state
     * always follows the latest page event.
     */
    inner class PageLoadClient : KwWebViewClient() {
        override fun onPageFinished2(view: KwWebView?, url: String?) {
            Logger2.debug(TAG, "onPageFinished:$url,loadFailed:$loadFailed")
            // An error earlier in this load leaves the error view visible. Otherwise the loading
            // view is hidden and the WebView is shown with a transparent background, so the
            // dialog's own background shows through.
            if (!loadFailed) {
                stateUtil?.hide()
                kwWebView?.setBackgroundColor(Color.TRANSPARENT)
                kwWebView?.background?.setAlpha(0)
                kwWebView?.visibility = View.VISIBLE
            }
        }

        override fun onPageStarted2(view: KwWebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted2(view, url, favicon)
            Logger2.debug(TAG, "onPageStarted:$url")
            // Every page start shows the loading state; onPageFinished2 or an error callback later
            // replaces it.
            stateUtil?.showLoading()
        }

        override fun onReceivedError2(
            view: KwWebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            super.onReceivedError2(view, errorCode, description, failingUrl)
            Logger2.debug(
                TAG,
                "onReceivedError:" + errorCode + ",description:" + description
            )
            // Marks the load as failed so the following onPageFinished2 does not hide the error
            // view.
            loadFailed = true
            kwWebView?.visibility = View.GONE
            stateUtil?.showError("加载失败:$description,errorCode:$errorCode")
        }

        /** 拦截自定义 scheme，处理 Deep Link 跳转 */
        override fun shouldOverrideRequest(
            view: KwWebView?,
            request: WebResourceRequestWrapper?
        ): Boolean {
            // handleSchemeUrl 内部已关闭弹窗，调用方无需再操作。
            if (request != null && request.getUrl() != null) {
                // Only the URL string is checked; for anything that is not the custom scheme, the
                // base class decides.
                if (handleSchemeUrl(request.getUrl().toString())) {
                    return true
                }
            }
            return super.shouldOverrideRequest(view, request)
        }

        override fun shouldOverrideUrl(view: KwWebView?, url: String?): Boolean {
            // handleSchemeUrl 内部已关闭弹窗，调用方无需再操作。
            Logger2.debug(TAG, "shouldOverrideUrlLoading url:$url")
            // Returns false for ordinary URLs, which lets the WebView load them itself.
            return handleSchemeUrl(url)
        }

        override fun onReceivedHttpError2(
            view: KwWebView?,
            request: WebResourceRequestWrapper?,
            errorResponse: KwWebResourceResponse?
        ) {
            super.onReceivedHttpError2(view, request, errorResponse)
            Logger2.info(
                TAG,
                "onReceivedHttpError " + (errorResponse?.getStatusCode())
            )
            // Only the page's own path is compared: the WebView may re-encode the query.
            if (request?.getUrl()?.path != loginPath) {
                // A null request or URL gives a null path, which differs from loginPath unless
                // that is null too; sub-resource errors return here and leave the page visible.
                return
            }
            loadFailed = true
            kwWebView?.visibility = View.GONE
            stateUtil?.showError("加载失败:" + errorResponse?.getStatusCode())
        }

        override fun onReceivedSslError2(
            view: KwWebView?,
            handler: SslErrorHandlerWrapper?,
            error: SslErrorWrapper?
        ) {
            Logger2.info(
                TAG,
                "onReceivedSslError $error"
            )
            // Logs the error and leaves the decision on the SSL error to the base client.
            super.onReceivedSslError2(view, handler, error)
        }
    }

    override fun onScreenClick() {
        // A retry from the state view rebuilds the whole content and re-checks the network state.
        loadEmptyView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ErrorLogger.error(TAG, "onAttachedToWindow")
        // Attaches the same channels and observers that release later detaches.
        EventBus.getInstance().attach(ThemeColors.instance.getToken0(), this)
        // 监听登录事件，登录成功后关闭弹窗
        EventBus.getInstance()
            .attach(EventKind.USER_INFO, userInfoMgrObserver)
        EventBus.getInstance().attach(EventKind.WEB_PAY, webPayObserver)
        SkinManager.getInstance().addObserver(skinObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the skin background as soon as the dialog is created.
        updateDeepMode()
    }

    override fun onStrategyChanged() {
        // Forwards strategy changes to the page through the bridge; ignored before the bridge
        // exists and after release.
        jsInterface?.notifyFreeModeStage()
    }
}
