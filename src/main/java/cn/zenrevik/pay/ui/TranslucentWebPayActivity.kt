/*
 * Hosts a web payment page in a translucent activity and links it to native state. Page events
 * come in through webPayObserver and onJsCall, which open further pages, show toasts, refresh user
 * info or reply with the current strategy key. Skin and strategy changes are pushed back into the
 * page through jsInterface. Observers are attached in onCreateInChild and detached in onDestroy.
 * onViewCreated builds the state helper and top bar that showLoading and showError later toggle,
 * and the status-bar preference is tracked across onCreateAfterSuper and onResume.
 */
package cn.zenrevik.pay.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import annotations.Ignorable
import cn.zenrevik.autolite.R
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
import x.ThemeColors
import com.zenrevik.h5.ui.WebPayActivity
import app.display2.EventThrottle
import display.InsetsListener
import app.display2.ToastUtils
import app.config2.AppConfigHolder
import app.deeplink3.DeepLinkHelper
import app.display.ScreenConfig
import events.EventBus
import events.EventKind
import paydialog.PayDialogState
import app.ui2.updateWindowFullFlag
import model.InsetsPair as WindowInsetsData
import app.listener2.NoOpPlayerListener
import logging.Logger2
import app.observer.AppObserver
import org.json.JSONObject
import observers.AllPayObserver as AllPayCallback
import skin.SkinObserver
import skin.SkinManager
import app.user.UserInfoHelper
import webpay.WebPayCallback as DefaultWebPayObserver
import webpay.WebPayObserver

@KwDeepLink
@Ignorable(ignoreMe = true)
class TranslucentWebPayActivity : WebPayActivity(), ScreenClickListener, AllPayCallback {

    val TAG = "TranslucentWebPayActivity"
    var topLayout: KwTopView? = null
    private var stateUtil: StateViewHelper? = null
    /**
     * Status-bar preference last applied to the window; onResume compares against it so
     * updateWindowFullFlag runs only when the setting changed.
     */
    private var lastShowStatusBar: Boolean = false
    /**
     * Closes this page when the observer reports onStop; it is registered under APP_OBSERVER in
     * onCreateInChild.
     */
    private val appObserver: AppObserver = object : NoOpPlayerListener() {
        override fun onStop() {
            finish()
        }
    }

    /**
     * Receives page events delivered through EventBus under WEB_PAY; each callback maps one page
     * request to a native action.
     */
    var webPayObserver: WebPayObserver = object : DefaultWebPayObserver() {
        override fun onPayLogin(action: String?, data: String?) {
            Logger2.info(TAG, "onPayLogin()")
            // A login request from the page first logs out a user whose login is still pending,
            // then closes whatever dialog is currently shown.
            if (UserInfoHelper.isLoginPending()) {
                UserInfoHelper.logout("KwJavaScriptInterfaceEx-control_login")
            }
            DialogUtils.dismissCurrentDialog()
        }

        override fun onShowToast(desc: String?) {
            // Null or empty descriptions are dropped, so no blank toast appears.
            if (!TextUtils.isEmpty(desc)) {
                ToastUtils.show(this@TranslucentWebPayActivity, desc)
            }
        }

        override fun onRefreshUserInfo(url: String?) {
            UserInfoHelper.refreshUserInfo()
        }

        override fun onPayError(desc: String?) {
            super.onPayError(desc)
        }

        override fun onOpenPage(jsonObject: JSONObject, closeCurrent: Boolean) {
            openNewActivity(jsonObject, closeCurrent)
        }

        override fun onRequestUserInfo() {
            AllPayModMgr.requestUserInfo(AllPayRequestUserType.TYPE_H5)
        }
    }

    /**
     * Any skin change, whatever its arguments, re-sends the night-mode flag to the page.
     */
    private val skinObserver = SkinObserver { _, _ -> notifyDeepMode() }

    /**
     * Sends {"skinType":1} in night mode or {"skinType":0} otherwise to the page's getNightMode
     * handler, then refreshes the immersive appearance; nothing reaches the page while jsInterface
     * is null, and JSON errors are logged rather than thrown.
     */
    private fun notifyDeepMode() {
        val nightMode = KwSkinManager.isNightMode()
        try {
            val jsonObject = JSONObject()
            jsonObject.putOpt("skinType", if (nightMode) 1 else 0)
            val data = jsonObject.toString()
            jsInterface?.nativeCallJavascript("getNightMode", data)
            ImmersiveUtils.updateAppearance()
            Logger2.info(TAG, "notifyDeepSwitch-data:$data")
        } catch (e: Exception) {
            Logger2.info(TAG, "notifyDeepSwitch-exception:" + e.localizedMessage)
        }
    }

