/*
 * Web payment page built on WebPayActivity that links the H5 page to native login, user info, skin
 * and deep-link handling. onCreateAfterSuper applies the status bar flag and tags deep-link
 * launches. onCreateInChild attaches this activity, webPayObserver and appObserver to the EventBus
 * and skinObserver to SkinManager, and onDestroy detaches the same set. Page requests arrive
 * through webPayObserver and onJsCall. Native data goes back through
 * jsInterface.nativeCallJavascript: night mode from notifyDeepMode and the strategy key from
 * notifyPayInfoChanged. getPadding hands the page a six-slot inset array, while stateUtil and
 * topLayout, set in onViewCreated, show the loading and error states.
 */
package cn.zenrevik.pay.ui

import app.listener2.NoOpPlayerListener
import cn.zenrevik.autolite.R
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import cn.zenrevik.autolite.annotation.KwDeepLink
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.autolite.ui.view.KwTopView
import cn.zenrevik.autolite.util.ImmersiveUtils
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.base.util.AppActivityManager
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.base.util.ScreenClickListener
import cn.zenrevik.base.util.StateViewHelper
import cn.zenrevik.pay.AllPayModMgr
import cn.zenrevik.pay.AllPayRequestUserType
import cn.zenrevik.pay.KwH5Config
import com.zenrevik.h5.ui.WebPayActivity
import observers.AllPayObserver as PayCommonListener
import app.config2.AppConfigHolder
import app.deeplink3.DeepLinkHelper
import app.display.ScreenConfig
import events.EventBus
import events.EventKind
import java.util.Arrays
import logging.Logger2
import app.observer.AppObserver
import org.json.JSONObject
import skin.SkinObserver
import skin.SkinManager
import x.ThemeColors
import app.ui2.updateWindowFullFlag
import app.display2.EventThrottle
import display.InsetsListener
import model.InsetsPair
import app.display2.ToastUtils
import app.user.UserInfoHelper
import webpay.WebPayCallback
import webpay.WebPayObserver

