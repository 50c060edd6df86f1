/*
 * Holds back dialogs meant for MainActivity while it is not resumed, and shows them once it
 * resumes. canDialogShow queues such a dialog in a shared set and returns false, and cancelDialog
 * and dismissDialog take it out again. The lifecycle callbacks from registerActivityCallbacks
 * track the resumed flag and flush the set. registerActivityCallbacks has to be called for the
 * queue ever to drain.
 */
package app.dialog

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import cn.zenrevik.autolite.ui.MainActivity
import logging.Logger2

object MainActivityDialogHelper {
    /**
     * Starts false, so before MainActivity's first resume every dialog passed with it as context
     * is queued.
     */
    private var mainActivityResumed = false
    @JvmStatic
    public val pendingDialogs=HashSet<android.app.Dialog>() // 延迟显示的 Dialog 列表

    @JvmStatic
    fun canDialogShow(context: Context, dialog: Dialog):Boolean{
        // Only a context that is MainActivity itself is checked. A wrapper around it is not
        // unwrapped here, so such a dialog is allowed at once. The set keeps a dialog only once if
        // it is added twice.
        if(context is MainActivity &&!mainActivityResumed){
            pendingDialogs.add(dialog)
             Logger2.log("FixMainActivityDialogShowHelper","canDialogShow-[false]-add-size:${pendingDialogs.size}")
            return false
        }
         Logger2.log("FixMainActivityDialogShowHelper","canDialogShow-[true]-size:${pendingDialogs.size}")
        return true
    }
    @JvmStatic
    fun cancelDialog(context: Context, dialog: Dialog){
        pendingDialogs.remove(dialog)
         Logger2.log("FixMainActivityDialogShowHelper","cancelDialog-dialog:$dialog size:${pendingDialogs.size}")
    }
    @JvmStatic
    fun dismissDialog(context: Context, dialog: Dialog){
         pendingDialogs.remove(dialog)
         Logger2.log("FixMainActivityDialogShowHelper","dismissDialog-dialog:$dialog size:${pendingDialogs.size}")
    }
    private fun activityOf(context: Context): Context {
        var c = context
        // Peels off ContextWrapper layers until it reaches an Activity or a context that is not a
        // wrapper, and returns that context.
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        return c
    }

    // 设置 MainActivity 的状态
    @JvmStatic
    fun setMainActivityResumed(resumed: Boolean) {
        mainActivityResumed = resumed
    }

    @JvmStatic
    fun registerActivityCallbacks(app: Application) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
                if (activity is MainActivity) {
                    // Set before the loop so that canDialogShow already answers true while queued
                    // dialogs are shown.
                    MainActivityDialogHelper.setMainActivityResumed(true)
                     Logger2.log("FixMainActivityDialogShowHelper","MainActivity-onActivityResumed-size:${pendingDialogs.size}")
                    // Only dialogs whose context unwraps to this exact activity instance are
                    // shown. The clear then drops the rest without showing them.
                    for(dialog in pendingDialogs){
                        if (activityOf(dialog.context) === activity) dialog.show();
                    }
                    pendingDialogs.clear()
                }
            }

            override fun onActivityPaused(activity: Activity) {
                if (activity is MainActivity) {
                    MainActivityDialogHelper.setMainActivityResumed(false)
                }
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })
    }
}
