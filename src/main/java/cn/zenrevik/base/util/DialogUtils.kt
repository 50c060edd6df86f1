/*
 * Keeps one "current" dialog per process behind a weak reference and runs checkDialog before most
 * new dialogs, which closes the previous one unless it is an UPGRADE dialog. Most show methods
 * follow the same order: checkDialog, find a live Activity (the given one or the top one from
 * AppActivityManager), build and show the dialog, then store it as current. Some of them attach
 * show, dismiss and cancel listeners that post EventBus tasks, and those tasks report
 * getCurrentDialog() to DialogListener observers. The quality path shows cached items straight
 * away, or requests them and shows the dialog from the callback on the main thread. The privacy
 * and white dialogs are built outside this tracking and are never recorded as current.
 */
package cn.zenrevik.base.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import app.config2.AppConfigHolder
import app.dialog.BaseDialog2
import app.dialog.BigMessageDialog
import app.dialog.CheckConfirmDialog
import app.dialog.MultiArtistDialog
import app.dialog.SkinDialog
import app.display2.DensityUtil
import app.display2.QualityResultCallback
import app.display2.QualityUtils
import app.display2.ToastUtils
import app.guard.EmptyActivityGuard
import logging.Logger2
import app.main.setPosition
import player.PlayerManager
import app.stats3.StatReporter
import x.ThemeColors
import app.theme2.NightModeChecker
import app.ui.list.QualityItem
import app.user.UserInfoHelper
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.basic.BasicModeActivity
import cn.zenrevik.autolite.media.KwCarPlay
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.autolite.ui.LoginActivity
import cn.zenrevik.autolite.ui.view.BaseQualityDialog
import cn.zenrevik.autolite.ui.view.ConfirmDialog
import cn.zenrevik.autolite.ui.view.DownloadQualityDialog
import cn.zenrevik.autolite.ui.view.KwDialog
import cn.zenrevik.autolite.ui.view.KwDialog.DialogType
import cn.zenrevik.autolite.ui.view.LoginDialog
import cn.zenrevik.autolite.ui.view.PlayQualityDialog
import cn.zenrevik.autolite.ui.view.RecyclerDialog
import cn.zenrevik.autolite.ui.view.SimpleDialog
import cn.zenrevik.autolite.util.ImmersiveUtils
import cn.zenrevik.kwmusiccar.appcompat.widget.JustifyTextView
import cn.zenrevik.pay.ui.EmptyActivity
import cn.zenrevik.statistics.SourceType
import events.EventBus
import java.lang.ref.WeakReference
import listener.DialogListener
import playlist.Artist

/**
 * 弹窗管理工具：记录当前弹窗，保证同一时间只保留一个当前弹窗
 */
object DialogUtils {
    /**
     * Weak so that tracking a dialog never keeps it, or the Activity behind it, alive. A null
     * field and a reference the GC has cleared both read as "no current dialog" through
     * getCurrentDialog. Show methods write it only after show() returns.
     */
    private var currentDialog: WeakReference<KwDialog>? = null

    // 最近创建的弹窗事件监听，事件分发后清空
    private var showListener: DialogInterface.OnShowListener? = null
    /**
     * Set by createDismissListener and reset to null by DismissEventTask once the event is
     * delivered; clearing it does not remove the listener already installed on the dialog.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var cancelListener: DialogInterface.OnCancelListener? = null

    /**
     * checkDialog runs before the Activity check, so the previous dialog is closed even when the
     * new one is then dropped because the Activity is finishing. Its result is not consulted here,
     * so this dialog is still shown when the current one is an UPGRADE dialog.
     */
    @MainThread
    fun showDialog(dialog: KwDialog, dialogType: KwDialog.DialogType, activity: Activity) {
        checkDialog(dialogType)
        if (activity.isFinishing || activity.isDestroyed) return
        // If show() throws, the failure is only logged and the reference stays as checkDialog left
        // it, usually null. No cancel listener is attached on this path.
        try {
            // 设置关联事件
            dialog.setOnShowListener(createShowListener())
            dialog.setOnDismissListener(createDismissListener())
            dialog.show()
            // Stored after show(), so a dialog whose show() threw never becomes current.
            currentDialog = WeakReference(dialog)
            Logger2.logInfo(TAG, "显示弹框 type:" + dialog.type)
        } catch (e: Exception) {
            Logger2.logDebug(TAG, "显示弹框时(type:" + dialog.type + ")出现异常: " + e.message)
        }
    }

    /** A dialog that shows itself becomes the current one (an UPGRADE dialog then blocks the others). */
    fun registerDialog(dialog: KwDialog, dialogType: KwDialog.DialogType) {
        // The dialog is already visible on its own, so checkDialog is used only to close the
        // previous current dialog. Its result is ignored, so registration happens even over an
        // UPGRADE dialog.
        checkDialog(dialogType)
        currentDialog = WeakReference(dialog)
    }

