/*
 * Hosts the login dialog and finishes itself once that dialog is gone or never appears. onCreate
 * turns DisplayAdapter off, attaches dialogObserver to the EventBus, asks DialogUtils to show the
 * login dialog and starts a 3000 ms timeout. dialogObserver records a shown LoginDialog in
 * loginDialog and dialogShown, and finishes on dismiss or cancel. The timeout, a stop before the
 * dialog shows, another dialog showing first, or an unhandled configuration change also finish it
 * through finishActivity. onDestroy undoes every setup step and releases the LoginDialog only when
 * it belongs to this activity.
 */
package cn.zenrevik.pay.ui

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import annotations.Ignorable
import cn.zenrevik.autolite.ui.view.KwDialog
import cn.zenrevik.autolite.ui.view.LoginDialog
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.base.util.DialogUtils
import app.display.DisplayAdapter
import events.EventBus
import listener.DialogListener
import logging.Logger2
import app.guard.EmptyActivityGuard
import x.ThemeColors
import app.ui2.updateWindowFullFlag
import app.display2.WindowInsetsHelper

@Ignorable(
    ignoreMe = true
)
class EmptyActivity : AppCompatActivity() {
    val TAG = "TestActivity"

    /**
     * Set to true only when a LoginDialog show event arrives and never reset, so after that the
     * timeout, onStop and other-dialog checks no longer finish the activity.
     */
    private var dialogShown = false
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Called by timeoutRunnable 3000 ms after onCreate, unless onDialogShow has already removed
     * that callback.
     */
    private fun checkDialogTimeout() {
        // 弹窗未展示，超时关闭
        if (!dialogShown) {
            Logger2.error(TAG, "Dialog show timeout! Finishing EmptyActivity.")
            finishActivity()
        }
    }

    private val timeoutRunnable = object : Runnable {
        override fun run() {
            checkDialogTimeout()
        }
    }

    /**
     * DisplayAdapter is re-enabled before the state check, so it is restored even when the
     * activity is already finishing; the guard stops finish from running twice, and exceptions are
     * logged rather than thrown.
     */
    fun finishActivity() {
        DisplayAdapter.setEnabled(true)
        try {
            if (!isFinishing && !isDestroyed) {
                finish()
            }
        } catch (e: Exception) {
            Logger2.error(TAG, "finishActivity failed: $e")
        }
    }

    /**
     * Every callback ignores events once the activity is finishing or destroyed, so late events
     * cannot start finishActivity again.
     */
    private val dialogObserver by lazy {
        object : DialogListener {
            override fun onDialogDismiss(dialog: KwDialog?) {
                if (isFinishing || isDestroyed) {
                    Logger2.warn(
                        TAG,
                        "${this@EmptyActivity} IDialogDismissObserver ignored: finishing=${isFinishing} destroyed=${isDestroyed}"
                    )
                    return
                }
                Logger2.debug(TAG, " ${this@EmptyActivity} IDialogDismissObserver $dialog")
                finishActivity()
            }

            override fun onDialogShow(dialog: KwDialog?) {
                if (isFinishing || isDestroyed) {
                    Logger2.warn(
                        TAG,
                        "${this@EmptyActivity} IDialogShowObserver ignored: finishing=${isFinishing} destroyed=${isDestroyed}"
                    )
                    return
                }
                Logger2.debug(TAG, "${this@EmptyActivity} IDialogShowObserver $dialog")
                // Any show event cancels the timeout. If a different dialog shows before the login
                // dialog, dialogShown is still false and the activity finishes; if it shows after,
                // the activity stays.
                handler.removeCallbacks(timeoutRunnable)
                if (dialog is LoginDialog) {
                    loginDialog = dialog
                    dialogShown = true
                } else if (!dialogShown) {
                    Logger2.warn(TAG, "Another dialog showed. Finishing EmptyActivity. $dialog")
                    finishActivity()
                }
            }

            override fun onDialogCancel(dialog: KwDialog?) {
                if (isFinishing || isDestroyed) {
                    Logger2.warn(
                        TAG,
                        "${this@EmptyActivity} IDialogCancelObserver ignored: finishing=${isFinishing} destroyed=${isDestroyed}"
                    )
                    return
                }
                Logger2.debug(TAG, " ${this@EmptyActivity} IDialogCancelObserver $dialog")
                finishActivity()
            }
        }
    }

    override fun finish() {
        // Each path through finishActivity also closes the login dialog here.
        DialogUtils.dismissDialog(KwDialog.DialogType.LOGIN)
        super.finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger2.info(TAG, "$this onConfigurationChanged 直接结束")
        // Finishes only when WindowInsetsHelper reports that the change was not handled.
        if (!WindowInsetsHelper.isConfigChangeHandled()) {
            finishActivity()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        Logger2.debug(TAG, "$this onCreate")
        DisplayAdapter.setEnabled(false)
        // The listener is attached before the dialog is requested, so the dialog's show event can
        // reach dialogObserver.
        EventBus.getInstance().attach(ThemeColors.instance.getToken3(), dialogObserver)
        DialogUtils.showLoginDialog(this)
        // 超时监听
        handler.postDelayed(timeoutRunnable, 3000)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.debug(TAG, "$this onDestroy")
        DisplayAdapter.setEnabled(true)
        // A null token removes every pending callback, including timeoutRunnable.
        handler.removeCallbacksAndMessages(null) // 移除所有 Handler 消息
        EventBus.getInstance().detach(ThemeColors.instance.getToken3(), dialogObserver)
        DialogUtils.dismissDialog(KwDialog.DialogType.LOGIN)
        EmptyActivityGuard.setShowing(false)
        // 释放LoginDialog
        val currentDialog = loginDialog
        // Released only when a dialog was recorded and its ownerActivity is null or this activity;
        // a dialog owned by another activity is left untouched.
        if (currentDialog == null || (currentDialog.ownerActivity != null && currentDialog.ownerActivity !== this)) {
            Logger2.warn(TAG, "$this skip LoginDialog release: dialog.ownerActivity(${currentDialog?.ownerActivity}) != this")
        } else {
            Logger2.info(TAG, "$this releasing owned LoginDialog")
            currentDialog.release()
        }
        // Cleared so that no reference to the dialog is held after destruction.
        loginDialog = null
    }

    override fun onPause() {
        super.onPause()
        Logger2.info(TAG, "onPause this--$this")
    }

    override fun onResume() {
        super.onResume()
        Logger2.info(TAG, "onResume this--$this")
        updateWindowFullFlag(PreferenceUtil.isShowStatebar())
    }

    override fun onStop() {
        super.onStop()
        // Stopping before any LoginDialog has shown finishes the activity.
        if (!dialogShown) {
            Logger2.warn(TAG, "Activity stopped before dialog was shown, finishing.")
            finishActivity()
        }
    }

    /**
     * Set in onDialogShow and read and cleared in onDestroy.
     */
    private var loginDialog: LoginDialog? = null
}
