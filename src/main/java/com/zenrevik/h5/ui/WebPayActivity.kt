/*
 * Hosts a payment H5 page in a cached KwWebView and connects it to native login, VIP, deep-mode
 * and payment events. onCreate reads launch extras and rewrites the URL with night-mode, offline
 * and layout query parameters. It then starts the first load, builds the views and the JavaScript
 * interface, and registers event listeners that onDestroy removes again. The loading view hides
 * only after both the WebView reports the page finished and the H5 side asks to hide it, with a
 * 3-second timer as a fallback when only one side reports. Page-lifecycle callbacks feed timing
 * and error logs, and a soft-referenced static instance exposes the live activity.
 */
package com.zenrevik.h5.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import cn.zenrevik.application.App
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.bean.VipUserInfo
import cn.zenrevik.base.log.LogDef
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog
import cn.zenrevik.base.util.BuildConfig
import cn.zenrevik.base.util.DeviceUtils
import cn.zenrevik.base.util.FullScreenHelper
import cn.zenrevik.base.util.LoopTimer
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.base.util.StringUtils
import cn.zenrevik.base.util.UrlManagerUtils
import cn.zenrevik.out.R
import com.zenrevik.h5.AbstractJsonParser
import com.zenrevik.h5.BaseWebActivity
import com.zenrevik.h5.JsCallback
import com.zenrevik.h5.KwJavaScriptInterface
import com.zenrevik.h5.KwJavaScriptInterfaceEx
import com.zenrevik.h5.KwWebResourceResponse
import com.zenrevik.h5.KwWebView
import com.zenrevik.h5.ScriptCallback
import com.zenrevik.h5.SslErrorHandlerWrapper
import com.zenrevik.h5.SslErrorWrapper
import com.zenrevik.h5.WebResourceRequestWrapper
import com.zenrevik.h5.WebWindow
import events.EventBus
import events.EventKind
import app.listener2.NoOpUserListener
import logging.LogSender
import logging.Logger2
import observer.BindAccountObserver
import observer.DeepModeObserver
import app.observer.VipListListener as VipListObserver
import org.json.JSONObject
import player.PlayerManager
import app.range.MathUtils
import app.search.config.SearchConfig
import app.servicelog.LogReporter
import app.user.UserInfoHelper
import web.view.WebUtils
import app.dns2.WebViewListener as KwWebViewClient
import webpay.WebPayObserver as WebObserver
import webpay.WebPayCallback as WebPayObserver
import webviewcache.WebViewCacheManager
import java.lang.ref.SoftReference
import java.util.regex.Pattern

/**
 * Implements WebWindow so the JavaScript interface can reach the WebView, the title and the
 * loading state. Implements JsCallback so page actions such as back and full-screen queries arrive
 * in onJsCall.
 */
open class WebPayActivity : BaseWebActivity(), WebWindow, AbstractJsonParser, JsCallback {

    /**
     * Hook for both shouldOverrideUrlLoading overloads in MyWebViewClient. Returning true stops
     * the WebView from loading that URL itself; this default of false lets every navigation
     * proceed.
     */
    open fun handleSchemeUrl(url: String?): Boolean = false


    /**
     * Delay in milliseconds for the timer that hides loading when only one of the page-finished
     * and H5-cancel signals has arrived.
     */
    private val SINGLE_SIDE_TIMEOUT_MS = 3000

    var btn_back: View? = null
    /**
     * Subclasses can return another layout. It should still contain the ids that initView and
     * showError look up, since a missing view is skipped through the null-tolerant lookups.
     */
    open fun getLayoutContentId(): Int {
        return R.layout.activity_web_pay
    }
    /**
     * Set by onPageFinished or an error and reset by showLoad. Together with mH5CancelRequested it
     * decides in cancelLoad when loading may be hidden.
     */
    private var mPageFinished: Boolean = false
    /**
     * Set when H5 sends cancel_load_dialog or an error occurs. Every showLoad resets it, except
     * one from start_load_dialog.
     */
    private var mH5CancelRequested: Boolean = false
    private var mWebContainer: ViewGroup? = null
    /**
     * The one pending single-side timer. scheduleSingleSideTimer replaces it, and
     * cancelPendingTimer stops and clears it.
     */
    private var mPendingTimer: LoopTimer? = null

    /**
     * Reloads what the WebView currently shows, falling back to url, via loadUrl(). With no
     * network it switches to the error view instead; the retry button in showError calls this.
     */
    fun doRefresh() {
        if (NetworkStateUtil.isNetworkAvailable()) {
            showLoading(true, "doRefresh")
            loadUrl()
        } else {
            showError()
        }
    }

    var fullScreenHelper: FullScreenHelper? = null
    var loadingView: View? = null

    /**
     * Runs last in onCreate, after the views, the JavaScript interface and the listeners exist.
     */
    protected open fun onCreateInChild(savedInstanceState: Bundle?) {

    }

    /**
     * Runs before the base onCreate, so nothing from super or from the intent fields is set yet.
     */
    protected open fun onCreateBeforeSuper(savedInstanceState: Bundle?) {

    }

    /**
     * Runs right after the base onCreate, before the device check and intent parsing.
     */
    protected open fun onCreateAfterSuper(savedInstanceState: Bundle?) {

    }

