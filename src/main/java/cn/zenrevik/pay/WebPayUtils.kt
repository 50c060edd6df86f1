/*
 * Routes payment, VIP and purchase requests into in-app web pages or toasts. Each public entry
 * point first passes the login gate in showLoginPromptIfNeeded. Most then read an optional startup
 * config entry from StartUpConfigMgrImpl, whose type picks the outcome: a login dialog, a
 * configured toast, or a URL opened in either TranslucentWebPayActivity or KwWebPayActivity. When
 * no config is present, a built-in default URL or fallback toast is used. The target page always
 * gets its URL in the "key_url" extra. The dialog-style paths also set PayDialogState before
 * launching.
 */
package cn.zenrevik.pay

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.allpay.AllPayClick
import app.config2.AppConfigHolder
import app.display2.ToastUtils
import app.user.UserInfoHelper
import cn.zenrevik.autolite.startup.JumpType
import cn.zenrevik.autolite.startup.StartUpConfigMgrImpl
import cn.zenrevik.base.util.AppActivityManager
import cn.zenrevik.base.util.BuildConfig
import cn.zenrevik.base.util.DeviceUtils
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.pay.KwH5Config.FromSrc
import cn.zenrevik.pay.bean.AllPayClickType
import cn.zenrevik.pay.ui.KwWebPayActivity
import cn.zenrevik.pay.ui.TranslucentWebPayActivity
import paydialog.PayDialogState
import logging.Logger2

@Suppress("unused")
object WebPayUtils {

    private const val TAG = "WebPayUtils"

    // Returns true when the login dialog was shown instead of going on.
    private fun showLoginPromptIfNeeded(): Boolean {
        if (UserInfoHelper.isLoginPending()) {
            return false
        }
        DialogUtils.showLoginIfNeeded()
        return true
    }

    /**
     * Re-runs the login gate, so callers that already checked it perform the check twice. If there
     * is no top activity, it returns without launching anything or giving feedback.
     */
    private fun openWebPage(url: String, activityClass: Class<*>) {
        Logger2.debug(TAG, "openInterceptUrl:$url")
        if (showLoginPromptIfNeeded()) {
            return
        }
        val activity = AppActivityManager.getInstance().getTopActivity() ?: return
        val intent = Intent(activity, activityClass).apply {
            putExtra("key_url", url)
        }
        activity.startActivity(intent)
    }

    fun appendParams(url: String?): String? {
        if (url == null) {
            return null
        }
        return try {
            val uri = Uri.parse(url)
            val builder = uri.buildUpon()
            if (uri.getQueryParameter("nightMode") == null) {
                builder.appendQueryParameter("nightMode", DeviceUtils.nightMode.toString())
            }
            if (uri.getQueryParameter("autiolite") == null && BuildConfig.isOfflineSupported()) {
                builder.appendQueryParameter("autiolite", "1")
            }
            builder.toString()
        } catch (e: Throwable) {
            Logger2.error(TAG, "appendParams error $e")
            url
        }
    }

    fun closeWebPayActivity() {
        val topActivity = AppActivityManager.getInstance().getTopActivity()
        // The type check also smart-casts topActivity to non-null. The method does nothing when
        // another screen is on top.
        if (topActivity is KwWebPayActivity || topActivity is TranslucentWebPayActivity) {
            topActivity.finish()
        }
    }

    fun buyAlbum(albumId: Int) {
        if (showLoginPromptIfNeeded()) {
            return
        }
        // The let block yields true whenever a toast config exists, even when its type is unknown.
        // In that case the fallback text is shown from the else branch, so the later check only
        // covers a missing config.
        val shown = StartUpConfigMgrImpl.getToastInfo()?.let { info ->
            when (info.type) {
                JumpType.H5_LOGIN.value -> DialogUtils.showLoginIfNeeded()
                JumpType.TOAST.value -> ToastUtils.postShow(info.toast)
                else -> ToastUtils.postShow("请到酷我音乐App移动端购买专辑")
            }
            true
        } ?: false
        if (!shown) {
            ToastUtils.postShow("请到酷我音乐App移动端购买专辑")
        }
    }

    fun openVip17Pay(source: FromSrc) {
        if (showLoginPromptIfNeeded()) {
            return
        }
        // Default target: the intercept popup URL with the VIP_17 price strategy, shown
        // translucently. The bottom config below can replace both the URL and the activity.
        var url = KwH5Config.buildInterceptPopupUrl(source) +
            "&priceStrategy=" + H5Type.VIP_17.label
        var activityClass: Class<*> = TranslucentWebPayActivity::class.java

        // The lambda is inline, so the returns inside it leave openVip17Pay itself and skip
        // openWebPage. The else branch treats every other type as URL-bearing and asserts info.url
        // is non-null. Only H5_FULL switches to the full-screen activity.
        StartUpConfigMgrImpl.getBottomInfo()?.let { info ->
            when (info.type) {
                JumpType.H5_LOGIN.value -> {
                    DialogUtils.showLoginIfNeeded()
                    return
                }
                JumpType.TOAST.value -> {
                    ToastUtils.postShow(info.toast)
                    return
                }
                else -> {
                    url = KwH5Config.buildNightUrl(info.url!!, source)
                    if (info.type == JumpType.H5_FULL.value) {
                        activityClass = KwWebPayActivity::class.java
                    }
                }
            }
        }
        openWebPage(url, activityClass)
    }