    /**
     * Sends the current strategy key as {"strategyKey": ...}, with freeModeStageKey as the
     * JavaScript function name; if the key is null, putOpt adds nothing and the page receives an
     * empty object.
     */
    private fun notifyPayInfoChanged() {
        val strategyKey = AllPayModMgr.strategyKey
        try {
            val jsonObject = JSONObject()
            jsonObject.putOpt("strategyKey", strategyKey)
            val data = jsonObject.toString()
            jsInterface?.nativeCallJavascript(KwH5Config.freeModeStageKey, data)
            Logger2.info(TAG, "notifyDeepSwitch-data:$data")
        } catch (e: Exception) {
            Logger2.info(TAG, "notifyDeepSwitch-exception:" + e.localizedMessage)
        }
    }

    /**
     * Opens the page described by the JSON only when clicks are not throttled and this activity is
     * on top, so repeated or background requests are dropped.
     */
    private fun openNewActivity(contetn: JSONObject?, closeCurrent: Boolean) {
        if (EventThrottle.isDefaultThrottled()) {
            Logger2.info(TAG, "How can you click so fast!")
            return
        }

        val topActivity = AppActivityManager.getInstance().getTopActivity()
        if (topActivity == null || topActivity != this) {
            Logger2.info(TAG, "Current activity is not top activity!")
            return
        }

        contetn?.let {
            Logger2.info(TAG, "openNewActivity $contetn")
            // A missing or empty url aborts before any intent is built.
            val url = it.optString("url").takeIf { u -> u.isNotEmpty() } ?: return
            val title = it.optString("title")
            val pagetype = it.optString("pagetype")
            val showQ = it.optBoolean("showQuestions")

            // type 0 opens a regular web pay page, anything else another translucent one
            val intent: Intent
            // optInt returns 0 when type is missing or not numeric, so such requests also open the
            // regular page.
            if (it.optInt("type") == 0) {
                intent = Intent(this, KwWebPayActivity::class.java)
            } else {
                intent = Intent(this, TranslucentWebPayActivity::class.java)
            }

            intent.putExtra("key_url", url)
            intent.putExtra("key_title", title)
            intent.putExtra("key_show_quesytion", showQ)
            intent.putExtra("key_page_path", pagetype)
            // Started from the top activity, which the earlier check showed is this one;
            // closeCurrent then finishes this page after the new one is launched.
            topActivity.startActivity(intent)
            if (closeCurrent) {
                finish()
            }
        }
    }

    private fun showTopView(show: Boolean) {
        if (show) {
            topLayout?.visibility = View.VISIBLE
        } else {
            topLayout?.visibility = View.GONE
        }
    }

    /**
     * Returns six values in a fixed order: top inset, bottom inset, density, status-bar flag, left
     * inset and right inset. For example, a shown status bar puts 1.0 at index 3 and a hidden one
     * puts 0.0.
     */
    override fun getPadding(): DoubleArray {
        val immersiveUtils = ImmersiveUtils
        return doubleArrayOf(
            immersiveUtils.getTopInset().toDouble(),
            immersiveUtils.getBottomInset().toDouble(),
            ScreenConfig.getDensity().toDouble(),
            if(PreferenceUtil.isShowStatebar()) 1.0 else 0.0,
            immersiveUtils.getLeftInset().toDouble(),
            immersiveUtils.getRightInset().toDouble()
        )
    }

    override fun getLayoutContentId(): Int {
        return R.layout.web_trans_activity
    }

    override fun getNewWebPageActivityClass(): Class<*>? {
        val target = super.getNewWebPageActivityClass()
        return target
    }

    override fun handleSchemeUrl(url: String?): Boolean {
        if (url?.startsWith("kwautolite://") == true) {
            DeepLinkHelper.dispatchDeepLink(Uri.parse(url))
            return true
        }
        return super.handleSchemeUrl(url)
    }

    override fun onStrategyChanged() {
        notifyPayInfoChanged()
    }

    /**
     * Applies the status-bar preference to the window and records it for onResume; when
     * checkActivityDeepLink returns true, key_page_path in the intent extras is set to scheme.
     */
    override fun onCreateAfterSuper(savedInstanceState: Bundle?) {
        super.onCreateAfterSuper(savedInstanceState)
        lastShowStatusBar = PreferenceUtil.isShowStatebar()
        updateWindowFullFlag(lastShowStatusBar)

        val checkActivityDeepLink = DeepLinkHelper.checkActivityDeepLink(this, true)
        if (checkActivityDeepLink) {
            intent?.putExtra("key_page_path", "scheme")
        }
    }