    /** The current dialog of this type was closed. */
    fun unregisterDialog(dialogType: KwDialog.DialogType) {
        // Matches on type, not identity, so any current dialog of that type is forgotten. The
        // dialog itself is not dismissed.
        if (getCurrentDialog()?.type == dialogType) currentDialog = null
    }

    /**
     * 通过页面显示登录，EmptyActivity 已在显示时不重复启动
     */
    fun showLoginIfNeeded() {
        // The guard flag is set before the Activity is launched, so a second call made before the
        // page appears returns early. Apart from the rollback below, this method never clears the
        // flag.
        val guard = EmptyActivityGuard

        // 如果 EmptyActivity 已经在显示，直接跳过
        if (guard.isShowing()) {
            Logger2.logInfo(TAG, "showLoginDialog: EmptyActivity already showing, skip relaunch")
            return
        }

        // checkDialog returns false only while an UPGRADE dialog is current, so login never
        // interrupts it. In every other case it has already closed the current dialog and finished
        // a LoginActivity that was on top.
        if (!checkDialog(DialogType.LOGIN)) {
            Logger2.logInfo(TAG, "showLoginDialog checkDialog return")
            return
        }

        // 标记：即将启动空页面
        guard.setShowing(true)

        val topActivity = AppActivityManager.getInstance().getTopActivity()
        if (topActivity == null) {
            Logger2.logWarn(TAG, "showLoginDialog: topActivity is null, rollback isShow flag")
            // 页面都没有，标记回滚
            guard.setShowing(false)
            return
        }

        // The config decides whether login goes through the empty host page or straight to
        // LoginActivity; either way the top Activity starts it.
        val intent = Intent(
            topActivity,
            if (AppConfigHolder.impl.shouldUseEmptyActivity())
                EmptyActivity::class.java
            else
                LoginActivity::class.java
        )
        topActivity.startActivity(intent)
    }

    /**
     * 显示/更新音质列表
     */
    fun showQualityDialog(type: DialogType, sourceType: SourceType?) {
        // There is nothing to pick a quality for when nothing is playing or the track is
        // streaming-only, so the method logs and stops before any network check.
        val music = PlayerManager.getInstance().currentMusic
        if (music == null || cn.zenrevik.base.util.QualityUtils.isStreamingOnly(music)) {
            Logger2.logError(TAG, "当前无播放歌曲")
            return
        }
        // 网络判断
        if (!NetworkStateUtil.isNetworkAvailable()) {
            // postShow is used instead of show, and the message comes from a string resource of
            // the application.
            ToastUtils.postShow(
                KwApp.getInstance().getString(2131689577)
            )
            return
        }
        val qualityUtils = QualityUtils
        // The same boolean, true only for DOWNLOAD_QUALITY, selects download or play items both
        // here and in the request below.
        val items = qualityUtils.getQualityItemsForMusic(
            music, type == DialogType.DOWNLOAD_QUALITY
        )
        // Both null and an empty list count as missing data. The request result comes back through
        // QualityCallback, which goes through realShowQualityDialog and so reaches the main
        // thread.
        if (items == null || items.isEmpty()) {
            // 没有音质数据时先请求
            qualityUtils.requestQuality(
                music,
                type == DialogType.DOWNLOAD_QUALITY,
                QualityCallback(type, sourceType)
            )
        } else {
            // 直接展示
            realShowQualityDialog(items, type, sourceType)
        }
    }

    /**
     * Carries the dialog type and source over the asynchronous request. A success flag with a null
     * list is treated like a failure and only shows a toast.
     */
    private class QualityCallback(
        private val type: DialogType,
        private val sourceType: SourceType?
    ) : QualityResultCallback {
        override fun onResult(success: Boolean, list: List<QualityItem>?) {
            if (success && list != null) {
                realShowQualityDialog(list, type, sourceType)
            } else {
                ToastUtils.postShow("获取音质失败")
            }
        }
    }

    /**
     * 显示提示Dialog
     *
     * @param tips               显示内容的字符串资源id
     * @param onBtnClickListener 点击监听
     */
    @JvmStatic
    fun showTipsDialogByRes(
        tips: Int, positiveMsg: Int, negativeMsg: Int,
        onBtnClickListener: KwDialog.KwDialogListener
    ): KwDialog? {
        // The three resource ids are resolved against the application instance, not an Activity,
        // so this can be called without one.
        val tipsString = KwApp.getInstance().getString(tips)
        val positiveMsgString = KwApp.getInstance().getString(positiveMsg)
        val negativeMsgString = KwApp.getInstance().getString(negativeMsg)
        return showTipsDialog(tipsString, positiveMsgString, negativeMsgString, onBtnClickListener)
    }

