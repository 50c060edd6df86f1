package toastcompat

import android.os.Handler
import android.os.Message
import android.view.WindowManager
import android.widget.Toast

/**
 * Android 7.1 can throw BadTokenException while a toast is shown after its window token expired;
 * the toast's handler is wrapped so that the exception is dropped with the toast.
 */
object ToastPatch {
    @JvmStatic
    fun fixToast(toast: Toast) {
        try {
            val tnField = Toast::class.java.getDeclaredField("mTN").apply { isAccessible = true }
            val tn = tnField.get(toast) ?: return
            val handlerField = tn.javaClass.getDeclaredField("mHandler").apply { isAccessible = true }
            val handler = handlerField.get(tn) as? Handler ?: return
            handlerField.set(tn, object : Handler(handler.looper) {
                override fun handleMessage(msg: Message) {
                    try {
                        handler.handleMessage(msg)
                    } catch (e: WindowManager.BadTokenException) {
                        // the toast's window is gone; nothing to show
                    }
                }
            })
        } catch (e: ReflectiveOperationException) {
            // other platform versions have no such fields and need no patch
        }
    }
}