@KwDeepLink
class KwWebPayActivity : WebPayActivity(), View.OnClickListener, PayCommonListener,
    ScreenClickListener {
    /**
     * Status bar preference last applied to the window; onResume compares against it and reapplies
     * the flag only when the preference has changed.
     */
    private var lastShowStatusBar = false
    val TAG = "KwWebPayActivity_lite"

    private var stateUtil: StateViewHelper? = null

    var topLayout: KwTopView? = null
    /**
     * Set from the SHOW_TOP_NAVIGATION extra; once true, showLoading(false) leaves the top view
     * visible.
     */
    private var allWaysShowTopView = false


    /**
     * Only ever turns the flag on. The top view gets the left, top and right insets while its
     * bottom padding is kept; a null intent skips both steps.
     */
    private fun checkNeedTopNavigation(intent: Intent?) {
        if (intent != null) {
            if (intent.getBooleanExtra(SHOW_TOP_NAVIGATION, false)) {
                allWaysShowTopView = true
                topLayout?.setVisibility(View.VISIBLE)
            }
            topLayout?.setPadding(
                ImmersiveUtils.getLeftInset(),
                ImmersiveUtils.getTopInset(),
                ImmersiveUtils.getRightInset(),
                topLayout?.paddingBottom ?: 0
            )
        }
    }

    /**
     * Slot order: 0 top inset plus the AppConfigHolder offset, 1 bottom inset, 2 density, 3 status
     * bar shown as 1.0 or 0.0, 4 left inset, 5 right inset. Example: a top inset of 24 and an
     * offset of 10 give slot 0 = 34.0.
     */
    private fun internalGetPaddings(): DoubleArray {
        var top = ImmersiveUtils.getTopInset().toDouble()
        top = AppConfigHolder.getTopPaddingOffset() + top

        val paddings = DoubleArray(6)
        //上内边距（状态栏高度）
        paddings[0] = top
        //下内边距（小白条高度）
        paddings[1] = ImmersiveUtils.getBottomInset().toDouble()
        //屏幕密度
        paddings[2] = ScreenConfig.getDensity().toDouble()
        //状态栏是否显示
        paddings[3] = (if (PreferenceUtil.isShowStatebar()) 1 else 0).toDouble()
        //左内边距
        paddings[4] = ImmersiveUtils.getLeftInset().toDouble()
        paddings[5] = ImmersiveUtils.getRightInset().toDouble()

        Logger2.debug(TAG, "internalGetPaddings:" + Arrays.toString(paddings))
        return paddings
    }


    override fun finish() {
        super.finish()
        // Passing 0 for both animations removes the exit transition.
        overridePendingTransition(0, 0)
        Logger2.debug(TAG, "finish")
    }

    /**
     * Both paths return the same array, so a failure while padding topLayout still gives the page
     * its values.
     */
    override fun getPadding(): DoubleArray {
        try {
            topLayout?.setPadding(
                ImmersiveUtils.getLeftInset(),
                ImmersiveUtils.getTopInset(),
                ImmersiveUtils.getRightInset(),
                topLayout?.paddingBottom ?: 0
            )
            return internalGetPaddings()
        } catch (e: java.lang.Exception) {
            return internalGetPaddings()
        }
    }


    override fun handleSchemeUrl(url: String?): Boolean {
        Logger2.debug(TAG, "handleSchemeUrl $url")
        if (url != null && url.startsWith("kwautolite://")) {
            DeepLinkHelper.dispatchDeepLink(Uri.parse(url))
            return true
        }
        return super.handleSchemeUrl(url)
    }


    /**
     * Sends {"skinType":1} in night mode and 0 otherwise to getNightMode. When jsInterface is null
     * nothing is sent, but updateAppearance still runs; exceptions are only logged.
     */
    fun notifyDeepMode() {
        val isNightMode = KwSkinManager.isNightMode()
        try {
            val result = JSONObject()
            result.putOpt("skinType", if (isNightMode) 1 else 0)
            val data = result.toString()
            jsInterface?.nativeCallJavascript("getNightMode", data)
            ImmersiveUtils.updateAppearance()
            Logger2.debug(TAG, "notifyDeepSwitch-data:$data")
        } catch (e: Exception) {
            Logger2.debug(TAG, "notifyDeepSwitch-exception:" + e.localizedMessage)
        }
    }

    /**
     * Both codes are ignored; night mode is read again from KwSkinManager.
     */
    private val skinObserver = SkinObserver { code1, code2 -> notifyDeepMode() }

    var webPayObserver: WebPayObserver = object : WebPayCallback() {
        override fun onPayLogin(token: String?, code: String?) {
            Logger2.debug(TAG, "onPayLogin()")
            // A pending login is logged out before the login prompt is requested.
            if (UserInfoHelper.isLoginPending()) {
                UserInfoHelper.logout("KwJavaScriptInterfaceEx-onPayLogin")
            }
            DialogUtils.showLoginIfNeeded()
        }

        override fun onShowToast(msg: String?) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(this@KwWebPayActivity, msg)
            }
        }

        override fun onRefreshUserInfo(msg: String?) {
            UserInfoHelper.refreshUserInfo()
        }

        override fun onOpenPage(jsonObject: JSONObject, closeCurrent: Boolean) {
            openNewActivity(jsonObject, closeCurrent)
        }

        override fun onRequestUserInfo() {
            AllPayModMgr.requestUserInfo(AllPayRequestUserType.TYPE_H5)
        }
    }


    /**
     * Closes the page when an onStop event arrives on KIND_APP.
     */
    private val appObserver: AppObserver = object : NoOpPlayerListener() {
        override fun onStop() {
            finish()
        }
    }

    override fun onCreateAfterSuper(bundle: Bundle?) {
        super.onCreateAfterSuper(bundle)
        lastShowStatusBar = PreferenceUtil.isShowStatebar()
        updateWindowFullFlag(lastShowStatusBar)

        // A launch that checkActivityDeepLink accepts gets key_page_path set to "scheme".
        if (DeepLinkHelper.checkActivityDeepLink(this, true)) {

            val intent: Intent? = getIntent()
            if (intent != null) {
                intent.putExtra(
                    "key_page_path",
                    "scheme"
                )
            }
        }
        Logger2.debug(TAG, "onCreateAfterSuper " + Log.getStackTraceString(Throwable()))
    }

    override fun onCreateInChild(bundle: Bundle?) {
        super.onCreateInChild(bundle)
        // The same four registrations are removed in onDestroy.
        EventBus.getInstance().attach(ThemeColors.instance.getToken0(), this)
        EventBus.getInstance().attach(EventKind.WEB_PAY, webPayObserver)
        EventBus.getInstance().attach(EventKind.KIND_APP, appObserver)
        SkinManager.getInstance().addObserver(skinObserver)
        checkNeedTopNavigation(this.intent)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getInstance().detach(ThemeColors.instance.getToken0(), this)
        EventBus.getInstance().detach(EventKind.WEB_PAY, webPayObserver)
        EventBus.getInstance().detach(EventKind.KIND_APP, appObserver)
        SkinManager.getInstance().removeObserver(skinObserver)
        DialogUtils.dismissShowDialog()
    }

    /**
     * A null json is ignored. The freeModeStageKey action is answered natively with the strategy
     * key, and any other action goes to the superclass.
     */
    override fun onJsCall(json: JSONObject?) {
        Logger2.info(TAG, "callback json:" + json)
        json?.let {
            val action = json.optString("action")
            if (KwH5Config.freeModeStageKey == action) {
                notifyPayInfoChanged()
            } else {
                super.onJsCall(json)
            }
        }
    }

    override fun getNewWebPageActivityClass(): Class<*>? {
            return super.getNewWebPageActivityClass()
        }

    override fun getLayoutContentId(): Int = R.layout.kw_web_pay_content

    /**
     * The window flag is reapplied only when the status bar preference changed while the page was
     * away.
     */
    override fun onResume() {
        super.onResume()
        val currentShowStatusBar = PreferenceUtil.isShowStatebar()
        if (lastShowStatusBar != currentShowStatusBar) {
            lastShowStatusBar = currentShowStatusBar
            updateWindowFullFlag(currentShowStatusBar)
        }
        if (AppConfigHolder.isImmersiveEnabled()) {
            ImmersiveUtils.updateAppearance()
        }
    }

    override fun showError() {
        super.showError()
        topLayout?.visibility = (View.VISIBLE)
        // Shows the no-network view when no network is available, otherwise the generic error
        // text.
        stateUtil?.run { if (!NetworkStateUtil.isNetworkAvailable()) showNoNetwork() else showError("加载失败，请重试") }
    }

    /**
     * Loading always shows the top view; hiding it removes the top view unless allWaysShowTopView
     * is set.
     */
    override fun showLoading(isShow: Boolean, loadingUrl: String) {
        Logger2.info(TAG, "showLoading:" + isShow + ",src:" + loadingUrl)
        stateUtil?.apply {
            if (isShow) {
                showTopView(true)
                showLoading()
            } else {
                if (!allWaysShowTopView) {
                    showTopView(false)
                }
                hide()
            }
        }
    }

    private fun showTopView(isShow: Boolean) {
        if (isShow) {
            topLayout?.visibility = (View.VISIBLE)
        } else {
            topLayout?.visibility = (View.GONE)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    /**
     * stateUtil and topLayout are assigned here, so until then the null-checked calls in
     * showLoading and showError do nothing.
     */
    override fun onViewCreated() {
        val layoutLoading = findViewById<RelativeLayout>(R.id.state_content)
        stateUtil = StateViewHelper(layoutLoading, this)

        topLayout = findViewById(R.id.topView)

        topLayout?.setBackListener(object : KwTopView.OnBackClickListener {
            override fun onBackClick() {
                finish()
            }
        })

        // 获取 Activity 的 decorView
        val decorView: View = window.decorView
        ImmersiveUtils.setInsetsListener(decorView, object : InsetsListener {
            override fun onApplyInsets(
                view: View,
                insets: InsetsPair
            ): InsetsPair {
                Logger2.info(
                    TAG,
                    "WindowInsets-insets $insets time = ${System.currentTimeMillis()}"

                )
                // Insets are forwarded to ImmersiveUtils only when they differ, and are returned
                // unchanged either way.
                if (ImmersiveUtils.isInsetsChanged(insets)) {
                    ImmersiveUtils.onInsetsChanged(insets)
                }
                return insets
            }
        })
        // Requests an insets pass so the listener runs once at start.
        layoutLoading.requestApplyInsets() // 触发布局重新应用

    }

    override fun onScreenClick() {
        doRefresh()
    }

    /**
     * Replies under the freeModeStageKey function name with {"strategyKey": key};
     * JSONObject.putOpt skips a null key value, giving "{}".
     */
    private fun notifyPayInfoChanged() {
        val key = AllPayModMgr.strategyKey
        try {
            val result = JSONObject()
            result.putOpt("strategyKey", key)
            val data = result.toString()
            jsInterface?.nativeCallJavascript(KwH5Config.freeModeStageKey, data)
            Logger2.debug(TAG, "notifyDeepSwitch-data:$data")
        } catch (e: Exception) {
            Logger2.debug(TAG, "notifyDeepSwitch-exception:" + e.localizedMessage)
        }
    }

    /**
     * Drops throttled clicks, calls from a page that is not the top activity, null json and an
     * empty url. A type of 0 opens KwWebPayActivity and any other value opens
     * TranslucentWebPayActivity; optInt gives 0 for a missing type. With isClose, this page
     * finishes after the new one starts.
     */
    private fun openNewActivity(json: JSONObject?, isClose: Boolean) {
        if(EventThrottle.isDefaultThrottled()) {
            Logger2.debug(TAG, "How can you click so fast!")
            return
        }
        val curAct = AppActivityManager.getInstance().getTopActivity()
        if ((curAct == null) || (curAct != this)) {
            Logger2.debug(TAG, "Current activity is not top activity!")
            return
        }
        json?.let {
            Logger2.debug(TAG, "openNewActivity $json")
            val url = json.optString("url").takeIf { u -> u.isNotEmpty() } ?: return
            val title = json.optString("title")
            val pageType = json.optString("pagetype")
            val showQuestion = json.optBoolean("showQuestions")

            val intent: Intent
            if (json.optInt("type") == 0) {
                intent = Intent(this, KwWebPayActivity::class.java)
            } else {
                intent = Intent(this, TranslucentWebPayActivity::class.java)
            }

            intent.putExtra("key_url", url)
            intent.putExtra("key_title", title)
            intent.putExtra("key_show_quesytion", showQuestion)
            intent.putExtra("key_page_path", pageType)
            curAct.startActivity(intent)
            if (isClose) {
                finish()
            }
        }
    }

    override fun startActivity(intent: Intent?, options: Bundle?) {
        super.startActivity(intent, options)
        Logger2.debug(TAG, "startActivity " + Log.getStackTraceString(Throwable()))
    }

    /**
     * Pushes the current strategy key to the page whenever the strategy changes.
     */
    override fun onStrategyChanged() {
        notifyPayInfoChanged()
    }

    companion object {
        /**
         * Intent extra read by checkNeedTopNavigation to keep the top bar visible.
         */
        const val SHOW_TOP_NAVIGATION = "show_top_navigation"
    }

}