    /**
     * Declared final so subclasses extend it through the three hooks rather than by overriding.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        onCreateBeforeSuper(savedInstanceState)
        super.onCreate(savedInstanceState)
        onCreateAfterSuper(savedInstanceState)
        // If DeviceUtils is not initialised, the activity finishes before any field, view or
        // listener is set up.
        if (!DeviceUtils.isInitialized()) {
            finish()
            return
        }
        val intent = intent
        if (intent != null) {
            url = intent.getStringExtra("key_url")
            Logger2.d("[WebView]KwWebPayActivity","originalUrl " + url)
            // The launch URL gets night-mode and offline flags first, then the flag from
            // WebUtils.appendKwFlag. mOriginalUrl keeps this version without the padding
            // parameters, for logging and parseUrl.
            url = appendParams(url)
            url = WebUtils.appendKwFlag(url)
            mOriginalUrl = url
            type = intent.getIntExtra("type", 0)
            title = intent.getStringExtra("key_title")
            // Defaults when an extra is missing: H5 back on, question entry hidden, not full
            // screen, and -1.0 for every padding, dpr and fts value. addPadding still sends these
            // -1.0 values to the page.
            mUseH5Back = intent.getBooleanExtra("key_show_h5_back", true)
            showQuestions = intent.getBooleanExtra("key_show_quesytion", false)
            pagePath = intent.getStringExtra("key_page_path")
            isFullScreen = intent.getBooleanExtra("isFullScreen", false)
            isImmer = intent.getBooleanExtra("isImmer", false)
            topPadding = intent.getDoubleExtra("topPadding", -1.0)
            bottomPadding = intent.getDoubleExtra("bottomPadding", -1.0)
            leftPadding = intent.getDoubleExtra("leftPadding", -1.0)
            rightPadding = intent.getDoubleExtra("rightPadding", -1.0)
            dpr = intent.getDoubleExtra("dpr", -1.0)
            fts = intent.getDoubleExtra("fts", -1.0)
        }
        // Must run before setContentView and initView. It obtains the WebView and starts the first
        // load with the url just set above; initView later attaches that same view to the layout.
        initWebView()
        fullScreenHelper = FullScreenHelper(this)
        setContentView(getLayoutContentId())
        // Stored through a SoftReference in the companion, so readers of instance may get null
        // once memory is reclaimed.
        instance = this

        //设置全屏显示
        setScreenStatus(isFullScreen, isImmer)

        // parseUrl fills mKwFlag, mFromSrc and mPageId, so it has to come before the webview_init
        // log that reports them.
        if (mOriginalUrl != null) {
            Logger2.e("[WebView]KwWebPayActivity","parseUrl it:$mOriginalUrl")
            parseUrl(mOriginalUrl)
        }
        sendKwH5Log("webview_init", 0, null)

        // This fallback must come before initView, which passes pagePath to the JavaScript
        // interface as its psrc. The payment-success log in iWebObserver also reports it.
        if (TextUtils.isEmpty(pagePath)) {
            pagePath = SearchConfig.getInstance().sourceTag
        }
        // Each of these five registrations is removed in onDestroy with the same observer object.
        EventBus.getInstance().addListener(EventKind.OBSERVER_USER_INFO, userInfoObserver)
        EventBus.getInstance().addListener(EventKind.OBSERVER_BIND_ACCOUNT, bindAccountObserver)
        EventBus.getInstance().addListener(EventKind.WEB_PAY, iWebObserver)
        EventBus.getInstance().addListener(EventKind.OBSERVER_DEEP_MODE, webPayDeepModeObserver)
        EventBus.getInstance().addListener(EventKind.OBSERVER_VIP, vipObserver)
        initView()
        // Only has an effect after initView has created jsInterface; before that, setOnJsCallback
        // does nothing.
        setOnJsCallback(this)
        onCreateInChild(savedInstanceState)
    }

    /**
     * Stops the timer, unregisters all five listeners, clears the static instance and logs
     * webview_exit. It then detaches the JavaScript interface from its callbacks and window,
     * clears the page client with dispatchEvent(null), and hands the WebView back to
     * WebViewCacheManager. This keeps a reused view from calling into this finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelPendingTimer()
        EventBus.getInstance().removeListener(EventKind.OBSERVER_VIP, vipObserver)
        EventBus.getInstance().removeListener(EventKind.OBSERVER_USER_INFO, userInfoObserver)
        EventBus.getInstance().removeListener(EventKind.OBSERVER_BIND_ACCOUNT, bindAccountObserver)
        EventBus.getInstance().removeListener(EventKind.WEB_PAY, iWebObserver)
        EventBus.getInstance().removeListener(EventKind.OBSERVER_DEEP_MODE, webPayDeepModeObserver)
        loadingView = null
        instance = null
        sendKwH5Log("webview_exit", 0, null)
        jsInterface?.let {
            it.setOnJsCallback(null)
            it.Releace()
            it.setLoadObserver(null)
            it.webWindow = null
        }
        jsInterface = null
        webView?.let {
            it.dispatchEvent(null)
            WebViewCacheManager.getInstance().recycle(it)
        }
    }

    /**
     * A null callback or a missing jsInterface leaves the current callback untouched. onDestroy
     * clears the callback directly on the interface instead.
     */
    fun setOnJsCallback(callback: JsCallback?) {
        val kwjsi = jsInterface
        if (kwjsi != null && callback != null) {
            kwjsi.setOnJsCallback(callback)
        }
    }

    var tvTitleView: TextView? = null
    /**
     * Any non-zero value hides the top back button in initView.
     */
    var type = 0
    var webView: KwWebView? = null
    var jsInterface: KwJavaScriptInterfaceEx? = null
    /**
     * Page source tag given to the JavaScript interface and to payment logs. Falls back to the
     * SearchConfig source tag when the intent has none.
     */
    var pagePath: String? = null
    /**
     * URL as launched, after appendParams and the flag but before padding; used in logs and to
     * derive the page id.
     */
    var mOriginalUrl: String? = null
    /**
     * Last requested URL. loadUrl(String) overwrites it with the padded URL, and loadUrl() falls
     * back to it when the WebView has no real page.
     */
    var url: String? = ""
    @JvmField
    var title: String? = "车载VIP"
    /**
     * Copied to jsInterface.useH5Back in initView.
     */
    var mUseH5Back = true
    var showQuestions = false
    /**
     * Layout values from the intent, in the same order getPadding returns them; -1.0 means the
     * extra was absent.
     */
    var topPadding = -1.0
    var bottomPadding = -1.0
    var leftPadding = -1.0
    var rightPadding = -1.0
    var dpr = -1.0
    var fts = -1.0
    var isFullScreen = false
    var isImmer = false

    /**
     * Timing marks in epoch milliseconds: mCreateTime when a load is requested, mStartTime at
     * onPageStarted and mFinishTime at onPageFinished. mInitTime and mLoadTime hold the gaps
     * between them.
     */
    var mStartTime: Long = 0
    var mCreateTime: Long = 0
    var mInitTime: Long = 0
    var mFinishTime: Long = 0
    var mLoadTime: Long = 0
    /**
     * Filled by parseUrl from the kwflag and fromsrc query parameters and the derived page id, and
     * written into every sendKwH5Log line.
     */
    var mKwFlag: String? = null
    var mFromSrc: String? = null
    var mPageId: String? = null
    var mCameraFilePath: String? = null

    /**
     * Goes back in WebView history while the payment is not finished and history exists; otherwise
     * it finishes. Once isVipPayFinished is true, back closes the activity even if history
     * remains. With no jsInterface or no WebView it always finishes.
     */
    open fun close() {
        val kwjsi = jsInterface
        val wv = webView
        if (kwjsi != null && !kwjsi.isVipPayFinished && wv != null && wv.canGoBack()) {
            wv.goBack()
        } else {
            finish()
        }
    }