    @JvmStatic
    fun showTipsDialog(
        content: String, positiveMsg: String, negativeMsg: String,
        onBtnClickListener: KwDialog.KwDialogListener
    ): KwDialog? {
        // checkDialog runs before the Activity lookup, so when there is no top Activity the
        // previous dialog is already closed and null is returned. No show or dismiss listeners are
        // attached, so no EventBus events fire and the reference stays until checkDialog or a
        // dismiss method drops it.
        checkDialog(DialogType.TIPS)
        // 获取上下文环境失败直接取消这次操作
        val currentActivity = AppActivityManager.getInstance().getTopActivity() ?: return null
        val dialog = BaseDialog2(currentActivity)
        dialog.setNegative(negativeMsg)
        dialog.setPositive(positiveMsg)
        dialog.setContent(content)
        dialog.setOnDialogClickListener(onBtnClickListener)
        dialog.show()
        currentDialog = WeakReference<KwDialog>(dialog)
        return dialog
    }

    @JvmStatic
    fun showCheckConfirmDialog(
        content: String, positiveMsg: String, negativeMsg: String,
        selectorMsg: String, onBtnClickListener: CheckConfirmDialog.CheckConfirmListener
    ): KwDialog? {
        // Tracked under the TIPS type like the plain tips dialog, so any later checkDialog closes
        // it the same way.
        checkDialog(DialogType.TIPS)
        // 获取上下文环境失败直接取消这次操作
        val currentActivity = AppActivityManager.getInstance().getTopActivity() ?: return null
        val dialog = CheckConfirmDialog(currentActivity)
        dialog.setNegative(negativeMsg)
        dialog.setPositive(positiveMsg)
        dialog.setMessage(selectorMsg)
        dialog.setContent(content)
        dialog.setListener(onBtnClickListener)
        dialog.show()
        currentDialog = WeakReference<KwDialog>(dialog)
        return dialog
    }

    /**
     * Kotlin evaluates the default arguments on every call that omits them, so the strings and
     * dimensions are read fresh each time.
     */
    @JvmStatic
    fun showSimpleDialog(
        content: String, positiveMsg: String = KwApp.getInstance()
            .getString(2131689559),
        negativeMsg: String = KwApp.getInstance().getString(2131689541),
        onClickListener: KwDialog.KwDialogListener? = null,
        layoutId: Int = 2131427402, // 默认布局，需要其他布局时传入
        w: Int = KwApp.getInstance().getResources().getDimension(2131100058)
            .toInt(),
        h: Int = KwApp.getInstance().getResources().getDimension(2131099965)
            .toInt()
    ): KwDialog? {
        checkDialog(DialogType.TIPS)
        // 获取上下文环境失败直接取消这次操作
        val currentActivity = AppActivityManager.getInstance().getTopActivity() ?: return null
        // An anonymous subclass, so that the size and layout passed to this call replace the
        // SimpleDialog defaults.
        val dialog = object : SimpleDialog(currentActivity) {
            override fun getWidthAndHeight(): IntArray {
                return intArrayOf(w, h)
            }

            override fun getLayoutId(): Int {
                return layoutId
            }
        }
        dialog.setNegative(negativeMsg)
        dialog.setPositive(positiveMsg)
        dialog.setContent(content)
        // Without a caller listener, both buttons only dismiss the dialog.
        if (onClickListener != null) {
            dialog.setOnDialogClickListener(onClickListener)
        } else {
            dialog.setOnDialogClickListener(object : KwDialog.KwDialogListener {
                override fun onDialogOpened(kwDialog: KwDialog) {
                    dialog.dismiss()
                }

                override fun onDialogClosed(kwDialog: KwDialog) {
                    dialog.dismiss()
                }
            })
        }
        dialog.show()
        currentDialog = WeakReference(dialog)
        return dialog
    }

    /**
     * 显示确认弹窗
     */
    @JvmStatic
    fun showConfirmDialog(onClickListener: KwDialog.KwDialogListener?): KwDialog? {
        // ConfirmDialog receives the same TIPS type that checkDialog was run for, so its type
        // field reports TIPS.
        val dialogType = DialogType.TIPS
        checkDialog(dialogType)
        // 获取上下文环境失败直接取消这次操作
        val currentActivity = AppActivityManager.getInstance().getTopActivity() ?: return null
        val dialog = ConfirmDialog(currentActivity, dialogType)
        dialog.setOnDialogClickListener(onClickListener)
        dialog.show()
        currentDialog = WeakReference<KwDialog>(dialog)
        return dialog
    }

    /**
     * 单纯的关闭弹窗操作
     */
    private fun dismissSafely(dialog: DialogInterface?) {
        // Null is a no-op, and any exception from dismiss() is swallowed, so a button click cannot
        // crash on a window that is already gone.
        Logger2.logDebug(TAG, "cancel")
        try {
            dialog?.dismiss()
        } catch (ignored: Exception) {
        }
    }