    /**
     * Tries the no-code config first. A missing config, a null config URL (return@let), or a
     * missing top activity all fall through to the user-based fallback below. H5_LOGIN and TOAST
     * configs end the call instead.
     */
    fun handleDownloadLimit() {
        if (showLoginPromptIfNeeded()) {
            return
        }
        StartUpConfigMgrImpl.getNoCodeInfo()?.let { info ->
            var activityClass: Class<*> = KwWebPayActivity::class.java
            if (info.type == JumpType.H5_LOGIN.value) {
                DialogUtils.showLoginIfNeeded()
                return
            }
            if (info.type == JumpType.TOAST.value) {
                ToastUtils.postShow(info.toast)
                return
            }
            if (info.type == JumpType.H5_DIALOG.value) {
                // The dialog flag is set before the URL null check. A null URL then goes on to the
                // fallback, with the flag already set.
                PayDialogState.setDialogShown(true)
                activityClass = TranslucentWebPayActivity::class.java
            }
            val url = info.url ?: return@let
            val processedUrl = KwH5Config.buildNightUrl(
                url,
                FromSrc.NO_CODE_ENOUGH
            )
            val activity = AppActivityManager.getInstance().getTopActivity()
            if (activity != null) {
                val intent = Intent(activity, activityClass).apply {
                    putExtra("key_url", processedUrl)
                }
                activity.startActivity(intent)
                return
            }
        }
        when {
            UserInfoHelper.isPartnerUser() -> {
                ToastUtils.postShow("当月下载次数已用尽，请次月下载歌曲～")
            }
            UserInfoHelper.hasValidSession() -> {
                openVip34Pay(FromSrc.NO_CODE_ENOUGH)
            }
            else -> {
                openVip17Pay(FromSrc.NO_CODE_ENOUGH)
            }
        }
    }

    /**
     * The activity lookup runs before the clickData null check, so either one missing ends the
     * call silently. PAY_LOGIN is handled before the URL check, so it needs no URL. Both launches
     * go through AppConfigHolder.launch rather than Activity.startActivity.
     */
    fun handlePayClick(clickData: AllPayClick?, source: FromSrc) {
        if (showLoginPromptIfNeeded()) {
            return
        }
        val activity = AppActivityManager.getInstance().getTopActivity() ?: return
        clickData ?: return
        if (clickData.type == AllPayClickType.PAY_LOGIN.value) {
            DialogUtils.showLoginIfNeeded()
            return
        }
        if (clickData.url.isNullOrEmpty()) {
            return
        }
        val processedUrl = KwH5Config.buildNightUrl(clickData.url!!, source)
        if (clickData.type == AllPayClickType.PAY_DIALOG.value) {
            PayDialogState.setDialogShown(true)
            val intent = Intent(activity, TranslucentWebPayActivity::class.java).apply {
                putExtra("key_url", processedUrl)
            }
            AppConfigHolder.launch(activity, intent)
        } else {
            val intent = Intent(activity, KwWebPayActivity::class.java).apply {
                putExtra("key_url", processedUrl)
            }
            AppConfigHolder.launch(activity, intent)
        }
    }

    /**
     * PayDialogState is set before openWebPage runs. openWebPage can still return without
     * launching when no activity is on top.
     */
    fun openPayUrl(url: String, source: FromSrc) {
        if (showLoginPromptIfNeeded()) {
            return
        }
        PayDialogState.setDialogShown(true)
        openWebPage(
            KwH5Config.buildNightUrl(url, source),
            TranslucentWebPayActivity::class.java
        )
    }

    fun buySong(musicId: Int) {
        if (showLoginPromptIfNeeded()) {
            return
        }
        // Same flow as buyAlbum, but it reads the splash config and uses the single-song fallback
        // text.
        val shown = StartUpConfigMgrImpl.getSplashInfo()?.let { info ->
            when (info.type) {
                JumpType.H5_LOGIN.value -> DialogUtils.showLoginIfNeeded()
                JumpType.TOAST.value -> ToastUtils.postShow(info.toast)
                else -> ToastUtils.postShow("请到酷我音乐App移动端购买单曲")
            }
            true
        } ?: false
        if (!shown) {
            ToastUtils.postShow("请到酷我音乐App移动端购买单曲")
        }
    }