    /**
     * Opens the base URL with a fixed title. It uses the activity class the base class supplies,
     * if there is one. Otherwise it starts a new instance of this same class while user info is
     * not ready, or loads in place through loadPage once it is.
     */
    fun jump2Me() {
        val newWebPageActivityClass = getNewWebPageActivityClass()
        if (newWebPageActivityClass != null) {
            val intent = Intent(this, newWebPageActivityClass)
            intent.putExtra("key_url", UrlManagerUtils.getBaseUrl())
            intent.putExtra("key_title", "常见问题")
            intent.putExtra("key_show_quesytion", false)
            startActivity(intent)
        } else {
            if (!UserInfoHelper.isReady()) {
                val intent = Intent(this, javaClass)
                intent.putExtra("key_url", UrlManagerUtils.getBaseUrl())
                intent.putExtra("key_title", "常见问题")
                intent.putExtra("key_show_quesytion", false)
                startActivity(intent)
            } else {
                // loadPage ignores the title and dialog flag, so this in-place load keeps the
                // current top-bar title.
                loadPage(UrlManagerUtils.getBaseUrl(), "常见问题", false)
            }
        }
    }

    /**
     * Only the URL is used; title and isDialog have no effect here.
     */
    override fun loadPage(url: String?, title: String?, isDialog: Boolean) {
        doRefresh(url)
    }

    override fun showDialogEx(str: String?, url: String?) {

    }

    /**
     * Mirrors account changes into the H5 page. lastSid remembers the sid the page last knew, so
     * onLoginStatusChanged notifies only on a real change.
     */
    val userInfoObserver: NoOpUserListener = object :
        NoOpUserListener() {
        // Initialised from the current user when the activity is constructed. sid has a getter and
        // no backing field, so reading it here works even though it is declared below.
        var lastSid = sid
        override fun onLogout(suc: Boolean, msg: String, logoutType: Int) {
            Logger2.d(TAG,
                "IUserInfoMgrObserver_OnLogout-jsInterface:" + jsInterface + " suc:" + suc + " msg:" + msg + " logoutType:" + logoutType
            )
            // Cleared on any logout, even a failed one, so the next status change with a non-empty
            // sid always counts as new.
            lastSid = ""
            if (suc) {
                if (jsInterface != null) {
                    jsInterface?.notifyH5Logout()
                }
            }
        }

        override fun onLoginStatusChanged(suc: Boolean, msg: String) {
            Logger2.d(TAG,
                "IUserInfoMgrObserver_OnUserStatusChange-jsInterface:" + jsInterface + " suc:" + suc + " msg:" + msg
            )
            if (jsInterface != null && suc) {
                val currSid = sid
                Logger2.d(TAG,
                    "IUserInfoMgrObserver_OnUserStatusChange-sidChanged:" + (currSid != lastSid)
                )
                // Example: after a logout lastSid is "" and a new sid "abc" differs, so
                // notifySidUpdate runs once and lastSid becomes "abc". A repeated change with
                // "abc" then does nothing.
                if (currSid != lastSid) {
                    Logger2.d(TAG, "IUserInfoMgrObserver_OnUserStatusChange-notifySidUpdate")
                    lastSid = currSid
                    jsInterface?.notifySidUpdate()
                }
            }
        }

        override fun onLogin(suc: Boolean, msg: String?, errType: String?) {
            Logger2.d(TAG,
                "IUserInfoMgrObserver_OnLogin-jsInterface:" + jsInterface + " suc:" + suc + " msg:" + msg + " errType:" + errType
            )
            // Nothing happens without jsInterface. Otherwise lastSid is updated before suc is
            // checked, so even a failed login overwrites it with the current sid.
            if (jsInterface != null) {
                //当前用户的有效登录sid
                lastSid = sid
                Logger2.d(TAG, "IUserInfoMgrObserver_OnLogin success: $suc")
                if (suc) {
                    val uid = uid
                    // When uid equals UserInfo.NO_UID or UserInfo.NO_SID, the page gets a sid
                    // update plus refreshWebLoginMsg(false, "1"). Any other uid gets only
                    // refreshWebLoginMsg("1").
                    if (UserInfo.NO_UID == uid || UserInfo.NO_SID == uid) {
                        Logger2.d(
                            TAG,
                            "IUserInfoMgrObserver_OnLogin-jsInterface-[sid]-update"
                        )

                        jsInterface!!.notifySidUpdate() //更新h5当前内容页的sid
                        jsInterface!!.refreshWebLoginMsg(false, "1")
                    } else {
                        Logger2.d(
                            TAG,
                            "IUserInfoMgrObserver_OnLogin-jsInterface-[uid]-update"
                        )
                        jsInterface!!.refreshWebLoginMsg("1")
                    }
                } else {
                    // A failed login reports "0" only when no login is pending, so the page is not
                    // told it is logged out while another attempt is under way.
                    if (!UserInfoHelper.isLoginPending()) {
                        jsInterface!!.refreshWebLoginMsg("0") //更新未登录状态
                    }
                }
            }
        }

        // UserInfo.LOGIN_NP when there is no user info, else the uid as text.
        private val uid: String
            private get() {
                val userInfo = UserInfoHelper.getUserInfo()
                return if (userInfo == null) UserInfo.LOGIN_NP else userInfo.uid.toString()
            }
        // Empty string both when there is no user info and when the sid is null, so the sid
        // comparisons above treat the two cases alike.
        private val sid: String
            private get() {
                val userInfo = UserInfoHelper.getUserInfo()
                return if (userInfo == null) "" else if (userInfo.sid == null) "" else userInfo.sid
            }
    }
    val bindAccountObserver: BindAccountObserver = object : BindAccountObserver {
    }
    /**
     * Forwards the deep-mode flag to the page as 1 for true and 0 for false.
     */
    val webPayDeepModeObserver: DeepModeObserver = DeepModeObserver { isSvip ->
        jsInterface?.refreshWebDeepMode(if (isSvip) 1 else 0)
    }

    /**
     * Handles payment events from the event bus. On "pay" it first reports a page-pay-success log
     * with pagePath and the player's current music. For any state, it then refreshes VIP info in
     * the page when no login is pending, or refreshes user info otherwise.
     */
    val iWebObserver: WebObserver = object : WebPayObserver() {
        override fun onPayState(s: String?) {
            if ("pay" == s) {
                val music = PlayerManager.getInstance().currentMusic
                LogReporter.reportMusicBag(
                    MusicBagLog.LogType.PagePaySuccess,
                    pagePath,
                    music
                )
            }
            if (!UserInfoHelper.isLoginPending()) {
                jsInterface?.refreshVipInfo("0")
            } else {
                UserInfoHelper.refreshUserInfo()
            }
        }

        // Lets the payment flow close the page through the same back logic as the button.
        override fun onCloseRequested() {
            close()
        }
    }