    /**
     * The theme resource and the layout are given as raw ids. Window attributes go through the
     * config's adjustLayoutParams before the content is set, and the w/h pair reaches the view
     * only through setContentView's LayoutParams.
     */
    private fun createSimpleDialog(ctx: Context, w: Int, h: Int): Dialog {
        val dialog = SkinDialog(ctx, 2131755287).apply {
            setNightEnabled(true)
        }
        val view =
            LayoutInflater.from(ctx).inflate(2131427405, null)
        val lp = ViewGroup.LayoutParams(w, h)
        dialog.window?.apply {
            attributes =
                AppConfigHolder.impl.adjustLayoutParams(attributes, dialog)
        }
        dialog.setContentView(view, lp)
        return dialog
    }

    /**
     * The network check comes first, so the toast appears even when activity is null. The dialog
     * never goes through checkDialog and is not recorded, so it can show alongside the current
     * dialog.
     */
    fun showSimpleWhiteDialog(activity: Activity?, title: String, url: String, outside: Boolean) {
        Logger2.logDebug(TAG, "showSimpleWhiteDialog-28")
        if (!NetworkStateUtil.isNetworkAvailable()) {
            ToastUtils.show(activity, "页面加载失败，请稍后重试")
            return
        }
        if (activity != null) {
            val bigMessageDialog = BigMessageDialog(activity, title, url, outside)
            bigMessageDialog.show()
        }
    }

    /**
     * Returns the dialog without showing it, so the caller must call show(). It is not recorded as
     * current and does not close the current dialog.
     */
    fun showPrivacyDialog(
        context: Context, intro: String, message: CharSequence,
        strPositive: String, strNegative: String,
        listener: DialogInterface.OnClickListener?
    ): Dialog {
        Logger2.logDebug(TAG, "showSimpleWhiteDialog-32")
        // 340 dp wide, and as high as its content.
        val dialog = createSimpleDialog(context, DensityUtil.dpToPxInt(340), ViewGroup.LayoutParams.WRAP_CONTENT)
        // Every key event goes through onBackKey. Only back-key release is consumed there, so
        // other keys keep their default handling.
        dialog.setOnKeyListener { dialog1: DialogInterface, keyCode: Int, event: KeyEvent ->
            this.onBackKey(context, dialog1, keyCode, event)
        }
        // 显示内容
        val dialogView = dialog.findViewById<View>(R.id.dialog_base)
        // The container is null-checked further down with ?.let, while tvIntro and tvMessage are
        // used directly and must exist in the layout.
        val bslContent = dialogView.findViewById<ViewGroup>(R.id.bsl_dialog_content)
        val tvIntro = dialogView.findViewById<TextView>(R.id.tv_privacy_intro)
        // An empty intro leaves the view with the visibility the layout gives it.
        if (!TextUtils.isEmpty(intro)) {
            tvIntro.visibility = View.VISIBLE
            tvIntro.text = intro
        }
        val tvMessage = dialogView.findViewById<TextView>(R.id.tv_privacy_message)
        tvMessage.text = message
        // LinkMovementMethod is needed for clickable spans in the message to react to taps.
        tvMessage.movementMethod = LinkMovementMethod.getInstance()
        if (tvMessage is JustifyTextView) {
            tvMessage.setJustified(true)
        }
        // Passing bslContent as parent with attachToRoot false gives the button row layout params
        // from that container without adding it twice; it is added explicitly below.
        val btnView = LayoutInflater.from(context).inflate(
            2131427533, bslContent, false
        )
        // One instance serves both buttons and tells them apart by view id.
        val clickListener: ButtonClickListener = ButtonClickListener(listener, dialog)
        // 添加按钮布局，重置点击事件
        bslContent?.let {
            it.visibility = View.VISIBLE
            it.removeAllViews()
            it.addView(btnView)
        }
        // Each button is optional: a layout without button_right or button_left just skips that
        // label and listener.
        val positiveButton = btnView.findViewById<TextView>(R.id.button_right)
        if (positiveButton != null) {
            positiveButton.text = strPositive
            positiveButton.setOnClickListener(clickListener)
        }
        val negativeButton = btnView.findViewById<TextView>(R.id.button_left)
        if (negativeButton != null) {
            negativeButton.text = strNegative
            negativeButton.setOnClickListener(clickListener)
        }
        // A lambda, not a value, so every theme callback reads the night state again. A
        // BasicModeActivity host follows the skin manager, and any other context follows the
        // global checker.
        val isDeepMode: () -> Boolean = {
            if (context is BasicModeActivity) {
                KwSkinManager.isNightMode()
            } else {
                NightModeChecker.HOLDER.getChecker().isNightMode()
            }
        }
        // Force-dark is turned off and styling is left to ThemeStyler, which the theme listener
        // runs again on each theme change.
        if (dialog is SkinDialog) {
            dialog.setForceDark(false)
            dialog.setThemeListener { _ ->
                ThemeStyler.applyTheme(
                    isDeepMode(),
                    dialogView, tvIntro, tvMessage, negativeButton
                )
            }
        }
        // Applies the starting theme once. Later changes arrive only through the listener above.
        ThemeStyler.applyTheme(isDeepMode(), dialogView, tvIntro, tvMessage, negativeButton)
        return dialog
    }

