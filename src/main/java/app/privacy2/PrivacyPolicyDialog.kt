/*
 * Shows the first-launch privacy consent dialog and stores the user's answer in ConfigManager
 * under "appconfig" keys. A caller starts at showPrivacyDialogIfNeeded, which goes through
 * showPrivacyDialog and createPrivacyDialog. The positive button then runs through
 * PrivacyDialogClickListener to onPrivacyDialogAction, which writes consent and calls the stored
 * callback. Tapping a link inside the message opens the matching policy page as a web dialog via
 * showFirstInstallDialog and buildPrivacyUrl. Because this is a singleton, every caller shares the
 * callback, the flags and the current dialog, and markDestroyed resets them when the host goes
 * away.
 */
package app.privacy2

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import app.config.ConfigManager
import app.prefs.multiprocess.MultiProcessPrefs
import app.theme.SystemThemeFollower
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.base.util.DialogUtils
import com.zenrevik.h5.util.PrivacyType
import logging.Logger2
import web.view.WebUtils

/**
 * 隐私弹窗管理器
 */
object PrivacyPolicyDialog {

    /** Callers reach the dialog manager as PrivacyPolicyDialog.instance. */
    val instance: PrivacyPolicyDialog get() = this

    // ── 状态 ─────────────────────────────────────────────────────────
    private var isDestroyed = false
    /**
     * Set only by a successful showPrivacyDialog and cleared by markDestroyed, so a later show
     * call replaces the listener given by an earlier one.
     */
    private var callback: PrivacyPolicyCallback? = null
    /**
     * Set true once a dialog is shown; the positive-button path and markDestroyed set it back to
     * false.
     */
    private var dialogShowing = false
    /**
     * The single dialog this object tracks; showPrivacyDialog closes it before storing a new one,
     * so at most one consent dialog is tracked at a time.
     */
    private var currentDialog: Dialog? = null

    /**
     * onAgreed runs after both config markers are written; onDeclined runs after the negative
     * button dismisses the dialog, with nothing written.
     */
    interface PrivacyPolicyCallback {
        fun onAgreed()
        fun onDeclined()
    }

    // ── Public API ────────────────────────────────────────────────────

    /**
     * 显示首次安装弹窗 web 版本
     */
    private fun showFirstInstallDialog(activity: Activity?, type: PrivacyType) {
        // A null activity gives false here because null == true is false, so the page then loads
        // in light mode. This follows the system theme, while the public URL getters follow
        // KwSkinManager.
        val isNightMode = activity?.let { SystemThemeFollower.isSystemNightMode(it) } == true
        val url = buildPrivacyUrl(type, isNightMode)
        DialogUtils.showSimpleWhiteDialog(activity, "首次安装隐私政策弹窗", url, isNightMode)
    }

    /**
     * 显示首次安装隐私弹窗
     */
    fun showPrivacyDialogIfNeeded(
        activity: Activity?,
        callback: PrivacyPolicyCallback?
    ): Boolean {
        // Returns false both for a destroyed host and for stored consent, so the result alone does
        // not tell these cases apart.
        if (isDestroyed || isPrivacyAgreed()) {
            Logger2.log(
                "AppPrivacyPolicy",
                "showInitPrivacyIfNeed isDestroy:$isDestroyed isPrivacyPolicyAgreed: ${isPrivacyAgreed()}"
            )
            return false
        }
        return showPrivacyDialog(activity, callback)
    }

    /**
     * 标记隐私弹窗已弹出
     */
    fun markPrivacyShown() {
        ConfigManager.putBoolean("appconfig", "app_init_privacy_show", true, false)
    }

    /**
     * 标记隐私协议已同意
     */
    fun markPrivacyAgreed() {
        ConfigManager.putBoolean("appconfig", "app_init_privacy_agreed", true, false)
    }

    /**
     * 隐私协议是否已同意
     */
    fun isPrivacyAgreed(): Boolean {
        // A missing key reads as false, so a fresh install starts as not agreed.
        return ConfigManager.getBooleanDefault(
            "appconfig", "app_init_privacy_agreed", false
        )
    }

    /**
     * 设置 Activity 销毁标志，防止 Dialog 在销毁后弹出
     */
    fun setDestroyed(destroyed: Boolean) {
        // Only flips the flag, leaving the callback and any open dialog alone; passing false lets
        // showPrivacyDialogIfNeeded work again after markDestroyed.
        isDestroyed = destroyed
    }

