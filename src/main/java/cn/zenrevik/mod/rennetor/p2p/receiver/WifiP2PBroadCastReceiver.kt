/*
 * Forwards system Wi-Fi P2P broadcasts to whichever listeners the owner has set, turning intent
 * extras into plain callbacks. The owner calls register with a context, sets listeners through the
 * setters, and later calls unregister with a context. The registered flag makes repeated register
 * or unregister calls do nothing. When a broadcast lacks the data a listener needs, the receiver
 * falls back on the held helper, calling requestPeers or requestConnectionInfo.
 */
package cn.zenrevik.mod.rennetor.p2p.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import android.text.TextUtils
import logging.Logger2
import app.p2p.WifiP2pHelper as P2pManager

/**
 * p2pManager may be null, in which case the fallback requests in onReceive are skipped through
 * safe calls.
 */
class WifiP2PBroadCastReceiver(
    private var p2pManager: P2pManager?
) : BroadcastReceiver() {

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * unregister only calls it while this is true.
     */
    private var registered = false
    /**
     * Each listener starts null, and its callback is skipped until a setter supplies one.
     */
    private var connectionInfoListener: P2pManager.ConnectionInfoListener? = null
    private var thisDeviceListener: P2pManager.DeviceListener? = null
    private var stateListener: P2pManager.EnabledListener? = null
    private var peersListener: P2pManager.PeersListener? = null

    companion object WifiP2PCompanion {

    }

    /**
     * A null context returns without registering and leaves registered false, so a later call can
     * still register.
     */
    fun register(context: Context?){
        if (context == null) return
        if (registered) return
        val intentFilter = IntentFilter().apply {
            addAction( WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
            addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
            addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
            addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)
            addAction(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION)
            addAction("p2pGroupInfo")
        }
        // From API 33 the export flag is passed explicitly. Earlier releases have no such
        // parameter, so the two-argument overload is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, intentFilter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(this, intentFilter)
        }
        registered = true
    }

    fun unregister(context: Context?){
        if (context == null) return
        if (registered) {
            context.unregisterReceiver(this)
            registered = false
        }
    }

    /**
     * A null context, a null intent or an empty action ends handling before any listener is
     * touched.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) return
        val action = intent.action
        if (TextUtils.isEmpty(action)) return
        when (action) {
            WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION -> {
                // -1 is the default when the extra is absent. Any value other than
                // WIFI_P2P_STATE_ENABLED, including -1 and disabled, is reported as false.
                val state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1)
                val enabled = state == WifiP2pManager.WIFI_P2P_STATE_ENABLED
                stateListener?.onEnabledChanged(enabled)
            }
            WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION -> {
                val wifiP2pDeviceList = intent.getParcelableExtra<WifiP2pDeviceList>(
                    WifiP2pManager.EXTRA_P2P_DEVICE_LIST
                )
                // If the broadcast carries the device list, it goes straight to peersListener.
                // Otherwise the helper is asked to fetch the peers.
                if (wifiP2pDeviceList != null) {
                    peersListener?.onPeersAvailable(wifiP2pDeviceList.deviceList)
                } else {
                    p2pManager?.requestPeers()
                }
            }
            WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION -> {
                val p2pInfo = intent.getParcelableExtra<NetworkInfo>(
                    WifiP2pManager.EXTRA_NETWORK_INFO
                )
                Logger2.log("WifiP2PBroadCastReceiver", "WIFI_P2P_CONNECTION_CHANGED_ACTION: $p2pInfo")
                // Comparing with true treats a null NetworkInfo as disconnected. In that case
                // listeners receive null connection info and must handle it.
                if (p2pInfo?.isConnected == true) {
                    p2pManager?.requestConnectionInfo(connectionInfoListener)
                } else {
                    Logger2.log("WifiP2PBroadCastReceiver", "WIFI_P2P_CONNECTION_CHANGED_ACTION: null")
                    connectionInfoListener?.onConnectionInfoAvailable(null)
                }
            }
            WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION -> {
                val device = intent.getParcelableExtra<WifiP2pDevice>(
                    WifiP2pManager.EXTRA_WIFI_P2P_DEVICE
                )
                Logger2.log("WifiP2PBroadCastReceiver", "WIFI_P2P_THIS_DEVICE_CHANGED_ACTION: $device")
                // The device extra may be null and is passed on unchanged.
                thisDeviceListener?.onDeviceAvailable(device)
            }
        }
    }

    /**
     * Each setter replaces the previous listener, and null detaches it. The change applies from
     * the next broadcast.
     */
    fun setConnectionInfoListener(listener: P2pManager.ConnectionInfoListener?) {
        this.connectionInfoListener = listener
    }

    fun setThisDeviceListener(listener: P2pManager.DeviceListener?) {
        this.thisDeviceListener = listener
    }

    fun setStateListener(listener: P2pManager.EnabledListener?) {
        this.stateListener = listener
    }

    fun setPeersListener(listener: P2pManager.PeersListener?) {
        this.peersListener = listener
    }

}