    private fun onBackKey(
        context: Context, dialog: DialogInterface,
        keyCode: Int, event: KeyEvent
    ): Boolean {
        // Only ACTION_UP of the back key is consumed. Dialog cancels on back key up, so
        // back never closes this dialog. With an Activity context the task moves to the background
        // instead; with any other context the key is swallowed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            (context as? Activity)?.moveTaskToBack(false)
            return true
        }
        return false
    }

    /**
     * With no listener, any click only dismisses. With a listener, the click is mapped to
     * BUTTON_NEGATIVE or BUTTON_POSITIVE, and closing the dialog is left to that listener.
     */
    private class ButtonClickListener(
        private val listener: DialogInterface.OnClickListener?,
        private val dialog: Dialog
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (listener == null) {
                dismissSafely(dialog)
                return
            }
            // Clicks from any other view id, or a null view, are ignored.
            when (v?.id) {
                R.id.button_left -> listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)

                R.id.button_right -> listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            }
        }
    }

    // 检查并关闭当前弹窗，保证同时只有一个弹窗；当前为升级弹窗时返回 false
    fun checkDialog(type: DialogType): Boolean {
        // Example: a showing TIPS dialog whose Activity is alive is dismissed, the field set to
        // null and true returned. A current UPGRADE dialog returns false with nothing changed. A
        // reference the GC has already cleared skips every branch and returns true with the field
        // left non-null.
        if (currentDialog != null) {
            val dialog = currentDialog!!.get()
            if (dialog != null) {
                // 升级弹窗不会取消
                if (dialog.type == DialogType.UPGRADE) return false

                // 如果正在展示登录页面,先把Activity finish掉
                val currentActivity: Activity? =
                    AppActivityManager.getInstance().getTopActivity()
                // Done for any live non-upgrade dialog, whatever type is asked for, so a login
                // page on top is closed along with the old dialog.
                if (currentActivity is LoginActivity) {
                    currentActivity.finish()
                }
                // 获取弹框的上下文环境
                val dialogContext = dialog.context
                // Unwraps only one ContextThemeWrapper layer. A dialog built on a deeper wrapper
                // chain is treated as having no Activity and is just forgotten.
                var context: Activity? = null
                // 兼容不同类型的上下文环境
                if (dialogContext is Activity) {
                    // 直接是 Activity 实例
                    context = dialogContext
                } else if (dialogContext is ContextThemeWrapper) {
                    // 是 ThemeContext 实例，需要获取其 baseContext
                    val baseContext = dialogContext.baseContext
                    if (baseContext is Activity) {
                        context = baseContext
                    }
                }
                // 取不到 Activity 时直接清空引用
                if (null == context) {
                    currentDialog = null
                    return true
                }
                // Activity 仍可用且旧弹窗正在显示时，关闭旧弹窗
                if (!context.isFinishing && !context.isDestroyed && dialog.isShowing) {
                    try {
                        dialog.dismiss()
                        currentDialog = null
                        Logger2.logInfo(TAG, "关闭弹框 type:" + dialog.type)
                    } catch (e: Exception) {
                        Logger2.logError(TAG, "关闭弹框时出现异常: " + e.message, e)
                        // The reference is cleared even when dismiss() fails, so the new dialog
                        // can still go ahead.
                        currentDialog = null
                    }
                    return true
                }
                currentDialog = null
            }
        }
        return true // 返回true表示新弹窗可以显示
    }

    /**
     * 关闭当前弹窗，并记录一个不显示的登录弹窗
     */
    fun setLoginDialogForce(con: Activity?) {
        // A null Activity changes nothing. Otherwise the current dialog is closed, and a
        // LoginDialog that is built but never shown becomes current, so type checks see LOGIN.
        // Nothing else in this object holds it strongly.
        Logger2.logInfo(TAG, "[setLoginDialogForce] context: $con")
        if (con != null) {
            dismissShowDialog()
            currentDialog = WeakReference(LoginDialog(con, DialogType.LOGIN, false))
        }
    }

    /**
     * 当前弹窗为指定类型时清除其引用（不关闭弹窗）
     */
    fun releaseDialog(type: DialogType) {
        // Clearing the WeakReference before dropping it means no other holder of that reference
        // can reach the dialog either. The dialog stays on screen.
        if (getCurrentDialog()?.type == type) {
            currentDialog?.clear()
            currentDialog = null
        }
    }

    /**
     * 当前弹窗为指定类型时关闭它
     */
    fun dismissDialog(type: DialogType) {
        // Goes through dismissShowDialog, so the reference is cleared even if dismiss() throws.
        if (getCurrentDialog()?.type == type) dismissShowDialog()
    }

    /**
     * 关闭当前弹窗
     */
    fun dismissCurrentDialog(): Boolean {
        // Returns true in every case. When the referent is already gone, the field is left
        // non-null.
        currentDialog?.get()?.let { dialog ->
            try {
                dialog.dismiss()
                currentDialog = null
                Logger2.logInfo(TAG, "关闭弹框 type:" + dialog.type)
            } catch (e: Exception) {
                Logger2.logError(TAG, "关闭弹框时出现异常: " + e.message, e)
                currentDialog = null
            }
        }
        return true
    }

    /**
     * 关闭BaseQualityDialog
     */
    fun dismissBaseQualityDialog() {
        // Does not clear the reference. For quality dialogs built in realShowQualityDialog, the
        // dismiss listener clears it later.
        val dialog = getCurrentDialog()
        if (dialog is BaseQualityDialog) dialog.dismiss()
    }

    /**
     * 安全的关闭弹窗
     */
    fun dismissShowDialog() {
        // Errors from dismiss() are swallowed, and the reference is cleared either way. Because it
        // is already null when the posted dismiss callback runs, onDismissed then leaves it alone
        // and only notifies.
        runCatching {
            val dialog = getCurrentDialog()
            Logger2.logInfo(TAG, "[dismissShowDialog] $dialog")
            dialog?.dismiss()
        }
        currentDialog?.clear()
        currentDialog = null
    }

    private const val TAG = "DialogUtils"


    /**
     * Each call builds a new listener and records it in showListener. onShown ignores its
     * argument.
     */
    private fun createShowListener(): DialogInterface.OnShowListener {
        return DialogInterface.OnShowListener { dialog: DialogInterface ->
            this.onShown(
                dialog
            )
        }.also {
            showListener = it
        }
    }


    /**
     * 通知弹框显示事件
     */
    fun notifyDialogShown() {
        // Each call posts a new task. The task reports the dialog current at the moment it
        // runs.
        EventBus.getInstance().subscribe(
            ThemeColors.instance.getToken3(), ShowEventTask()
        )
    }

    /**
     * Only posts the show event; the dialog argument is not used.
     */
    private fun onShown(dialog: DialogInterface) {
        notifyDialogShown()
    }

    /**
     * New listener per call, recorded in dismissListener until DismissEventTask delivers the
     * event.
     */
    private fun createDismissListener(): DialogInterface.OnDismissListener {
        return DialogInterface.OnDismissListener { dialog: DialogInterface ->
            this.onDismissed(
                dialog
            )
        }.also {
            dismissListener = it
        }
    }

    private fun onDismissed(dialog: DialogInterface) {
        // Dialog posts this callback, so it runs after dismiss() returns. It clears the reference
        // only if it still points to this dialog, then notifies observers. DismissEventTask therefore
        // usually reports null.
        if (currentDialog?.get() === dialog) currentDialog = null
        notifyDialogDismissed()
    }

    /**
     * 通知弹框关闭事件
     */
    fun notifyDialogDismissed() {
        // Each call posts a separate DismissEventTask.
        EventBus.getInstance().subscribe(
            ThemeColors.instance.getToken3(),
            DismissEventTask()
        )
    }

    /**
     * Attached only on the quality, login and multi-artist paths, so cancel events come only from
     * those dialogs.
     */
    private fun createCancelListener(): DialogInterface.OnCancelListener {
        return DialogInterface.OnCancelListener { dialog: DialogInterface ->
            this.onCancelled(
                dialog
            )
        }.also {
            cancelListener = it
        }
    }

    /**
     * Only posts the cancel event; the argument is not used.
     */
    private fun onCancelled(dialog: DialogInterface) {
        notifyDialogCancelled()
    }

    /**
     * 通知弹框取消事件
     */
    fun notifyDialogCancelled() {
        // Each call posts a separate CancelEventTask.
        EventBus.getInstance().subscribe(
            ThemeColors.instance.getToken3(), CancelEventTask()
        )
    }

    /**
     * Sends the dialog that is current when the task runs, which after a show method has returned
     * is the newly stored dialog, then drops the remembered show listener.
     */
    private class ShowEventTask : EventBus.Task<DialogListener>() {
        override fun call() {
            observer?.onDialogShow(getCurrentDialog())
            showListener = null
        }
    }

    /**
     * Resets dismissListener after notifying, whatever dialog was reported.
     */
    private class DismissEventTask : EventBus.Task<DialogListener>() {
        override fun call() {
            observer?.onDialogDismiss(getCurrentDialog())
            dismissListener = null
        }
    }

    /**
     * Resets cancelListener after notifying.
     */
    private class CancelEventTask : EventBus.Task<DialogListener>() {
        override fun call() {
            observer?.onDialogCancel(getCurrentDialog())
            cancelListener = null
        }
    }

    /**
     * The only shared point of the cached and requested quality paths. checkDialog is called with
     * LOGIN here, and that call only closes the previous dialog.
     */
    private fun realShowQualityDialog(
        result: List<QualityItem>,
        type: DialogType,
        sourceType: SourceType?
    ) {
        // The request callback may arrive off the main thread, and dialogs must be built and shown
        // on it.
        MainThreadUtils.runOnMainThread {
            checkDialog(DialogType.LOGIN)
            // 获取上下文环境失败直接取消这次操作
            val currentActivity: Activity? = AppActivityManager.getInstance().getTopActivity()
            if (currentActivity != null && !currentActivity.isFinishing && !currentActivity.isDestroyed) {
                try {
                    // Download items go to DownloadQualityDialog as given. Play items go to
                    // PlayQualityDialog as a mutable copy, so changes inside the dialog do not
                    // touch the caller's list.
                    val playQualityDialog: BaseQualityDialog = (if (type == DialogType.DOWNLOAD_QUALITY) {
                        DownloadQualityDialog(
                            currentActivity, result,
                            DialogType.DOWNLOAD_QUALITY, sourceType
                        )
                    } else {
                        PlayQualityDialog(
                            currentActivity, result.toMutableList(),
                            DialogType.PLAY_QUALITY, sourceType
                        )
                    })
                    // All three listeners are attached, so show, dismiss and cancel each reach
                    // observers for quality dialogs.
                    playQualityDialog.setOnShowListener(createShowListener())
                    playQualityDialog.setOnDismissListener(createDismissListener())
                    playQualityDialog.setOnCancelListener(createCancelListener())
                    playQualityDialog.show()
                    currentDialog = WeakReference<KwDialog>(playQualityDialog)
                    Logger2.logInfo(TAG, "显示音质弹框 type:" + playQualityDialog.type)
                } catch (e: Exception) {
                    Logger2.logDebug(TAG, "显示音质弹框时出现异常: " + e.message)
                }
            }
        }
    }

    /**
     * Returns null both when nothing was recorded and when the GC has cleared the referent.
     */
    fun getCurrentDialog(): KwDialog? {
        return if (currentDialog != null) currentDialog!!.get() else null
    }

    /**
     * 显示登录弹窗
     */
    fun showLoginDialog(activity: Activity) {
        // Posted to the main thread. When an UPGRADE dialog blocks login, or showing fails, an
        // EmptyActivity host is finished so it is not left blank on screen.
        MainThreadUtils.runOnMainThread {
            val dialogType = DialogType.LOGIN
            if (!checkDialog(dialogType)) {
                // 如果显示失败，清理空activity
                if (activity is EmptyActivity) activity.finish()
                return@runOnMainThread
            }

            // 检查Activity状态
            if (activity.isFinishing || activity.isDestroyed) {
                return@runOnMainThread
            }

            try {
                val dialog = LoginDialog(activity, dialogType)
                // 设置关联事件
                dialog.setOnShowListener(createShowListener())
                dialog.setOnDismissListener(createDismissListener())
                dialog.setOnCancelListener(createCancelListener())

                dialog.show()
                currentDialog = WeakReference<KwDialog>(dialog)
                Logger2.logInfo(TAG, "显示登录弹框 type:" + dialog.type)
            } catch (e: Exception) {
                Logger2.logDebug(TAG, "显示登录弹框时出现异常: " + e.message)
                // 如果显示失败，清理空activity
                if (activity is EmptyActivity) activity.finish()
            }
        }
    }

    /**
     * 显示退出登录弹出框
     */
    fun showLogout(reason: String, type: SourceType? = null) {
        // checkDialog runs before the Activity check, so the previous dialog closes even when the
        // logout prompt is then dropped.
        MainThreadUtils.runOnMainThread {
            checkDialog(DialogType.TIPS)
            // 获取上下文环境失败直接取消这次操作
            val currentActivity: Activity = AppActivityManager.getInstance().getTopActivity()
                ?: return@runOnMainThread

            // 检查Activity状态
            if (currentActivity.isFinishing || currentActivity.isDestroyed) {
                return@runOnMainThread
            }

            try {
                val dialog = BaseDialog2(currentActivity)
                dialog.setNegative("取消")
                dialog.setPositive("确定")
                dialog.setContent("是否确定退出登录？")
                dialog.setOnDialogClickListener(object : KwDialog.KwDialogListener {
                    override fun onDialogOpened(kwDialog: KwDialog) {
                        // On confirm: set the car-play login status, log out with the given
                        // reason, close, show a toast, and report the click only when a source
                        // type was given.
                        KwCarPlay.setLoginStatus(1)
                        UserInfoHelper.logout(reason)
                        dialog.dismiss()
                        ToastUtils.postShow("已退出登录")
                        if (type != null) {
                            StatReporter.logElemClick(
                                type.generatePath(), "exit_login", "UserCenterTab"
                            )
                        }
                    }

                    override fun onDialogClosed(kwDialog: KwDialog) {
                        dialog.dismiss()
                    }
                })

                dialog.show()
                currentDialog = WeakReference<KwDialog>(dialog)
                Logger2.logInfo(TAG, "退出登录弹窗 type:" + dialog.type)
            } catch (e: Exception) {
                Logger2.logDebug(TAG, "退出登录弹窗时出现异常: " + e.message)
            }
        }
    }

    /**
     * 显示多歌手选择弹窗
     *
     * @param artistList 歌手列表
     */
    fun showMultiArtistDialog(
        artistList: List<Artist>,
        onArtistClickListener: Consumer<Artist>
    ) {
        // Only a live top Activity gets the dialog. All three event listeners are attached before
        // show().
        MainThreadUtils.runOnMainThread {
            checkDialog(DialogType.MULTI_ARTIST)
            // 获取上下文环境失败直接取消这次操作
            val topActivity: Activity? = AppActivityManager.getInstance().getTopActivity()
            if (topActivity != null && !topActivity.isFinishing && !topActivity.isDestroyed) {
                val dialog = MultiArtistDialog(topActivity, artistList, onArtistClickListener)
                dialog.setOnShowListener(createShowListener())
                dialog.setOnDismissListener(createDismissListener())
                dialog.setOnCancelListener(createCancelListener())

                dialog.show()
                currentDialog = WeakReference<KwDialog>(dialog)
                try {
                    Logger2.logInfo(TAG, "显示歌手选择弹框")
                } catch (e: Exception) {
                    Logger2.logDebug(TAG, "显示歌手选择弹框时出现异常: " + e.message)
                }
            }
        }
    }

    /**
     * 显示一个确认弹窗。
     * @param content 要显示的提示内容。
     * @param onBtnClickListener 对话框按钮的点击监听器。
     */
    fun showConfirmContent(
        content: String,
        onBtnClickListener: KwDialog.KwDialogListener
    ) {
        // Fixed labels, and the returned dialog is discarded, so the caller cannot reach it from
        // here.
        showTipsDialog(content, "确定", "取消", onBtnClickListener)
    }

    /**
     * 记录外部创建的 Dialog 为当前弹窗
     */
    fun bindExternalDialog(dialog: KwDialog?, type: DialogType) {
        // A null dialog is only logged. Otherwise the previous dialog is closed and this one
        // stored, with no event listeners attached.
        Logger2.logInfo(TAG, "bindExternalDialog: $dialog")
        if (dialog != null) {
            checkDialog(type)
            currentDialog = WeakReference<KwDialog>(dialog)
        }
    }

    /**
     * One dimension is used for both margins, and the config asks for a bottom-left LIST dialog.
     */
    fun createDefaultConfig(): DialogConfig {
        val defaultWidth =
            KwApp.getInstance().getResources().getDimension(2131099905).toInt()
        return DialogConfig(
            gravity = Gravity.BOTTOM or Gravity.LEFT,
            dialogType = KwDialog.DialogType.LIST,
            marginX = defaultWidth,
            marginY = defaultWidth
        )
    }

    /**
     * The defaults give a centred, cancelable TIPS dialog with no offset.
     */
    data class DialogConfig(
        val gravity: Int = Gravity.CENTER,
        val cancelable: Boolean = true,
        val dialogType: DialogType = DialogType.TIPS,
        val marginX: Int = 0,
        val marginY: Int = 0
    )

    /**
     * Unlike showDialog, the Activity is checked before checkDialog, so an invalid Activity leaves
     * the previous dialog open. Window gravity and position are set after show().
     */
    fun <ADAPTER : RecyclerView.Adapter<out RecyclerView.ViewHolder>> showListDialog(
        activity: Activity?,
        title: String,
        adapter: ADAPTER,
        layoutManager: RecyclerView.LayoutManager? = null,
        itemDecoration: RecyclerView.ItemDecoration? = null,
        config: DialogConfig = DialogConfig()
    ): RecyclerDialog<ADAPTER>? {
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            Logger2.logWarn(TAG, "Activity is null or finishing or destroyed, cannot show ListDialog.")
            return null
        }
        checkDialog(config.dialogType)
        try {
            val dialog = RecyclerDialog<ADAPTER>(
                activity, title, adapter, config, layoutManager, itemDecoration
            )
            // 设置是否可取消
            dialog.setCancelable(config.cancelable)
            dialog.show()

            // 设置窗口属性
            dialog.window?.apply {
                setGravity(config.gravity)
                // Zero margins keep the gravity placement alone. Example: marginX 20 with a left
                // inset of 30 places the window at x = 50.
                if (config.marginX != 0 || config.marginY != 0) {
                    dialog.setPosition(
                        config.marginX + ImmersiveUtils.getLeftInset(),
                        config.marginY + ImmersiveUtils.getBottomInset()
                    )
                }
            } ?: run {
                Logger2.logWarn(TAG, "Dialog window is null, cannot set size/gravity for ListDialog.")
            }
            currentDialog = WeakReference<KwDialog>(dialog)
            Logger2.logInfo(TAG, "显示列表弹框 type:" + dialog.type)
            return dialog
        } catch (e: Exception) {
            Logger2.logError(TAG, "显示列表弹框异常: " + e.message, e)
            return null
        }
    }
}