    /**
     * 标记弹窗已销毁
     */
    fun markDestroyed() {
        isDestroyed = true
        // Drops the listener and the tracked dialog together, so the singleton keeps no reference
        // to the departing host's dialog or callback.
        callback = null
        dialogShowing = false
        dismissCurrentDialog()
    }

    // ── URL 构建 ──────────────────────────────────────────────────────

    /**
     * 获取隐私政策 URL
     * @param forceLight 是否强制浅色模式
     */
    fun getPrivacyUrl(forceLight: Boolean = false): String {
        // forceLight wins over the skin: with it true nightMode is always false, otherwise the
        // value follows KwSkinManager.isNightMode().
        val nightMode = !forceLight && KwSkinManager.isNightMode()
        return WebUtils.getPrivacyString(PrivacyType.PRIVACY, nightMode)
    }

    /**
     * 获取用户隐私政策 URL
     */
    fun getUserPrivacyUrl(forceLight: Boolean = false): String {
        val nightMode = !forceLight && KwSkinManager.isNightMode()
        return WebUtils.getPrivacyString(PrivacyType.USER_PRIVACY, nightMode)
    }

    /**
     * 获取隐私政策摘要 URL
     */
    fun getPrivacyPolicySummaryUrl(): String {
        return WebUtils.getPrivacyString(PrivacyType.PRIVACY_POLICY_SUMMARY, KwSkinManager.isNightMode())
    }

    /**
     * 获取第三方信息列表 URL
     */
    fun getThirdPartyInfoListUrl(): String {
        return WebUtils.getPrivacyString(PrivacyType.THIRD_PARTY_INFOS_LIST, KwSkinManager.isNightMode())
    }

    /**
     * 获取用户第三方信息收集清单 URL
     */
    fun getUserPartyInfoListUrl(): String {
        return WebUtils.getPrivacyString(PrivacyType.USER_PARTY_INFOS_LIST, KwSkinManager.isNightMode())
    }

    /**
     * 获取会员政策 URL
     */
    fun getVipUserPrivacyUrl(): String {
        return WebUtils.getPrivacyString(PrivacyType.VIP_USER_PRIVACY, KwSkinManager.isNightMode())
    }

    /**
     * 构建弹窗用的隐私 URL：保证 nightMode 参数与当前模式一致，并追加 isPopup=1
     */
    private fun buildPrivacyUrl(type: PrivacyType, isNightMode: Boolean): String {
        val uri = Uri.parse(WebUtils.getPrivacyString(type, isNightMode))
        val nightModeValue = if (isNightMode) "1" else "0"
        val builder = uri.buildUpon()
        // Compares the whole value list, so the query is kept only when nightMode appears exactly
        // once with the wanted value. With isNightMode true, "?a=1&nightMode=0" gives ["0"], so
        // the query is rebuilt as "a=1&nightMode=1"; a URL with no nightMode gives an empty list
        // and also gets the parameter appended.
        if (uri.getQueryParameters("nightMode") != listOf(nightModeValue)) {
            // Uri.Builder can only append, so the query is cleared and every other parameter,
            // repeats included, is re-added in order from the untouched uri.
            builder.clearQuery()
            for (name in uri.queryParameterNames) {
                if (name != "nightMode") {
                    for (value in uri.getQueryParameters(name)) {
                        builder.appendQueryParameter(name, value)
                    }
                }
            }
            builder.appendQueryParameter("nightMode", nightModeValue)
        }
        // isPopup=1 is appended whether or not the query was rebuilt.
        return builder.appendQueryParameter("isPopup", "1").build().toString()
    }

    /**
     * Dismisses the dialog, stores both markers and then calls onAgreed, so the callback already
     * sees isPrivacyAgreed() return true.
     */
    fun onPrivacyDialogAction(di: DialogInterface?) {
        dialogShowing = false
        di?.dismiss()
        // The identity check keeps currentDialog pointing at a newer dialog when the clicked
        // interface belongs to an older one.
        if (currentDialog === di) {
            currentDialog = null
        }
        markPrivacyAgreed()
        markPrivacyShown()
        callback?.onAgreed()
    }

