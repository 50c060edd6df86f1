/*
 * Runs a Wi-Fi hotspot as a process-wide singleton. requestPermissions asks for location and
 * Wi-Fi-change permissions under request code 10000. On success, HotSpotPermissionCallback calls
 * createHotSpot, which stops any running access point and starts a WifiHotspot with stateCallback.
 * That callback stores a HotSpotInfo and reports to listener with a numeric state and message, so
 * listener must be set before the request. Whether Wi-Fi was on is recorded while checking the
 * access point, and stopHotSpot uses it to switch Wi-Fi back on before stopping the hotspot and
 * clearing listener and hotSpotInfo.
 */
package device2

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiManager
import permission.PermissionCallback
import cn.zenrevik.apmanager.Encryption
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.base.util.DeviceUtils.getDevice
import logging.Logger2
import permission.FragmentCallbackDispatcher

private const val TAG = "HotSpotUtils"

object HotSpotUtils {
    /**
     * 0 is the success state sent with successMessage. The negative codes below mark permission
     * denial, a failed start and an exception during creation.
     */
    val STATE_IDLE = 0
    val ERROR_NO_PERMISSION = -1
    val errorCreateFailed = -2
    private val errorException = -3
    val permissionErrorMessage = "没有权限"
    val failMessage = "创建失败"
    private val exceptionMessage = "创建时发生异常"
    val successMessage = "success"
    /**
     * Set only by createHotSpot and cleared by stopHotSpot. stateCallback reads it for the server
     * address.
     */
    var hotSpotManager: WifiHotspot? = null
        private set
    /**
     * Cached by createHotSpot. getWifiSsid and openWifi fall back to a Context only while this is
     * null.
     */
    private var wifiManager: WifiManager? = null
    /**
     * Written by isHotSpotEnabled before the hotspot starts, so stopHotSpot can restore Wi-Fi
     * afterwards.
     */
    private var wifiWasEnabled: Boolean = false
    var hotSpotInfo: HotSpotInfo? = null

    var listener: HotSpotListener? = null

    interface HotSpotListener {
        fun onHotSpotCreated(state: Int, message: String, info: HotSpotInfo? = null)
        fun onHotSpotStopped()
    }


    fun stopHotSpot() {
        // openWifi is called without a Context here, so it acts only if createHotSpot cached a
        // WifiManager.
        if (wifiWasEnabled) {
            openWifi()
        }
        hotSpotManager?.stopHotspot()
        hotSpotManager = null
        // Dropping the listener means a caller must set it again before the next hotspot.
        listener = null
        hotSpotInfo = null
        Logger2.log(TAG, "stopHotSpot")
    }


    private fun createHotSpot(activity: Activity) {
        Logger2.log(TAG, "createHotSpot create")
        // This local shadows the wifiManager field. The system WifiManager is stored in the field
        // separately below.
        val wifiManager = WifiHotspot.getInstance(activity.application)
        hotSpotManager = wifiManager
        val appContext = activity.applicationContext
        val wfm = appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        this.wifiManager = wfm
        val spotName = getDevice()
        try {
            val isHotSpotEnabled = isHotSpotEnabled(wfm)
            if (isHotSpotEnabled) {
                // A running access point is stopped before the new one, named after the device, is
                // started.
                wifiManager.stopHotspot()
                Logger2.log(TAG, "close old one")
            }
            wifiManager?.start(spotName, stateCallback)
        } catch (e: Exception) {
            e.printStackTrace()

            Logger2.log(TAG, "createHotSpot e:" + e.message)
            // Reports -3 with no HotSpotInfo.
            listener?.onHotSpotCreated(errorException, exceptionMessage)
        }
    }

    private fun isHotSpotEnabled(wm: WifiManager): Boolean {
        wifiWasEnabled = wm.isWifiEnabled

        // Any reflection failure leaves this false, so createHotSpot then skips stopping an old
        // access point.
        var result = false
        try {
            // isWifiApEnabled is a hidden API, so it is called by reflection
            val method = wm.javaClass.getMethod("isWifiApEnabled")
            method.isAccessible = true
            result = method.invoke(wm) as Boolean
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    private val stateCallback = object : WifiHotspot.HotspotCallback {
        override fun onStopped() {
            Logger2.log(TAG, "onStop")
            listener?.onHotSpotStopped()
            hotSpotInfo = null
        }

        override fun onStarted(ssid: String, password: String?, encryption: cn.zenrevik.apmanager.Encryption) {
            Logger2.log(TAG, "onStart")

            // serverIp is null when hotSpotManager has already been cleared.
            val address = hotSpotManager?.getIpAddress()
            hotSpotInfo = HotSpotInfo(address, ssid, password, encryption)
            listener?.onHotSpotCreated(STATE_IDLE, successMessage, hotSpotInfo)
        }


        override fun onFailed(reason: Int) {
            Logger2.log(TAG, "onError reason:$reason")
            hotSpotInfo = null
            // The failure reason is only logged; the listener receives -2 and no HotSpotInfo.
            listener?.onHotSpotCreated(errorCreateFailed, failMessage)
        }
    }

    fun getWifiSsid(context: Context?): String? {
        // Returns null when neither a cached manager nor a Context is available.
        val wm = wifiManager ?: context?.let {
            it.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        }
        wm ?: return null
        wm.wifiState
        val connectionInfo = wm.connectionInfo
        return connectionInfo?.ssid
    }

    fun isWifiEnabled(): Boolean {
        // Uses the application singleton rather than the cached manager, so it works before any
        // hotspot was created.
        val appContext = KwApp.getInstance().applicationContext
        val wm = appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return wm.isWifiEnabled
    }

    fun openWifi(context: Context? = null) {
        val wm = wifiManager ?: context?.let {
            it.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        }
        wm?.let {
            Logger2.log(TAG, "openWifi")
            val isWifiEnabled = wm.isWifiEnabled
            // Only ever turns Wi-Fi on, never off.
            if (!isWifiEnabled) {
                wm.isWifiEnabled = true
            }
        }
    }

    class HotSpotPermissionCallback(private val activity: Activity) : PermissionCallback {
        override fun onFail(requestCode: Int, deniedPermissions: Array<out String>?, grantResults: IntArray?) {
            Logger2.log(TAG, "createHotSpot onFail " + requestCode)
            // Only the request code used by requestPermissions reports denial to the listener; a
            // cancel is only logged and the listener hears nothing.
            if (10000 == requestCode) {
                listener?.onHotSpotCreated(ERROR_NO_PERMISSION, permissionErrorMessage)
            }
        }

        override fun onCancel(requestCode: Int) {
            Logger2.log(TAG, "createHotSpot onCancel " + requestCode)
        }

        override fun cancelText(): String {
            return "取消"
        }

        override fun onSuccess(requestCode: Int) {
            Logger2.log(TAG, "onSuccess onSuccess " + requestCode)
            // Hotspot creation starts only from this success path.
            createHotSpot(activity)
        }

    }

    fun requestPermissions(activity: Activity) {
        val permissions = arrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.CHANGE_WIFI_STATE")
        FragmentCallbackDispatcher.requestPermissions(
            activity, 10000,
            permissions, HotSpotPermissionCallback(activity)
        )
    }

    /**
     * serverIp may be null, and password is nullable as delivered by onStarted.
     */
    data class HotSpotInfo(val serverIp: String?, val ssid: String, val password: String?, val encryption: Encryption)
}
