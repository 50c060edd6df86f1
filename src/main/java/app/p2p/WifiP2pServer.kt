/*
 * Process-wide holder that starts Wi-Fi Direct through WifiP2pHelper and relays its events to one
 * outside listener of each kind. init attaches fixed internal callbacks to the helper and
 * registers its receiver once. Those callbacks record the enabled flag and forward to whatever
 * listeners were last stored, so outside listeners can be swapped without touching the helper.
 * release detaches everything so that a later init sets it up again.
 */
package app.p2p

import android.content.Context
import android.net.wifi.p2p.WifiP2pDevice
import logging.Logger2

/**
 * WifiP2p服务
 */
object WifiP2pServer {

    private const val TAG = "WifiP2pServer"

    /**
     * WiFi点对点
     */
    private var helper: WifiP2pHelper? = null

    /**
     * 网络状态监听
     */
    private var enabledListener: WifiP2pHelper.EnabledListener? = null

    /**
     * 设备状态监听
     */
    private var deviceListener: WifiP2pHelper.DeviceListener? = null

    /**
     * 网络是否可用
     */
    private var enabled = false

    private val enabledCallback = WifiP2pHelper.EnabledListener {
        dispatchEnabled(it)
    }

    private val deviceCallback = WifiP2pHelper.DeviceListener {
        dispatchDevice(it)
    }

    private fun dispatchDevice(device: WifiP2pDevice?) {
        deviceListener?.onDeviceAvailable(device)
    }

    private fun dispatchEnabled(isEnabled: Boolean) {
        Logger2.log(TAG, "onWifiP2pEnabled $isEnabled")
        enabled = isEnabled
        enabledListener?.onEnabledChanged(isEnabled)
    }

    fun createGroup(callback: WifiP2pHelper.GroupResultCallback?) {
        // Removes any existing group first; before init or after release, helper is null and
        // neither call runs, so the callback is never invoked.
        removeGroup()
        helper?.createGroup(callback)
    }

    fun init(context: Context) {
        if (helper == null) {
            WifiP2pHelper.obtain(context)
                .setDeviceListener(deviceCallback)
                .setEnabledListener(enabledCallback)
                .also {
                    it.registerReceiver()
                    helper = it
                }
        }
        Logger2.log(TAG, "init helper:$helper")
    }

    fun removeGroup() {
        helper?.removeGroup()
    }

    fun release() {
        helper?.clearListeners()
        helper?.unregisterReceiver()
        helper?.cancelConnect()
        helper?.removeGroup()
        // Clearing helper lets the next init rewire it; obtain then returns the same helper
        // instance.
        helper = null
    }

    fun setDeviceListener(listener: WifiP2pHelper.DeviceListener?) {
        deviceListener = listener
    }

    fun setEnabledListener(listener: WifiP2pHelper.EnabledListener?) {
        enabledListener = listener
    }
}
