package permission

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for runtime permissions and hands the answers, which reach the activity, to the callback
 * registered under the request code.
 */
object FragmentCallbackDispatcher {

    private val callbacks = HashMap<Int, PermissionCallback>()

    private val owners = HashMap<Int, Int>()

    /** Storage access for scanning local music: all-files access from Android 11 on. */
    @JvmStatic
    fun hasAllFilesAccess(activity: Activity): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager()
        else isGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE)

    /** Asks for read access to the device's storage. */
    @JvmStatic
    fun requestPermission(activity: Activity, requestCode: Int, callback: PermissionCallback) {
        requestPermissions(activity, requestCode, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), callback)
    }

    @JvmStatic
    fun requestPermissions(activity: Activity, requestCode: Int, permissions: Array<String>, callback: PermissionCallback) {
        if (permissions.all { isGranted(activity, it) }) {
            callback.onSuccess(requestCode)
            return
        }
        callbacks[requestCode] = callback
        owners[requestCode] = activity.hashCode()
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    @JvmStatic
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        val callback = callbacks.remove(requestCode) ?: return
        when {
            // An empty answer means the request was interrupted.
            grantResults.isEmpty() -> callback.onCancel(requestCode)
            grantResults.all { it == PackageManager.PERMISSION_GRANTED } -> callback.onSuccess(requestCode)
            else -> {
                val denied = permissions.filterIndexed { i, _ -> grantResults[i] != PackageManager.PERMISSION_GRANTED }
                callback.onFail(requestCode, denied.filterNotNull().toTypedArray(), grantResults)
            }
        }
    }

    /** An activity result under a registered request code answers that request. */
    @JvmStatic
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = callbacks.remove(requestCode) ?: return
        if (resultCode == Activity.RESULT_OK) callback.onSuccess(requestCode) else callback.onCancel(requestCode)
    }

    /** Drops the requests registered under the key. */
    @JvmStatic
    fun remove(key: String) {
        callbacks.values.removeAll { it.getKey() == key }
    }

    /** Drops the requests of an activity that goes away. */
    @JvmStatic
    fun release(activity: Activity) {
        remove(activity.hashCode().toString())
        callbacks.keys.removeAll { owners[it] == activity.hashCode() }
        owners.values.removeAll { it == activity.hashCode() }
    }

    private fun isGranted(activity: Activity, permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
}