    /**
     * Scales the loading box, spinner, tip text and tip margin from a 100x100 base by the shorter
     * screen side divided by 1080, with floors of 30, 20, 8 and 5. Example: a 720-pixel short side
     * gives a scale of 0.667, so box 66.7, spinner 30, text 8.67 and margin 10. At 480, the
     * spinner is exactly 20 and the text is raised to the floor of 8.
     */
    private fun initLoadingViewSize() {
        val contentView = findViewById<View>(R.id.loading_content) ?: return
        val progressBar = findViewById<ProgressBar>(R.id.pb_progress) ?: return
        // If any of the three views is missing, the layout keeps its inflated sizes.
        val tipsView = findViewById<TextView>(R.id.tv_progress_tips) ?: return

        // The string is a constant, so baseW and baseH are always 100; the fallbacks apply only to
        // a malformed string.
        val sizeParts = "100x100".split("x")
        val baseW = sizeParts.getOrNull(0)?.toIntOrNull() ?: 100
        val baseH = sizeParts.getOrNull(1)?.toIntOrNull() ?: 100
        // Uses the shorter side so rotation does not change the result.
        val screenWidth = DeviceUtils.screenWidth.coerceAtMost(DeviceUtils.screenHeight).toFloat()
        val scaleByWidth = screenWidth / 1080.0f
        Logger2.d(
            TAG,
            "initLoadingViewSize loadingBaseSize=100x100 baseW=$baseW baseH=$baseH screenWidth=$screenWidth density=${DeviceUtils.density} scale=$scaleByWidth"
        )

        val loadingW = MathUtils.coerceAtLeast(baseW * scaleByWidth, 30.0f)
        val loadingH = MathUtils.coerceAtLeast(baseH * scaleByWidth, 30.0f)
        // dp2px turns these dp values into pixels. The text size, by contrast, is set straight
        // from the float, which TextView treats as sp.
        val loadingWPx = dp2px(loadingW)
        val loadingHPx = dp2px(loadingH)
        contentView.layoutParams = contentView.layoutParams.apply {
            width = loadingWPx
            height = loadingHPx
        }

        val progressSize = MathUtils.coerceAtLeast(baseW * 0.45f * scaleByWidth, 20.0f)
        val progressSizePx = dp2px(progressSize)
        progressBar.layoutParams = progressBar.layoutParams.apply {
            width = progressSizePx
            height = progressSizePx
        }

        val tipsTextSize = MathUtils.coerceAtLeast(baseW * 0.13f * scaleByWidth, 8.0f)
        tipsView.textSize = tipsTextSize

        (tipsView.layoutParams as? RelativeLayout.LayoutParams)?.let { params ->
            params.topMargin = dp2px(MathUtils.coerceAtLeast(baseW * 0.15f * scaleByWidth, 5.0f))
        }
        Logger2.d(
            TAG,
            "initLoadingViewSize result: loading=${contentView.layoutParams.width}x${contentView.layoutParams.height}px progress=${progressBar.layoutParams.width}x${progressBar.layoutParams.height}px textSize=${tipsView.textSize}sp marginTop=${(tipsView.layoutParams as? RelativeLayout.LayoutParams)?.topMargin}px"
        )
    }

    /**
     * Rounds to the nearest pixel: 66.67 dp at density 2.0 gives 133.83, truncated to 133.
     */
    private fun dp2px(dp: Float): Int = (dp * DeviceUtils.density + 0.5f).toInt()

    /**
     * Wires the buttons, title and question entry, and attaches the cached WebView to
     * web_container. It installs the page client and the JavaScript interface, sizes the loading
     * view, then shows either the error view or the loading state. The first URL load already
     * started in initWebView.
     */
    private fun initView() {
        btn_back = findViewById(R.id.iv_back)
        btn_back?.setOnClickListener(mOnClickListener)
        if (type != 0) {
            btn_back?.visibility = View.GONE
        }
        val ivLoadingBack = findViewById<ImageView>(R.id.iv_loading_back)
        ivLoadingBack?.setOnClickListener(mOnClickListener)
        val ivErrorBack = findViewById<ImageView>(R.id.iv_error_back)
        ivErrorBack?.setOnClickListener(mOnClickListener)
        tvTitleView = findViewById<View>(R.id.tv_title_name) as? TextView
        tvTitleView?.text = title

        if (showQuestions) {
            val tvQuestion = findViewById<View>(R.id.btn_common_question) as? TextView
            val ivQuestion = findViewById<View>(R.id.iv_common_questions) as? ImageView
            if (tvQuestion != null) {
                tvQuestion.visibility = View.VISIBLE
                tvQuestion.setOnClickListener(mOnClickListener)
            }
            if (ivQuestion != null) {
                ivQuestion.visibility = View.VISIBLE
                ivQuestion.setOnClickListener(mOnClickListener)
            }
        }

        // When BuildConfig.isHistoryEnabled is true, the whole top bar, including its back button
        // and title, is hidden.
        if (BuildConfig.isHistoryEnabled()) {
            val top = findViewById<View>(R.id.rl_top_bar)
            top?.visibility = View.GONE
        }

        mWebContainer = findViewById(R.id.web_container)
        Logger2.d(TAG, "webContainer: $mWebContainer")
        // Full size in both directions, since -1 is MATCH_PARENT.
        mWebContainer?.addView(webView, FrameLayout.LayoutParams(-1, -1))
        webView?.let { wv ->
            wv.dispatchEvent(MyWebViewClient())

            Logger2.d("[WebView]KwWebPayActivity", "set proxy")

            // The interface gets the page source, this activity as load observer, and the
            // back-button mode before it is exposed to page scripts under a fixed name.
            jsInterface = KwJavaScriptInterfaceEx(this)
            jsInterface!!.setPsrc(pagePath)
            jsInterface!!.setLoadObserver(this)
            jsInterface!!.useH5Back = mUseH5Back
            if (BuildConfig.isSdkBuild() && !mUseH5Back) {
                Logger2.w(
                    TAG,
                    "示例APP版本应该使用H5的返回按钮，请再次确认mUseH5Back是否传的正确！！！"
                )
            }
            jsInterface?.let {
                wv.addJavascriptInterface(it, "KuwoInterface")
            }
        }
        loadingView = findViewById(R.id.web_loading)
        initLoadingViewSize()
        // Subclass hook, called after the loading view is sized and before the network check.
        onViewCreated()

        // Without network, the error view replaces the page. Otherwise mCreateTime restarts the
        // init-time measurement, and showLoad resets both hide flags and shows loading.
        if (!NetworkStateUtil.isNetworkAvailable()) {
            showError()
        } else {
            mCreateTime = System.currentTimeMillis()
            Logger2.d("[WebView]KwWebPayActivity","loadurl url:$url")
            showLoad("first load url")
            webView?.requestFocus()
        }
    }

    open fun onViewCreated() {

    }

