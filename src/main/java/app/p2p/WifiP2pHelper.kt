/*
 * Wraps the platform WifiP2pManager in one process-wide instance, obtained through obtain. That
 * instance keeps the application context, opens a channel on the main looper and creates a
 * broadcast receiver bound to this helper. Callers register the receiver, then route connection,
 * device, state and peer events to their listeners through the chainable setters, which forward to
 * that receiver. Group creation, group removal, connection cancelling and connection-info requests
 * go straight to the manager on the shared channel. Their results go to small ActionListener
 * classes or to functional callbacks declared below.
 */
package app.p2p

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.os.Looper
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.annotation.RequiresPermission
import cn.zenrevik.mod.rennetor.p2p.receiver.WifiP2PBroadCastReceiver
import logging.Logger2

/**
 * WiFi点对点
 */
class WifiP2pHelper private constructor(context: Context) {
    companion object {
        private const val TAG = "WifiP2PHelper"

        @Volatile
        private var instance: WifiP2pHelper? = null

        /**
         * Lazily creates the single instance; the context passed on the first call is the one
         * kept, and later contexts are ignored.
         */
        fun obtain(context: Context): WifiP2pHelper {
            if (instance == null) {
                instance = WifiP2pHelper(context)
            }
            return instance!!
        }

        /**
         * 是否有 WiFi Direct 的功能
         */
        fun hasWifiDirect(context: Context): Boolean {
            // Returns false when the package manager is null, otherwise whether the device reports
            // the Wi-Fi Direct feature.
            return context.packageManager != null && context.packageManager
                .hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT)
        }
    }

    /**
     * wifi p2p 的接口
     */
    @NonNull
    private val wifiP2pManager: WifiP2pManager

    /**
     * wifiP2pManager的通道
     */
    @NonNull
    private val channel: WifiP2pManager.Channel

    /**
     * 广播接收
     */
    @NonNull
    private val receiver: WifiP2PBroadCastReceiver

    /**
     * 应用上下文
     */
    @NonNull
    private val context: Context = context.applicationContext

    init {
        this.wifiP2pManager =
            this.context.getSystemService(Context.WIFI_P2P_SERVICE) as WifiP2pManager
        // Initializing on the main looper makes the manager deliver this channel's callbacks on
        // the main thread; the null argument means no channel-disconnect listener.
        this.channel = wifiP2pManager.initialize(this.context, Looper.getMainLooper(), null)
        this.receiver = WifiP2PBroadCastReceiver(this)
    }

    private fun notifyConnectionInfo(
        @Nullable listener: ConnectionInfoListener?,
        @Nullable wifiP2pInfo: WifiP2pInfo
    ) {
        Logger2.log(TAG, "requestConnectionInfo:${wifiP2pInfo}")
        // With a null listener the info is only logged.
        listener?.onConnectionInfoAvailable(wifiP2pInfo)
    }

    /**
     * 取消连接 WiFi Direct p2p 网络连接
     */
    fun cancelConnect() {
        Logger2.log(TAG, "cancelConnect")
        // The outcome is ignored: CancelConnectListener does nothing on success or failure.
        this.wifiP2pManager.cancelConnect(this.channel, CancelConnectListener())
    }

    /**
     * 创建组，成功或失败后回调监听器
     */
    @RequiresPermission(allOf = [Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES])
    fun createGroup(@Nullable callback: GroupResultCallback?) {
        Logger2.log(TAG, "createGroup")
        // The callback receives 1000 on success or the platform failure reason otherwise, through
        // CreateGroupListener.
        this.wifiP2pManager.createGroup(this.channel, CreateGroupListener(callback))
    }

    /**
     * 移除组
     */
    fun removeGroup() {
        Logger2.log(TAG, "removeGroup")
        // As with cancelConnect, success and failure are not reported to callers.
        this.wifiP2pManager.removeGroup(this.channel, RemoveGroupListener())
    }

    /**
     * 清除所有监听器
     */
    fun clearListeners() {
        // Only these three are reset; the device listener set through setDeviceListener stays in
        // the receiver.
        setConnectionInfoListener(null)
        setPeersListener(null)
        setEnabledListener(null)
    }

    /**
     * 请求连接信息。异步提供连接信息
     */
    fun requestConnectionInfo(@Nullable listener: ConnectionInfoListener?) {
        Logger2.log(TAG, "requestConnectInfo")
        // The manager answers asynchronously on the main looper; the lambda forwards the info, or
        // only logs it when listener is null.
        wifiP2pManager.requestConnectionInfo(channel) {
            notifyConnectionInfo(listener, it)
        }
    }

    /**
     * 请求可用设备
     */
    @SuppressLint("MissingPermission")
    fun requestPeers() {
        Logger2.log(TAG, "requestPeers")
        // Listeners set with setPeersListener are held by the receiver and are not called from
        // this path.
        this.wifiP2pManager.requestPeers(
            this.channel
        ) { peers ->
            notifyPeers(peers)
        }
    }

    /**
     * 可用设备列表不做处理
     */
    private fun notifyPeers(@Nullable peers: WifiP2pDeviceList?) {
    }

    /**
     * 具体注册
     */
    fun registerReceiver() {
        // Registers with the stored application context, the same one unregisterReceiver later
        // uses.
        receiver?.register(context)
    }

    /**
     * 设置连接监听
     */
    fun setConnectionInfoListener(@Nullable listener: ConnectionInfoListener?): WifiP2pHelper =
        apply {
            // Returns this helper, so setters can be chained as WifiP2pServer.init does.
            receiver?.setConnectionInfoListener(listener)
        }

    /**
     * 设置设备的状态改变
     */
    fun setDeviceListener(@Nullable listener: DeviceListener?): WifiP2pHelper = apply {
        receiver?.setThisDeviceListener(listener)
    }

    /**
     * 设置网络状态监听
     */
    fun setEnabledListener(@Nullable listener: EnabledListener?): WifiP2pHelper = apply {
        receiver?.setStateListener(listener)
    }

    /**
     * 设置设备列表改变
     */
    fun setPeersListener(@Nullable listener: PeersListener?): WifiP2pHelper = apply {
        receiver?.setPeersListener(listener)
    }

    /**
     * 具体取消监听
     */
    fun unregisterReceiver() {
        receiver?.unregister(context)
    }

    /*监听列表*/

    /**
     * 取消连接p2p组
     */
    class CancelConnectListener : WifiP2pManager.ActionListener {
        override fun onFailure(reason: Int) {}

        override fun onSuccess() {}
    }

    /**
     * 创建组回调
     */
    private class CreateGroupListener(private val result: GroupResultCallback?) :
        WifiP2pManager.ActionListener {
        override fun onSuccess() {
            Logger2.log(TAG, "createGroup onSuccess")
            // 1000 differs from the failure reasons documented on GroupResultCallback, so callers
            // can tell success apart.
            result?.onResult(1000)
        }

        override fun onFailure(reason: Int) {
            Logger2.log(TAG, "createGroup onFailure: $reason")
            // Passes the platform reason code through unchanged.
            result?.onResult(reason)
        }
    }

    /**
     * 移除组的监听
     */
    class RemoveGroupListener : WifiP2pManager.ActionListener {
        override fun onFailure(reason: Int) {}

        override fun onSuccess() {}
    }

    /**
     * 创建组的结果监听
     */
    fun interface GroupResultCallback {
        /**
         * @param result
         * [WifiP2pManager.BUSY]
         * [WifiP2pManager.ERROR]
         * [WifiP2pManager.P2P_UNSUPPORTED]
         * 以及成功 1000
         */
        fun onResult(result: Int)
    }

    /*监听列表*/
    /**
     * 连接监听
     */
    fun interface ConnectionInfoListener {
        /**
         * 连接状态已知
         */
        fun onConnectionInfoAvailable(info: WifiP2pInfo?)
    }

    /**
     * 设备状态改变
     */
    fun interface DeviceListener {
        fun onDeviceAvailable(device: WifiP2pDevice?)
    }

    /**
     * 网络状态改变
     */
    fun interface EnabledListener {
        fun onEnabledChanged(enable: Boolean)
    }

    /**
     * 可用设备回调
     */
    fun interface PeersListener {
        fun onPeersAvailable(peers: Collection<WifiP2pDevice>)
    }
}