    private fun showPrivacyDialog(activity: Activity?, callback: PrivacyPolicyCallback?): Boolean {
        // Any uid other than "0" counts as logged in: consent is recorded without showing
        // anything, and false is returned. A missing key reads as "0", so a fresh install goes on
        // to the dialog.
        val uid = MultiProcessPrefs.getStringValue("", "login_uid", "0")
        if ("0" != uid) {
            markPrivacyAgreed()
            Logger2.log(
                "AppPrivacyPolicy",
                "showPrivacyDialog FAIL:Login($uid)"
            )
            return false
        }
        val dialog = createPrivacyDialog(activity)
        // A null activity makes createPrivacyDialog return null, so this branch covers it too. On
        // any failure, false is returned without calling show() or storing the dialog.
        if (dialog == null
            || activity?.isFinishing == true
            || activity?.isDestroyed == true
        ) {
            Logger2.log(
                "AppPrivacyPolicy",
                "showPrivacyDialog FAIL:dialog is $dialog, finish: ${activity?.isFinishing}, " +
                        "${activity?.isDestroyed}"
            )
            return false
        }
        this.callback = callback
        dialogShowing = true
        // Must run before the assignment below: dismissCurrentDialog nulls currentDialog, so
        // swapping the order would drop the reference to the new dialog.
        dismissCurrentDialog()

        currentDialog = dialog
        dialog.show()
        Logger2.log("AppPrivacyPolicy", "showPrivacyDialog SUCCESS")
        return true
    }

    private fun createPrivacyDialog(activity: Activity?): Dialog? {
        activity ?: return null

        val userPrivacyTitle = activity.getString(R.string.user_privacy)
        val privacyText = UserPrivacySpan(activity)
        val policyTitle = activity.getString(R.string.policy_privacy)
        val policyText = PrivacySpan(activity)
        // Both titles are inserted through the string resource, so their positions are found by
        // searching below rather than by fixed offsets.
        val message = activity.getString(R.string.message_read_privacy, userPrivacyTitle, policyTitle)

        val spannedMessage = SpannableStringBuilder(message)
        try {
            // indexOf finds only the first occurrence. A missing title gives -1, setSpan throws,
            // and the catch leaves the remaining text plain; a span set before the failure stays.
            val userPrivStart = message.indexOf(userPrivacyTitle)
            spannedMessage.setSpan(
              privacyText,
              userPrivStart,
              userPrivStart + userPrivacyTitle.length,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            val policyStart = message.indexOf(policyTitle)
            spannedMessage.setSpan(
              policyText,
              policyStart,
              policyStart + policyTitle.length,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } catch (ignored: Exception) {
        }

        val title = activity.getString(R.string.title_privacy_happy)
        val okMsg = activity.getString(R.string.dialog_notown_readagin)
        val cancelMsg = activity.getString(R.string.dialog_btn_000_agree)

        val dialog = DialogUtils.showPrivacyDialog(
          activity,
          title,
          spannedMessage,
          okMsg,
          cancelMsg,
          PrivacyDialogClickListener()
        )

        // Neither an outside touch nor back closes the dialog, so it closes only through a button
        // or dismissCurrentDialog.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        return dialog
    }

    // ── 内部类 ─────────────────────────────────────────────────────────────

    /**
     * 隐私弹窗点击事件监听器
     */
    class PrivacyDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, which: Int) {
            // Other button codes, such as BUTTON_NEUTRAL, do nothing.
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    // 取消 = 不同意
                    di?.dismiss()
                    // No marker is written, so isPrivacyAgreed stays false and a later
                    // showPrivacyDialogIfNeeded shows the dialog again.
                    callback?.onDeclined()
                }
                DialogInterface.BUTTON_POSITIVE -> {
                    // 确定 = 同意
                    onPrivacyDialogAction(di)
                }
            }
        }
    }

    /**
     * 隐私政策弹窗可点击的文本链接（抽象基类）
     */
    private abstract class PrivacyLinkSpan : ClickableSpan() {
        /**
         * super is not called, so ClickableSpan's default link color and underline are replaced
         * outright.
         */
        override fun updateDrawState(ds: TextPaint) {
            // 链接颜色，去掉下划线
            ds.color = Color.parseColor("#FF598ECD")
            ds.isUnderlineText = false
        }
    }

    private class PrivacySpan(private val activity: Activity) : PrivacyLinkSpan() {
        override fun onClick(widget: View) {
            // Leaves the consent dialog as it is and opens the PRIVACY page through
            // showFirstInstallDialog.
            showFirstInstallDialog(activity, PrivacyType.PRIVACY)
        }
    }

    private class UserPrivacySpan(private val activity: Activity) : PrivacyLinkSpan() {
        override fun onClick(widget: View) {
            showFirstInstallDialog(activity, PrivacyType.USER_PRIVACY)
        }
    }

    private fun dismissCurrentDialog() {
        currentDialog?.let { dialog ->
            try {
                // isShowing is checked first and any exception from dismiss is swallowed; the
                // reference is cleared in every case.
                if (dialog.isShowing) dialog.dismiss()
            } catch (ignored: Exception) {}
        }
        currentDialog = null
    }
}