    /**
     * Called for every new load. Except when src is start_load_dialog, it resets both hide flags,
     * so the next hide needs both signals again. It also hides the error view and drops any
     * pending timer.
     */
    override fun showLoad(src: String) {
        Logger2.i("[WebView]KwWebPayActivity", "showLoad src:$src")
        val errortView = findViewById<View>(R.id.web_error)
        errortView?.visibility = View.GONE
        cancelPendingTimer()
        if (src != "start_load_dialog") {
            mPageFinished = false
            mH5CancelRequested = false
        }
        showLoading(true, src)
    }

    /**
     * onReceivedError marks both sides done and hides loading at once, and any unlisted src also
     * hides at once. Example: onPageFinished arrives first and starts the timer; if
     * cancel_load_dialog follows within the timeout, the timer is stopped and loading hides.
     */
    override fun cancelLoad(src: String) {
        Logger2.i("[WebView]KwWebPayActivity", "cancelLoad src:$src")
        when (src) {
            "onReceivedError" -> {
                mPageFinished = true
                mH5CancelRequested = true
                cancelPendingTimer()
                showLoading(false, src)
            }

            // Loading hides once both the page and H5 are done; otherwise a timer waits for the other side.
            "onPageFinished", "cancel_load_dialog" -> {
                if (src == "onPageFinished") {
                    mPageFinished = true
                } else {
                    mH5CancelRequested = true
                }
                if (mPageFinished && mH5CancelRequested) {
                    cancelPendingTimer()
                    showLoading(false, src)
                } else {
                    // Each one-sided signal restarts the timer, so a repeated signal from the same
                    // side pushes the timeout further out.
                    scheduleSingleSideTimer()
                }
            }

            else -> {
                cancelPendingTimer()
                showLoading(false, src)
            }
        }
    }

    /**
     * Only the hideloading command is acted on. It reaches cancelLoad's default branch, so loading
     * hides at once whatever the page state. The work goes through EventBus.post rather than
     * running on the caller's thread.
     */
    override fun webCommand_WebWindow(command: String?) {
        if (command.isNullOrEmpty()) return
        if ("hideloading" == command) {
            EventBus.getInstance().post(object : EventBus.Callback() {
                override fun run() {
                    cancelLoad("hideloading")
                }
            })
        }

    }

    /**
     * Empty or null titles are ignored, so the launch title stays.
     */
    override fun setTitle_WebWindow(title: String?) {
        if (title.isNullOrEmpty()) return
        EventBus.getInstance().post(object : EventBus.Callback() {
            override fun run() {
                tvTitleView?.text = title
            }
        })
    }

    /**
     * The three back buttons (top bar, loading view and error view) all go through close; the two
     * question entries go through jump2Me.
     */
    val mOnClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.iv_back, R.id.iv_loading_back, R.id.iv_error_back -> {
                close()
            }

