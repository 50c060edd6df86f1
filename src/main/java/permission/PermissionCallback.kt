package permission

/**
 * Result of a permission request made through FragmentCallbackDispatcher. getKey groups the
 * requests of one owner, so that they can be dropped together when it goes away.
 */
interface PermissionCallback {
    fun onSuccess(requestCode: Int)

    fun onFail(requestCode: Int, deniedPermissions: Array<out String>?, grantResults: IntArray?) {}

    fun onCancel(requestCode: Int) {}

    fun cancelText(): String = ""

    fun getKey(): String = hashCode().toString()
}
