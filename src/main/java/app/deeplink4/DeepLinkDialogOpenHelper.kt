/*
 * Opens a KwDialog subclass from a deep link: the Bundle's "type" value picks a DialogType, and
 * the dialog is built by reflection with the top activity and shown through DialogUtils, except
 * LOGIN, which goes to showLoginDialog instead. Every failure only logs, and exceptions are caught
 * and logged.
 */
package app.deeplink4

import android.os.Bundle
import androidx.annotation.MainThread
import app.deeplink3.DeepLinkHelper
import logging.Logger2
import cn.zenrevik.autolite.ui.MainActivity
import cn.zenrevik.autolite.ui.WelcomeActivity
import cn.zenrevik.autolite.ui.view.KwDialog
import cn.zenrevik.base.util.AppActivityManager
import cn.zenrevik.base.util.DialogUtils

object DeepLinkDialogOpenHelper {
    @MainThread
    fun open(pageClazz: Class<*>, args: Bundle) {
        //dialogType
        val type  = DeepLinkHelper.getBundleValue("type", args)
        if(type == null) {
            Logger2.e("DeepLinkDialogOpenHelper", "[open] - dialog:${pageClazz.name} -  dialogType is NULL")
            return
        }
        // Checked before any reflection, and the later cast to KwDialog relies on it.
        if(!KwDialog::class.java.isAssignableFrom(pageClazz)) {
            Logger2.e("DeepLinkDialogOpenHelper", "[open] - dialog:${pageClazz.name} is NOT extends KwDialog")
            return
        }
        try {
            // A type string that names no DialogType constant makes valueOf throw, which ends in
            // the catch log below.
            val dialogType = KwDialog.DialogType.valueOf(type)

            var activity = AppActivityManager.getInstance().getTopActivity()
            // WelcomeActivity is swapped for MainActivity.getInstance(). If that is null, only a
            // log line follows.
            if(activity is WelcomeActivity){
                activity = MainActivity.getInstance()
            }
            Logger2.e("DeepLinkDialogOpenHelper", "[open] top Activity is ${activity}")
            if(activity != null){
                // Only the first public constructor is used, and this check runs before the LOGIN
                // branch, so LOGIN still needs one.
                val firstConstructor = pageClazz.constructors.firstOrNull()
                if(firstConstructor == null) {
                    Logger2.e("DeepLinkDialogOpenHelper", "[open] top firstConstructor is null")
                    return
                }
                if( dialogType== KwDialog.DialogType.LOGIN){
                    DialogUtils.showLoginDialog(activity)
                    return
                }
                // Looks up a constructor taking (first parameter type of that first constructor,
                // DialogType) and passes the activity first; no match, or a first constructor with
                // no parameters, throws into the catch.
                val dialog = pageClazz.getConstructor(
                    firstConstructor.parameterTypes[0],
                    KwDialog.DialogType::class.java
                ).newInstance(activity, dialogType)
                DialogUtils.showDialog(dialog as KwDialog, dialogType, activity)
            }else{
                Logger2.i("DeepLinkDialogOpenHelper", "[open] top Activity is NULL")
            }
        }catch (e: Exception) {
            Logger2.e("DeepLinkDialogOpenHelper", "[open] - dialog:${pageClazz.name} -  error e:${e.message}")
        }
    }
}