    override fun onCreateInChild(savedInstanceState: Bundle?) {
        super.onCreateInChild(savedInstanceState)
        // These four registrations mirror the detaches in onDestroy; the first uses the
        // ThemeColors token with this activity as listener.
        EventBus.getInstance().attach(ThemeColors.instance.getToken0(), this)
        EventBus.getInstance().attach(EventKind.WEB_PAY, webPayObserver)
        EventBus.getInstance().attach(EventKind.APP_OBSERVER, appObserver)
        SkinManager.getInstance().addObserver(skinObserver)

        // Has effect only if topLayout was already found; it is padded by the left, top and right
        // insets and keeps its own bottom padding.
        topLayout?.let {
            val immersiveUtils = ImmersiveUtils
            it.setPadding(immersiveUtils.getLeftInset(), immersiveUtils.getTopInset(), immersiveUtils.getRightInset(), it.paddingBottom)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared dialog-shown flag and dismisses any shown dialog together with the
        // observer removals below.
        PayDialogState.setDialogShown(false)
        DialogUtils.dismissShowDialog()
        EventBus.getInstance().detach(ThemeColors.instance.getToken0(), this)
        EventBus.getInstance().detach(EventKind.WEB_PAY, webPayObserver)
        EventBus.getInstance().detach(EventKind.APP_OBSERVER, appObserver)
        SkinManager.getInstance().removeObserver(skinObserver)
    }

    /**
     * Only the freeModeStageKey action is answered here, by sending the strategy key; other
     * actions go to the base class, and null input is ignored.
     */
    override fun onJsCall(jsonObject: JSONObject?) {
        Logger2.debug(TAG, "callback json:$jsonObject")
        if (jsonObject == null) {
            return
        }
        val action = jsonObject.optString("action")
        if (KwH5Config.freeModeStageKey == action) {
            notifyPayInfoChanged()
        } else {
            super.onJsCall(jsonObject)
        }
    }

    override fun onResume() {
        super.onResume()
        val showStatebar = PreferenceUtil.isShowStatebar()
        // Re-applies the window flag only when the preference differs from the last applied value,
        // for example after it was switched off while this page was paused.
        if (lastShowStatusBar != showStatebar) {
            lastShowStatusBar = showStatebar
            updateWindowFullFlag(showStatebar)
        }

        if (AppConfigHolder.shouldRefreshImmersive()) {
            ImmersiveUtils.updateAppearance()
        }
    }

    /**
     * The state helper is given this activity as its click listener in onViewCreated, so tapping
     * it reloads the page.
     */
    override fun onScreenClick() {
        doRefresh()
    }

    /**
     * Builds the state helper over the context container, wires the top bar's back button to
     * finish, and installs an insets listener on the decor view.
     */
    override fun onViewCreated() {
        val context = findViewById<RelativeLayout>(R.id.context)
        stateUtil = StateViewHelper(context, this)
        val resources2 = resources
        if (resources2 != null) {
            stateUtil?.setLoadingColor(resources2.getColor(R.color.common_progress_big_dark_color))
        }

        topLayout = findViewById<KwTopView?>(R.id.fl_opus_top)
        topLayout?.setBackListener(object : KwTopView.OnBackClickListener {
            override fun onBackClick() {
                finish()
            }
        })

        val decorView = window.decorView
        ImmersiveUtils.setInsetsListener(decorView, object : InsetsListener {
            override fun onApplyInsets(
                view: View,
                insets: WindowInsetsData
            ): WindowInsetsData {
                Logger2.debug(
                    TAG,
                    "WindowInsets-insets " + insets + " time = " + System.currentTimeMillis()
                )

                val immersiveUtils = ImmersiveUtils
                // Only differing insets are forwarded, so repeated dispatches with the same values
                // trigger no update; the insets are returned unchanged.
                if (immersiveUtils.isInsetsChanged(insets)) {
                    immersiveUtils.onInsetsChanged(insets)
                }
                return insets
            }
        })

        // Requests an insets pass so the listener runs with the current values.
        context.requestApplyInsets()
    }

    /**
     * Shows the top bar and a toast chosen by network availability, then closes the page instead
     * of keeping an in-page error state.
     */
    override fun showError() {
        topLayout?.visibility = View.VISIBLE
        if (!NetworkStateUtil.isNetworkAvailable()) {
            ToastUtils.showDirect("网络未连接", true)
        } else {
            ToastUtils.showDirect("h5页面加载失败", true)
        }
        finish()
    }

    /**
     * The top bar is visible only while loading; while stateUtil is null, before onViewCreated,
     * the call changes nothing.
     */
    override fun showLoading(show: Boolean, src: String) {
        Logger2.debug(TAG, "showLoading:" + show + ",src:" + src)
        val util = stateUtil
        if (util != null) {
            if (show) {
                showTopView(true)
                util.showLoading()
            } else {
                showTopView(false)
                util.hide()
            }
        }
    }

    /**
     * Delegates first, then logs the call stack of every activity start made from this page.
     */
    override fun startActivity(intent: Intent?, options: Bundle?) {
        super.startActivity(intent, options)
        Logger2.info(TAG, "startActivity " + Log.getStackTraceString(Throwable()))
    }
}