            R.id.btn_common_question, R.id.iv_common_questions -> {
                jump2Me()
            }
        }
    }

    /**
     * Does nothing before initView sets loadingView or after onDestroy clears it.
     */
    open fun showLoading(show: Boolean, src: String) {
        Logger2.i("[WebView]KwWebPayActivity", "showLoading :$show,src:$src")
        if (loadingView != null) {
            loadingView?.visibility = if (show) View.VISIBLE else View.GONE

        }
    }

    /**
     * Hides loading and content, shows the error panel and binds its retry button to doRefresh().
     * Cancelling the timer first keeps its timeout from making the content visible over the error
     * panel.
     */
    open fun showError() {
        Logger2.e("[WebView]KwWebPayActivity", "showError")
        cancelPendingTimer()
        showLoading(false, "showError")
        setContentVisible(false)
        loadingView?.visibility = View.GONE
        val errorView = findViewById<View>(R.id.web_error)
        errorView?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_error_retry)?.setOnClickListener {
            doRefresh()
        }
    }

    /**
     * Handles actions the page sends through the JavaScript interface. control_back behaves like
     * the back button, getFullScreenInfo answers with the layout values, and other actions are
     * ignored.
     */
    override fun onJsCall(json: JSONObject?) {
        Logger2.i("[WebView]KwWebPayActivity", "callback json:" + json)
        if (json != null) {
            val action = json.optString("action")
            if ("control_back" == action) {
                close()
            } else if ("getFullScreenInfo" == action) {
                notifyViewChange()
            }
        }
    }

    /**
     * Loads a specific URL. If there is network but url is null, the loading view is shown and
     * nothing is loaded.
     */
    fun doRefresh(url: String?) {
        if (NetworkStateUtil.isNetworkAvailable()) {
            showLoading(true, "doRefresh")
            if (url != null) {
                loadUrl(url)
            }
        } else {
            showError()
        }
    }

    /**
     * Unlike loadUrl(), it stores the padded result in url, so later refreshes fall back to this
     * page.
     */
    private fun loadUrl(url: String?) {
        mCreateTime = System.currentTimeMillis()
        if (webView != null) {
            var loadUrl = addPadding(url)
            // addPadding returns null for a blank url, and then nothing loads.
            if (loadUrl != null) {
                this.url = loadUrl
                showLoad("load url refresh")
                webView!!.loadUrl(loadUrl)
                webView!!.requestFocus()
            }
        }
    }
    /**
     * Reloads the WebView's current address, or url when that address is null, empty or
     * about:blank. That address normally already carries the padding keys, so addPadding adds
     * none, but appendParams can still update nightMode after a skin change.
     */
    fun loadUrl() {
        mCreateTime = System.currentTimeMillis()
        var tempUrl = webView?.getUrl()
        if (tempUrl == null || tempUrl?.isEmpty() == true || tempUrl?.contains("about:blank") == true) {
            tempUrl = url
        }
        if (webView != null) {
            var loadUrl = addPadding(tempUrl)
            if (loadUrl != null) {
                Logger2.d("[WebView]KwWebPayActivity", "loadurl url:$loadUrl")

                showLoad("refresh url")
                webView!!.loadUrl(loadUrl)
                webView!!.requestFocus()
            }
        }
    }

    /**
     * Adds the night-mode and offline flags, then the six layout values unless the URL already has
     * fs, sbh, dh or dpr. Example: with skin 0, no offline flag and no padding extras, /pay
     * becomes /pay?nightMode=0&fs=-1.0&sbh=-1.0&dh=-1.0&dpr=-1.0&left=-1.0&right=-1.0.
     */
    private fun addPadding(url: String?): String? {
        if (url.isNullOrBlank()) {
            return null
        }
        val withParams = appendParams(url) ?: return null
        val params = getPadding()
        // If a subclass getPadding returns fewer than six values, the layout parameters are
        // skipped; values beyond the sixth are ignored.
        if (params.size < 6) {
            return withParams
        }
        val topPadding = params[0]
        val bottomPadding = params[1]
        val dpr = params[2]
        val fts = params[3]
        val leftPadding = params[4]
        val rightPadding = params[5]

        Logger2.d(
            "[WebView]KwWebPayActivity",
            "appendLayoutParams: top=$topPadding, bottom=$bottomPadding, dpr=$dpr, fs=$fts, left=$leftPadding, right=$rightPadding"
        )

        // All or nothing: any one of these keys means none of the six are added. left or right on
        // their own do not count.
        if (hasQueryParameter(withParams, "fs") ||
            hasQueryParameter(withParams, "sbh") ||
            hasQueryParameter(withParams, "dh") ||
            hasQueryParameter(withParams, "dpr")
        ) {
            return withParams
        }

        val query =
            "fs=$fts&sbh=$topPadding&dh=$bottomPadding&dpr=$dpr&left=$leftPadding&right=$rightPadding"
        return appendRawQuery(withParams, query)
    }

    /**
     * Inserts the query before any fragment. It uses ? when there is no query yet, nothing when
     * the base already ends in ? or &, and & otherwise. Examples: /p#top with a=1 gives
     * /p?a=1#top; /p? gives /p?a=1; /p?x=2 gives /p?x=2&a=1.
     */
    private fun appendRawQuery(url: String, query: String): String {
        val hashIndex = url.indexOf('#')
        val base = if (hashIndex >= 0) url.substring(0, hashIndex) else url
        val hash = if (hashIndex >= 0) url.substring(hashIndex) else ""
        val connector = when {
            !base.contains('?') -> "?"
            base.endsWith('?') || base.endsWith('&') -> ""
            else -> "&"
        }
        return "$base$connector$query$hash"
    }

    /**
     * addPadding and notifyViewChange read this by index, so the order must stay top, bottom, dpr,
     * fts, left, right.
     */
    open fun getPadding(): DoubleArray {
        return doubleArrayOf(topPadding, bottomPadding, dpr, fts, leftPadding, rightPadding)
    }

    /**
     * Sends the layout values to the page's toggleFullScreen handler under new names: fts as
     * status, top as statusBarHeight and bottom as dockHeight, plus dpr, left and right. Any size
     * other than six only logs.
     */
    fun notifyViewChange() {
        val params = getPadding()
        if (params.size == 6) {
            val result = JSONObject()
            result.put("status", params[3])
            result.put("statusBarHeight", params[0])
            result.put("dockHeight", params[1])
            result.put("dpr", params[2])
            result.put("left", params[4])
            result.put("right", params[5])
            jsInterface?.nativeCallJavascript("toggleFullScreen", result.toString())
        } else {
            Logger2.e("[WebView]KwWebPayActivity", "notifyViewChange error " + params.size)
        }
    }

    /**
     * Does nothing unless fullScreen is true. It then picks immersive or basic mode from the
     * isImmer field.
     */
    private fun setScreenStatus(fullScreen: Boolean, immer: Boolean) {
        Logger2.i("[WebView]KwWebPayActivity", "setScreenStatus fullScreen:$fullScreen,immer:$immer")
        if (fullScreenHelper != null && fullScreen) {
            if (isImmer) {
                fullScreenHelper?.applyImmersiveFullScreen()
            } else {
                fullScreenHelper?.applyBasicFullScreen()
            }
        }
    }

    /**
     * Makes nightMode match resolveSkinType, appending or replacing it, and appends autiolite=1
     * when offline support is on and the key is missing. If both already hold, the URL is returned
     * unchanged, so a second pass over its own output adds nothing. Any exception also returns the
     * input. Example: skin 1 and /p?nightMode=0 give /p?nightMode=1.
     */
    private fun appendParams(originalUrl: String?): String? {
        if (originalUrl == null) return null
        return try {
            val targetNightMode = resolveSkinType().toString()
            val needAutioLite = !hasQueryParameter(originalUrl, "autiolite") && BuildConfig.isOfflineSupported()
            val currentNightMode = getQueryParameter(originalUrl, "nightMode")
            if (currentNightMode == targetNightMode && !needAutioLite) {
                originalUrl
            } else {
                var updatedUrl = originalUrl
                if (currentNightMode == null) {
                    updatedUrl = appendQueryParameter(updatedUrl, "nightMode", targetNightMode)
                } else if (currentNightMode != targetNightMode) {
                    updatedUrl = replaceQueryParameter(updatedUrl, "nightMode", targetNightMode)
                }
                if (needAutioLite) {
                    updatedUrl = appendQueryParameter(updatedUrl, "autiolite", "1")
                }
                updatedUrl
            }
        } catch (error: Throwable) {
            Logger2.e("[WebView]KwWebPayActivity", "appendParams error $error")
            originalUrl
        }
    }


    /**
     * Rewrites every query pair whose key matches and keeps the other pairs and the fragment in
     * place. With no query at all, it appends the pair instead. Values are inserted as given,
     * without encoding.
     */
    private fun replaceQueryParameter(url: String, key: String, value: String): String {
        val hashIndex = url.indexOf('#')
        val base = if (hashIndex >= 0) url.substring(0, hashIndex) else url
        val hash = if (hashIndex >= 0) url.substring(hashIndex) else ""
        val question = base.indexOf('?')
        if (question < 0) {
            return appendRawQuery(url, "$key=$value")
        }
        val prefix = base.substring(0, question)
        val query = base.substring(question + 1)
        val parts = query.split("&").toMutableList()
        for (index in parts.indices) {
            if (parts[index].substringBefore('=') == key) {
                parts[index] = "$key=$value"
            }
        }
        return prefix + "?" + parts.joinToString("&") + hash
    }

    /**
     * Always appends, even if the key exists; appendParams calls it only when the key is absent.
     */
    private fun appendQueryParameter(url: String, key: String, value: String): String {
        return appendRawQuery(url, "$key=$value")
    }


    /**
     * A non-negative DeviceUtils.skinType wins. Otherwise the system night flag gives 1, and day
     * gives 0.
     */
    private fun resolveSkinType(): Int {
        val skinType = DeviceUtils.skinType
        if (skinType >= 0) {
            return skinType
        }
        val nightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return if (nightMode == Configuration.UI_MODE_NIGHT_YES) 1 else 0
    }

    /**
     * Any exception from parsing, such as the UnsupportedOperationException that android.net.Uri
     * raises for opaque URIs, becomes null, the same result as a missing key.
     */
    private fun getQueryParameter(url: String?, key: String): String? {
        return try {
            Uri.parse(url).getQueryParameter(key)
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * A key written as key= still counts, since getQueryParameter returns an empty string rather
     * than null for it.
     */
    private fun hasQueryParameter(url: String?, key: String): Boolean {
        return getQueryParameter(url, key) != null
    }

    /**
     * Releases any WebView already held, then takes one from WebViewCacheManager and starts the
     * first load. In onCreate the field is still null, so only the obtain and the load run there.
     */
    private fun initWebView() {
        if (webView != null) {
            try {
                webView?.setLayerType(View.LAYER_TYPE_NONE, null)
            } catch (e: Throwable) {
                Logger2.e("[WebView]KwWebPayActivity", " m:initView ${e.message}")
            }
            webView!!.removeAllViews()
            webView!!.destroy()
        }
        webView = null
        webView = WebViewCacheManager.getInstance().obtain(this)
        firstLoadUrl()
    }


    /**
     * A cached view may already show a page. Its address is reused unless it is null, empty or
     * about:blank, in which case url is used. WebUtils.injectLoginCookies runs for url before
     * loadUrl is issued.
     */
    private fun firstLoadUrl() {
        val tempUrl = webView?.url
        Logger2.d("[WebView]KwWebPayActivity","tempUrl:$tempUrl")
        var loadUrl = addPadding(if (tempUrl == null || tempUrl.isEmpty() || tempUrl.contains("about:blank")) url else tempUrl)
        WebUtils.injectLoginCookies(webView, url)
        if (!loadUrl.isNullOrBlank()) {
            webView?.loadUrl(loadUrl)
        }
    }

    /**
     * Tells the page webResume, then calls onResume on the WebView by reflection on its runtime
     * class. A missing method or a failing call is only logged.
     */
    override fun onResume() {
        super.onResume()
        jsInterface?.nativeCallJavascript("webResume", "")
        try {
            webView?.javaClass?.getMethod("onResume")?.invoke(webView)
        } catch (e: Exception) {
            Logger2.e("[WebView]KwWebPayActivity", " m:onResume ${e.message}")
        }
    }

    /**
     * Same pattern as onResume: the page is told webPause before the view's own onPause is invoked
     * reflectively.
     */
    override fun onPause() {
        super.onPause()
        jsInterface?.nativeCallJavascript("webPause", "")
        try {
            webView?.javaClass?.getMethod("onPause")?.invoke(webView)
        } catch (e: Exception) {
            Logger2.e("[WebView]KwWebPayActivity", " m:onPause ${e.message}")
        }
    }

    override fun setResume_Reload(bReload: Boolean) {
        TODO("Not yet implemented")
    }

    /**
     * Shows the error view through EventBus.post instead of calling it directly.
     */
    override fun onWebError_WebWindow() {
        EventBus.getInstance().post(object : EventBus.Callback() {
            override fun run() {
                showError()
            }
        })
    }

    override fun getWebView_WebWindow(): KwWebView? {
        return webView
    }

    override fun getActivity_WebWindow(): Activity {
        return this
    }

    /**
     * Page client installed in initView. It drives the hide flags, content visibility, timing
     * marks and webview logs.
     */
    inner class MyWebViewClient : KwWebViewClient {

        /**
         * Shows the content, computes the load time since onPageStarted and asks the page for
         * window.NOTIFY_PAGE_FINISHED. Unless that result is exactly the text "true", the finish
         * log is sent from here with source local. Example: a start at 1000 and a finish at 1800
         * give 800. It then marks the page side done for cancelLoad and runs the status-code
         * script.
         */
        override fun onPageFinished(view: KwWebView?, url: String?) {
            Logger2.d("[WebView]KwWebPayActivity","onPageFinished:$url")
            setContentVisible(true)
            mFinishTime = System.currentTimeMillis()
            mLoadTime = mFinishTime - mStartTime
            // Copied into locals so the asynchronous script callback uses this load's values even
            // if the fields change before it runs.
            val loadTime: Long = mLoadTime
            val activity = this@WebPayActivity
            val pageUrl = url
            webView?.evaluateScript("window.NOTIFY_PAGE_FINISHED", object : ScriptCallback {
                override fun onReceiveValue(value: String?) {
                    // A null result sends nothing.
                    if (value != null) {
                        Logger2.e("[WebView]KwWebPayActivity", "onReceiveValue:$value")
                        if ("true" != value) {
                            activity.sendH5FinishLog(pageUrl, loadTime, "local")
                        }
                    }
                }
            })
            cancelLoad("onPageFinished")
            view?.loadUrl(KwJavaScriptInterface.httpStatusCodeJS)
            sendKwH5Log("webview_load_finish", 0, null)
        }

        /**
         * mInitTime is the gap since the last load request; for example, mCreateTime 500 and a
         * start at 700 give 200. While mCreateTime is 0, mInitTime keeps its previous value.
         */
        override fun onPageStarted(view: KwWebView?, url: String?, favicon: Bitmap?) {
            Logger2.d("[WebView]KwWebPayActivity","onPageStarted:$url")
            mStartTime = System.currentTimeMillis()
            if (mCreateTime > 0) {
                mInitTime = mStartTime - mCreateTime
            }
            sendKwH5Log("webview_load", 0, null)
        }

        /**
         * Sets both hide flags and hides loading first. For -10, the URL goes to an external
         * activity, and nothing is logged if that starts. If no activity can take it, only the log
         * lines run and no error view appears. Any other code shows the error view.
         */
        override fun onReceivedError(view: KwWebView?, errorCode: Int, description: String?, url: String?) {
            cancelLoad("onReceivedError")
            // -10: unsupported scheme, handed to another app
            if (errorCode == -10) {
                try {
                    val itView = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(itView)
                    return
                } catch (ee: Throwable) {
                    ee.printStackTrace()
                }
            } else {
                showError()
            }
            sendKwH5Log("webview_err", errorCode, description)
            Logger2.d("[WebView]KwWebPayActivity","网页加载错误：错误码：" + errorCode + "错误描述：" + description + "错误网址：" + url)
        }

        /**
         * Calls cancel on the handler, makes the view visible, sets both hide flags, shows the
         * error view and logs code -1.
         */
        override fun onReceivedSslError(view: KwWebView?, handler: SslErrorHandlerWrapper?, error: SslErrorWrapper?) {
            handler?.cancel()
            view?.visibility = View.VISIBLE
            cancelLoad("onReceivedError")
            showError()
            sendKwH5Log("webview_err", -1, "SSLError")
        }

        /**
         * HTTP errors only make the view visible and log code -2; the page stays as loaded and no
         * error view appears.
         */
        override fun onReceivedHttpError(view: KwWebView?, request: WebResourceRequestWrapper?, response: KwWebResourceResponse?) {
            webView?.visibility = View.VISIBLE
            sendKwH5Log("webview_err", -2, "onBaseReceivedHttpError")
        }

        /**
         * Both overloads defer to handleSchemeUrl, and a request without a URL is never
         * overridden.
         */
        override fun shouldOverrideUrlLoading(view: KwWebView?, request: WebResourceRequestWrapper?): Boolean {
            val uri = request?.url
            return uri != null && handleSchemeUrl(uri.toString())
        }

        override fun shouldOverrideUrlLoading(view: KwWebView?, url: String?): Boolean {
            return handleSchemeUrl(url)
        }
    }

    /**
     * Sends at most once per page start: the mStartTime check and reset mean a second call before
     * the next onPageStarted does nothing. The first send while App.firstShowH5 is true clears it,
     * so later lines report false.
     */
    fun sendH5FinishLog(url: String?, fmpTime: Long, from: String) {
        Logger2.d("[WebView]KwWebPayActivity","mInitTime:" + mInitTime + ", fmpTime:" + fmpTime + ", total:" + (mInitTime + fmpTime))
        if (mStartTime > 0) {
            mStartTime = 0
            val sb = StringBuilder()
            sb.append("TAG:").append("WebActivity")
                .append("|INIT_TIME:").append(mInitTime)
                .append("|FMP_TIME:").append(fmpTime)
                .append("|USE_H5_FMP_TIME:").append("1")
                .append("|FIRST_SHOW:").append(App.firstShowH5)
                .append("|SEND_FROM:").append(from)
                .append("|ORIGINAL_URL:").append(mOriginalUrl)
                .append("|URL:").append(url)
            // The user agent is added only when the view and its settings exist.
            if (webView != null) {
                if (webView!!.settings != null) {
                    sb.append("|UA:").append(webView?.settings?.userAgentString)
                }
            }
            sb.append("|1:1")
            LogSender.send(LogDef.LogType.H5_START.name, sb.toString(), 0)
            if (App.firstShowH5) {
                App.firstShowH5 = false
            }
        }
    }

    /**
     * Builds one pipe-separated line with the trace flag, page id, source and URL-encoded original
     * URL. A CONTENT JSON with code and message is added only for a non-zero errorCode, so success
     * events carry none.
     */
    fun sendKwH5Log(eventName: String, errorCode: Int, errorMsg: String?) {
        val sb = StringBuilder()
        sb.append("TRACEID:").append(mKwFlag)
            .append("|WEBPAGE_ID:").append(mPageId)
            .append("|PAGE_NAME:").append(mPageId)
            .append("|EVENT_TYPE:").append("webview")
            .append("|EVENT_NAME:").append(eventName)
            .append("|FROMSRC:").append(mFromSrc)
            .append("|LOACTION:").append(StringUtils.urlEncode(mOriginalUrl, "UTF-8"))
        if (errorCode != 0) {
            val errorObject = JSONObject()
            try {
                errorObject.put("errorCode", errorCode)
                errorObject.put("errorMsg", errorMsg)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            sb.append("|CONTENT:").append(errorObject)
        }
        LogSender.send(LogDef.LogType.KWH5_LOG.name, sb.toString(), 0)
    }


    /**
     * Maps VIP list results to the page: 1 after a load and 2 after an error. Empty and refresh
     * events are ignored.
     */
    val vipObserver: VipListObserver = object : VipListObserver {
        override fun onVipListLoaded(userInfoList: List<VipUserInfo>) {
            jsInterface?.refreshVipInfo("1")
        }

        override fun onVipListError(code: Int, msg: String) {
            jsInterface?.refreshVipInfo("2")
        }

        override fun onVipListEmpty() {
        }

        override fun onVipListRefresh() {
        }
    }

    /**
     * Reads kwflag and fromsrc, which stay null when absent, and derives the page id. If an
     * exception occurs, fields already assigned keep their new values and the rest keep their old
     * ones.
     */
    private fun parseUrl(url: String?) {
        if (url.isNullOrEmpty()) return;
        try {
            val uri = Uri.parse(url)
            mKwFlag = uri.getQueryParameter("kwflag")
            mFromSrc = uri.getQueryParameter("fromsrc")
            mPageId = parsePageId(url)

            Logger2.d("[WebView]KwWebPayActivity",
                "parseUrl.kwflag:$mKwFlag, fromsrc:$mFromSrc, pageid:$mPageId"
            )
        } catch (exception: Exception) {
            Logger2.d("[WebView]KwWebPayActivity","parseUrl error:" + exception.message)
        }
    }

    /**
     * Takes the first pair of path segments that ends right before a ? or the end of the string,
     * dropping one extension from the second. Example: a URL ending in /vip/pay.html?k=1 gives
     * vip_pay. If there is no such pair, the result is local_page.
     */
    fun parsePageId(url: String): String {
        // 支持字母、数字、点、下划线、连字符;
        val pattern = "(?:\\/|^)([\\w-]+)\\/(?:([\\w-]+)(?:\\.[\\w-]+)?)(?=\\?|$)"
        val p = Pattern.compile(pattern)
        val m = p.matcher(url)
        if (m.find()) {
            val group1 = m.group(1)
            val group2 = m.group(2)
            val pageId = "${group1}" + (if (!TextUtils.isEmpty(group2)) "_" + "${group2}" else "")
            Logger2.d(TAG, "parsePageId:$pageId")
            return pageId
        }
        Logger2.d(TAG, "parsePageId:local_page")
        return "local_page"
    }


    /**
     * Toggles the container and the WebView together. showError hides them; onPageFinished and the
     * fallback timer show them.
     */
    private fun setContentVisible(visible: Boolean) {
        mWebContainer?.visibility = if (visible) View.VISIBLE else View.GONE
        webView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Replaces any earlier timer, then starts one with the 3000 ms timeout and a count of 1. When
     * it fires, it shows the content and hides loading whichever side is still missing, then stops
     * itself. The field keeps the stopped timer until the next cancelPendingTimer.
     */
    private fun scheduleSingleSideTimer() {
        cancelPendingTimer()

        val timer = LoopTimer { firedTimer ->
            Logger2.w(TAG, "single-side timeout: pageFinished=$mPageFinished h5Cancel=$mH5CancelRequested")
            setContentVisible(true)
            showLoading(false, "timeout")
            firedTimer.stop()
        }

        mPendingTimer = timer
        timer.start(SINGLE_SIDE_TIMEOUT_MS, 1)
    }




    /**
     * With no timer it does nothing, so callers run it before every state change without checking
     * first.
     */
    private fun cancelPendingTimer() {
        mPendingTimer?.stop()
        mPendingTimer = null
    }

    companion object {
        private const val TAG = "[WebView]KwWebPayActivity"
        /**
         * A soft reference only, so the activity can still be collected when memory runs low, and
         * instance then returns null.
         */
        var instanceRef = SoftReference<WebPayActivity?>(null)

        /**
         * Each write wraps the value in a new SoftReference; writing null, as onDestroy does,
         * clears it.
         */
        @JvmStatic
        var instance: WebPayActivity?
            get() = instanceRef.get()
            set(value) {
                instanceRef = SoftReference<WebPayActivity?>(value)
            }
    }
}
