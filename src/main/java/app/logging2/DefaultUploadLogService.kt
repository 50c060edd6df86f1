/*
 * Implements UploadLogService by showing LogUploadDialog. It does so only for an Activity that is
 * neither finishing nor destroyed; a null or non-Activity context just logs an error and returns.
 */
package app.logging2

import android.app.Activity
import android.content.Context
import android.util.Log
import app.logupload.LogUploadDialog
import app.uploadlog.UploadLogService

class DefaultUploadLogService :UploadLogService {
    companion object {
        const val TAG = "DefaultUploadLogService"
    }

    override fun uploadLog(context: Context?) {
        if (context == null) {
            Log.e(TAG, "upload log failed, context is null!")
            return
        }
        if (context !is Activity || context.isFinishing || context.isDestroyed) {
            Log.e(TAG, "upload log failed, use Activity context!")
            return
        }
        LogUploadDialog(context).show()
    }

}