    fun openVip34Pay(source: FromSrc) {
        if (showLoginPromptIfNeeded()) {
            return
        }
        // Same flow as openVip17Pay, except it uses the VIP_34 price strategy and reads the popup
        // config.
        var url = KwH5Config.buildInterceptPopupUrl(source) +
            "&priceStrategy=" + H5Type.VIP_34.label
        var activityClass: Class<*> = TranslucentWebPayActivity::class.java

        StartUpConfigMgrImpl.getPopupInfo()?.let { info ->
            when (info.type) {
                JumpType.H5_LOGIN.value -> {
                    DialogUtils.showLoginIfNeeded()
                    return
                }
                JumpType.TOAST.value -> {
                    ToastUtils.postShow(info.toast)
                    return
                }
                else -> {
                    url = KwH5Config.buildNightUrl(info.url!!, source)
                    if (info.type == JumpType.H5_FULL.value) {
                        activityClass = KwWebPayActivity::class.java
                    }
                }
            }
        }
        openWebPage(url, activityClass)
    }

    /**
     * The source is fixed to PLAY_TS_VIP. It uses the VIP_34 strategy, like openVip34Pay, but
     * reads the float config.
     */
    fun openTsVipPay() {
        if (showLoginPromptIfNeeded()) {
            return
        }
        val source = FromSrc.PLAY_TS_VIP
        var url = KwH5Config.buildInterceptPopupUrl(source) +
            "&priceStrategy=" + H5Type.VIP_34.label
        var activityClass: Class<*> = TranslucentWebPayActivity::class.java

        StartUpConfigMgrImpl.getFloatInfo()?.let { info ->
            when (info.type) {
                JumpType.H5_LOGIN.value -> {
                    DialogUtils.showLoginIfNeeded()
                    return
                }
                JumpType.TOAST.value -> {
                    ToastUtils.postShow(info.toast)
                    return
                }
                else -> {
                    url = KwH5Config.buildNightUrl(info.url!!, source)
                    if (info.type == JumpType.H5_FULL.value) {
                        activityClass = KwWebPayActivity::class.java
                    }
                }
            }
        }
        openWebPage(url, activityClass)
    }

    fun openVipCenter() {
        if (showLoginPromptIfNeeded()) {
            return
        }
        // The top activity is required before the config is read, so with no activity even a toast
        // config shows nothing.
        val activity = AppActivityManager.getInstance().getTopActivity() ?: return

        StartUpConfigMgrImpl.getCenterInfo()?.let { info ->
            when (info.type) {
                JumpType.H5_LOGIN.value -> {
                    DialogUtils.showLoginIfNeeded()
                    return
                }
                // Unlike the H5_LOGIN branch, this one does not return from inside the when. The
                // return after the when still ends the call, so the default center page is not
                // opened after the toast.
                JumpType.TOAST.value -> {
                    ToastUtils.postShow(info.toast)
                }
                else -> {
                    // An empty configured URL ends the call without opening the default center
                    // page. Only a wholly missing config reaches the default.
                    if (info.url.isNullOrEmpty()) {
                        return
                    }
                    var activityClass: Class<*> = KwWebPayActivity::class.java
                    if (info.type == JumpType.H5_DIALOG.value) {
                        PayDialogState.setDialogShown(true)
                        activityClass = TranslucentWebPayActivity::class.java
                    }
                    val processedUrl = KwH5Config.buildNightUrl(
                        info.url!!,
                        FromSrc.VIP_CENTER
                    )
                    val intent = Intent(activity, activityClass).apply {
                        putExtra("key_url", processedUrl)
                    }
                    AppConfigHolder.launch(activity, intent)
                }
            }
            return
        }
        // Reached only when there is no center config. It opens the URL from buildVipCenterUrl
        // full-screen.
        val processedUrl = KwH5Config.buildVipCenterUrl(FromSrc.VIP_CENTER)
        val intent = Intent(activity, KwWebPayActivity::class.java).apply {
            putExtra("key_url", processedUrl)
        }
        AppConfigHolder.launch(activity, intent)
    }

    /**
     * Launches from the activity passed in, not the top activity. With checkLogin false, the login
     * gate is skipped entirely. A null title is still put as the "key_title" extra.
     */
    fun startWebPayActivity(
        activity: Activity,
        url: String,
        title: String? = null,
        showTopNavigation: Boolean = false,
        checkLogin: Boolean = true
    ) {
        if (checkLogin && showLoginPromptIfNeeded()) {
            return
        }
        val intent = Intent(activity, KwWebPayActivity::class.java).apply {
            putExtra("key_url", url)
            putExtra("key_title", title)
            putExtra("show_top_navigation", showTopNavigation)
        }
        activity.startActivity(intent)
    }
}
