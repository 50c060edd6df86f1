/*
 * Runs the receiving side of a Wi-Fi Direct song transfer: it asks for permissions, creates a
 * Wi-Fi P2P group, starts a socket server service once the group's device is known, and reflects
 * server and download events in three panels, of which only one is shown at a time. Control runs
 * from onViewCreated through requestWifiPermissions to P2pManager.createGroup, whose device
 * listener calls onGroupCreated, which calls startServer; server state then comes back through
 * stateListener into updateState. EventBus listeners are attached in onCreate and detached in
 * onFragmentDestroy, which also stops the service and releases P2pManager. Failed group creation
 * is retried through retryTimes and, once the retries run out with location off, can lead to a
 * settings dialog and a retry from onResume.
 */
package cn.zenrevik.autolite.ui.fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.adapter.KwListAdapter
import cn.zenrevik.autolite.ui.view.KwDialog
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.util.AppActivityManager
import cn.zenrevik.mod.rennetor.service.KuwoSocketService
import cn.zenrevik.mod.rennetor.socket.KuwoServerSocketState
import app.dialog.BaseDialog2
import app.ui.list.DownloadAdapter
import eventkeys.EventKeys
import events.EventBus
import events.EventKind
import app.listener2.NoOpOnlineListener as IDefaultOnlineManagerListener
import logging.Logger2
import app.navigation.NavControllerProxy
import app.p2p.WifiP2pHelper as P2pCapability
import app.p2p.WifiP2pServer as P2pManager
import permission.FragmentCallbackDispatcher
import permission.PermissionCallback
import app.belmelio.SocketManager
import app.stats3.StatReporter
import app.task.ReceiveManager
import app.task.ReceiveTask
import app.dorvolia.SubActionEvent
import app.rennetor.DownloadEventListener
import app.rennetor.ServerSocketListener
import app.display2.ScreenResolution
import app.display2.ToastUtils
import device2.HotSpotUtils

/**
 * Handles clicks on the back button, the cancel-connection view and the state panel. The state
 * panel click restarts the whole permission and group flow.
 */
class RenneTorWiFiP2pHomeFragment : BaseFragment(), View.OnClickListener {
    companion object {
        /**
         * Opens this fragment through NavControllerProxy, passing the bundle on unchanged. The
         * bundle may be null, and this fragment does not read it in any of its shown methods.
         */
        fun jumpTo(bundle: Bundle?) {
            Logger2.log("TransSongWiFiP2pHomeFragment", "jumpToMe $bundle")
            NavControllerProxy.navigateTo(
                RenneTorWiFiP2pHomeFragment::class.java,
                bundle
            )
        }
    }

    /**
     * Ignores the clicked position and only shows a hint string when a received-task row is
     * tapped. The RecyclerView supplies the context, so no toast appears if the view is detached
     * and has no context.
     */
    private class AdapterItemClickListener(
        private val self: RecyclerView,
        private val adapterFragment: RenneTorWiFiP2pHomeFragment,
    ) : KwListAdapter.OnItemClickListener<ReceiveTask, DownloadAdapter.DownloadViewHolder> {
        override fun onItemClick(
            adapterView: KwListAdapter<ReceiveTask, DownloadAdapter.DownloadViewHolder>,
            position: Int
        ) {
            val context = self.context
            context?.let {
                ToastUtils.show(it, adapterFragment.getString(R.string.trans_item_to_play_hint))
            }
        }
    }

    /**
     * Interprets the result code of createGroup and decides between reporting, retrying and asking
     * for location. It holds the fragment directly and calls requireContext, so it relies on the
     * fragment still being attached when the result arrives.
     */
    private class CreateGroupCallback(
        private val callBackFragment: RenneTorWiFiP2pHomeFragment
    ) : P2pCapability.GroupResultCallback {
        override fun onResult(result: Int) {
            Logger2.log("TransSongWiFiP2pHomeFragment", "createGroup code: $result")
            // Saved so that onGroupCreated can include the last code in its failure statistic when
            // no device arrives.
            callBackFragment.createGroupCode = result
            // Only 1000 counts as success. Any other code is checked in a fixed order: BUSY first,
            // then remaining retries, then whether location is off, and finally a plain failure
            // report.
            if (result != 1000) {
                // A BUSY result is never retried. It is only reported, with a toast added when
                // system Wi-Fi is off.
                if (result == WifiP2pManager.BUSY) {
                    val opened = HotSpotUtils.isWifiEnabled()
                    val stat = SubActionEvent("CREATE_WIFI_GROUP_FAIL")
                    stat.transExtra = "code:$result wifiOpened:$opened"
                    StatReporter.report(stat)
                    if (!opened) {
                        ToastUtils.show(callBackFragment.requireContext(), "\u8bf7\u6253\u5f00\u7cfb\u7edfWiFi\u5f00\u5173")
                    }
                } else if (callBackFragment.retryTimes > 0) {
                    // With the initial value of 2, the first two non-BUSY failures drop the count
                    // to 1 and then 0 and retry each time. A third failure falls through to the
                    // location check, so there are at most three attempts per permission grant.
                    callBackFragment.retryTimes--
                    Logger2.log(
                        "TransSongWiFiP2pHomeFragment",
                        "createGroup retryTime: ${callBackFragment.retryTimes}"
                    )
                    // Passing this same callback chains each retry back into this handler, so the
                    // count keeps decreasing until it reaches zero.
                    P2pManager.createGroup(this)
                } else if (!callBackFragment.isGpsEnabled()) {
                    // Reached only once retries are exhausted and neither the GPS nor the network
                    // provider is enabled.
                    callBackFragment.showLocationSettingsDialog()
                } else {
                    val stat = SubActionEvent("CREATE_WIFI_GROUP_FAIL")
                    stat.transExtra = "code:$result"
                    StatReporter.report(stat)
                    ToastUtils.show(
                        callBackFragment.requireContext(),
                        "\u4f20\u6b4c\u670d\u52a1\u521b\u5efa\u5931\u8d25 code:$result"
                    )
                }
            }
        }
    }

    /**
     * Registered on the ONLINE_MANAGER event kind and only logs inserted music. Deleted music and
     * the list name are ignored.
     */
    private class InsertMusicObserver: IDefaultOnlineManagerListener() {
        override fun onListSynced(
            listName: String?,
            deleteMusic: List<Music>?,
            insertMusic: List<Music>?
        ) {
            Logger2.log("TransSongWiFiP2pHomeFragment", "insertMusics: ${insertMusic?.joinToString()}")
        }
    }

    /**
     * All view fields stay null until onViewCreated finds them. Every access uses ?., so events
     * that arrive before the view exists, or without it, change nothing on screen.
     */
    private var titleView: TextView? = null
    private var deviceNameView: TextView? = null
    private var supportHintView: TextView? = null
    private var iconView: ImageView? = null
    private var hintLayout: ViewGroup? = null
    private var connectedLayout: ViewGroup? = null
    private var deviceList: RecyclerView? = null
    private var adapter: DownloadAdapter? = null
    private var stateLayout: ViewGroup? = null
    private var statusView: TextView? = null
    private var messageView: TextView? = null
    private var deviceInfoView: TextView? = null
    /**
     * The fragment's own copy of the server state, updated by startServer and updateState. It is
     * separate from SocketManager.getServerState(), which startServer and onClick query for the
     * service's global state.
     */
    private var serverState = KuwoServerSocketState.Init
    private var progressDialog: ProgressDialog? = null
    /**
     * Group device from the last onGroupCreated call. Its name and address are shown in the hint
     * panel when the server starts or the remote device disconnects.
     */
    private var p2pDevice: WifiP2pDevice? = null
    /**
     * Last createGroup result from CreateGroupCallback. It keeps its initial value if no callback
     * has reported yet, for example after the null-callback retry in onResume.
     */
    private var createGroupCode = 1002
    /**
     * Assumed true until the P2pManager enabled listener reports otherwise through
     * onWifiStateChanged.
     */
    private var wifiEnabled = true
    /**
     * Remaining automatic createGroup retries. requestWifiPermissions resets it to 2 before each
     * permission request.
     */
    var retryTimes = 2
    /**
     * Set when the location settings dialog is confirmed, so the next onResume rechecks location
     * and retries group creation once.
     */
    private var pendingLocationRetry = false

    private val musicListener: InsertMusicObserver = InsertMusicObserver()

    private val stateListener = ServerSocketListener { state,  detail ->
        Logger2.log("TransSongWiFiP2pHomeFragment", "onServerStateChanged state:$state detail $detail")
        // The state is forwarded together with its detail, which updateState shows in
        // messageView.
        state?.let { updateState(it, detail) }
    }

    /**
     * Every download event replaces the adapter contents with the full ReceiveManager.tasks list
     * rather than updating a single row.
     */
    private val taskListener =  object : DownloadEventListener {
        override fun onDownloadStart(task: ReceiveTask?) {
            Logger2.log("TransSongWiFiP2pHomeFragment", "start task:${task}")
            adapter?.setItems(ReceiveManager.tasks)
        }

        override fun onDownloadFinish(task: ReceiveTask?) {
            adapter?.setItems(ReceiveManager.tasks)
        }

        override fun onDownloadProgress(task: ReceiveTask?) {
            Logger2.log("TransSongWiFiP2pHomeFragment", "start task:${task}")
            // Progress events switch to the device list panel and also show connectedLayout, which
            // updateState otherwise hides for every state except KeepAliveConnectionConnected.
            updateLayoutVisibility(deviceList?.id)
            adapter?.setItems(ReceiveManager.tasks)
            connectedLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * Chooses a permission set by API level, then asks for it. On success it starts group creation
     * with a fresh CreateGroupCallback.
     */
    private fun requestWifiPermissions() {
        val buildVersion = Build.VERSION.SDK_INT
        Logger2.log("TransSongWiFiP2pHomeFragment", "Build.VERSION.SDK_INT:${buildVersion}")
        // From API 33 (TIRAMISU) the set uses NEARBY_WIFI_DEVICES and READ_MEDIA_AUDIO. Below that
        // it uses fine and coarse location and WRITE_EXTERNAL_STORAGE, with the Wi-Fi and network
        // permissions shared by both sets.
        val permissions = if (buildVersion >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                "android.permission.NEARBY_WIFI_DEVICES",
                "android.permission.ACCESS_WIFI_STATE",
                "android.permission.CHANGE_WIFI_STATE",
                "android.permission.CHANGE_NETWORK_STATE",
                "android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.READ_MEDIA_AUDIO"
            )
        } else {
            arrayOf(
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_WIFI_STATE",
                "android.permission.CHANGE_WIFI_STATE",
                "android.permission.CHANGE_NETWORK_STATE",
                "android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
        }
        // Reset here so that each user-initiated or initial attempt gets the full retry budget,
        // even after earlier failures used it up.
        this.retryTimes = 2
        FragmentCallbackDispatcher.requestPermissions(requireActivity(), 1000, permissions, object : PermissionCallback {
            override fun onFail(requestCode: Int, deniedPermissions: Array<out String>?, grantResults: IntArray?) {
                // A denial is only logged and reported. No group is created, and the user can
                // restart the flow by tapping the state panel.
                Logger2.log("TransSongWiFiP2pHomeFragment", "requestPermissions onFail: $requestCode")
                val stat = SubActionEvent("CREATE_WIFI_GROUP_FAIL")
                stat.transExtra = "no Permission"
                StatReporter.report(stat)
            }

            override fun onSuccess(requestCode: Int) {
                Logger2.log("TransSongWiFiP2pHomeFragment", "requestPermissions onSuccess: $requestCode")
                // Group creation starts only after every permission is granted. Its device result
                // arrives separately through the device listener set in onViewCreated.
                P2pManager.createGroup(CreateGroupCallback(this@RenneTorWiFiP2pHomeFragment))
            }

            override fun onCancel(requestCode: Int) {
                Logger2.log("TransSongWiFiP2pHomeFragment", "requestPermissions onCancel: $requestCode")
            }

            override fun cancelText(): String {
                return "\u53d6\u6d88"
            }
        })
    }

    /**
     * Device listener target for P2pManager. A non-null device with Wi-Fi on starts the socket
     * server.
     */
    private fun onGroupCreated(wifiP2pDevice: WifiP2pDevice?) {
        this.p2pDevice = wifiP2pDevice
        Logger2.log("TransSongWiFiP2pHomeFragment", "onGroupCreated wifiP2pDevice :${wifiP2pDevice} wifiEnable: $wifiEnabled")
        if (this.wifiEnabled) {
            // A null device is not retried from here. The failure is only reported once retryTimes
            // is already 0, carrying createGroupCode for context.
            if (wifiP2pDevice != null) {
                this.startServer()
            } else {
                Logger2.log("TransSongWiFiP2pHomeFragment", "onGroupCreated fail retryTime:$retryTimes")
                if (retryTimes <= 0) {
                    val stat = SubActionEvent("CREATE_WIFI_GROUP_FAIL")
                    stat.transExtra = "$createGroupCode retryTime: $retryTimes"
                    StatReporter.report(stat)
                }
            }
        } else {
            // With Wi-Fi off, the state panel shows the start-error text whatever device was
            // received.
            val stat = SubActionEvent("CREATE_WIFI_GROUP_FAIL")
            stat.transExtra = "wifiEnable false"
            StatReporter.report(stat)
            this.updateLayoutVisibility(this.stateLayout?.id)
            this.statusView?.text = this.getString(R.string.trans_self_host_server_start_error)
        }
    }

    /**
     * Called from the P2pManager enabled listener. Turning Wi-Fi off removes the group and stops
     * the socket service, while turning it on is only reported and does not recreate the group.
     */
    private fun onWifiStateChanged(state: Boolean) {
        this.wifiEnabled = state
        if (!this.wifiEnabled) {
            val stat = SubActionEvent("WIFI_DISABLE")
            StatReporter.report(stat)
            P2pManager.removeGroup()
            KuwoSocketService.stopService(this.requireContext())
        } else {
            val stat = SubActionEvent("WIFI_ENABLE")
            StatReporter.report(stat)
        }
    }

    /**
     * Safe to call repeatedly because the field is cleared after dismissing.
     */
    private fun dismissProgress() {
        this.progressDialog?.dismiss()
        this.progressDialog = null
    }

    /**
     * Does nothing if there is no top activity. The dialog is built on that activity rather than
     * on this fragment's context.
     */
    private fun showLocationSettingsDialog() {
        val topActivity =
            AppActivityManager.getInstance().getTopActivity()
                ?: return

        val dialog = BaseDialog2(topActivity)
        dialog.setTitle("\u7cfb\u7edf\u4f4d\u7f6e\u670d\u52a1\u672a\u5f00\u542f")
        dialog.setNegative("\u53d6\u6d88")
        dialog.setPositive("\u524d\u5f80\u8bbe\u7f6e")
        dialog.setContent("\u672c\u5e94\u7528\u9700\u8981\u8bbf\u95ee\u60a8\u7684\u4f4d\u7f6e\u4fe1\u606f\uff0c\u662f\u5426\u7acb\u5373\u524d\u5f80\u8bbe\u7f6e\u9875\u9762\u5f00\u542f\u4f4d\u7f6e\u670d\u52a1\uff1f")
        dialog.setOnDialogClickListener(object : KwDialog.KwDialogListener {
            // Used as the positive action, as its log line labels it.
            override fun onDialogOpened(dialog: KwDialog) {
                dialog.dismiss()
                var openSuccess = false
                // Set before startActivity and kept even if the launch throws, so the next
                // onResume rechecks location in either case.
                pendingLocationRetry = true
                val settingsIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                try {
                    topActivity.startActivity(settingsIntent)
                    openSuccess = true
                } catch (e: Exception) {
                    Logger2.log("TransSongWiFiP2pHomeFragment", "startActivity fail:$e")
                }
                Logger2.log("TransSongWiFiP2pHomeFragment", "showLocationSettingsDialog onPositiveClick")
                val stat = SubActionEvent("SHOW_SYSTEM_LOCATION")
                // The statistic records whether the settings screen opened. A failed launch also
                // shows a toast.
                val extra = if (openSuccess) {
                    "ok"
                } else {
                    ToastUtils.show(this@RenneTorWiFiP2pHomeFragment.requireContext(), "\u65e0\u6cd5\u6253\u5f00\u4f4d\u7f6e\u8bbe\u7f6e")
                    "startActivity fail"
                }
                stat.transExtra = extra
                StatReporter.report(stat)
            }

            // Used as the negative action. It only dismisses and reports, with no retry scheduled.
            override fun onDialogClosed(dialog: KwDialog) {
                dialog.dismiss()
                Logger2.log("TransSongWiFiP2pHomeFragment", "showLocationSettingsDialog onNegativeClick")
                val stat = SubActionEvent("SHOW_SYSTEM_LOCATION")
                stat.transExtra = "cancel"
                StatReporter.report(stat)
            }
        })
        // Touching outside does not close the dialog, so one of the two buttons decides the
        // outcome.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Returns true if either the GPS or the network provider is enabled. It returns false when the
     * fragment has no context, the service is missing, or the provider query throws.
     */
    private fun isGpsEnabled(): Boolean {
        val locationManager =
            this.context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        var gpsEnabled = false
        locationManager?.let { gpsEnabled = try {
            it.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                it.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } }
        Logger2.log("TransSongWiFiP2pHomeFragment", "checkSystemLocationPermissionOpened gpsEnabled: $gpsEnabled")
        return gpsEnabled
    }

    /**
     * Starts KuwoSocketService only when no server is already running globally and the local state
     * allows a new start.
     */
    private fun startServer() {
        val serverState = SocketManager.getServerState()
        // The global state is checked first. A server already running elsewhere is reported and
        // left as is, and the local state stays unchanged.
        if (serverState == KuwoServerSocketState.Started) {
            val stat = SubActionEvent("START_SOCKET_SERVER_ALREADY_STARTED")
            StatReporter.report(stat)
            return
        }
        val state = this.serverState
        // Init, Stopped, StartFail and ClientUnSupport may start again. Setting Starting before
        // the service call blocks a second start until updateState reports a new state.
        if (state == KuwoServerSocketState.Init || state == KuwoServerSocketState.Stopped
            || state == KuwoServerSocketState.StartFail || state == KuwoServerSocketState.ClientUnSupport) {
            this.serverState = KuwoServerSocketState.Starting
            val stat = SubActionEvent("START_SOCKET_SERVER")
            StatReporter.report(stat)
            KuwoSocketService.startWhenReady(this.requireContext())
        } else {
            // A call while already Starting is only logged. Any other blocked state, such as
            // Started or a connected state, is also reported as a failure.
            if (this.serverState != KuwoServerSocketState.Starting) {
                val stat = SubActionEvent("START_SOCKET_SERVER_FAIL")
                stat.transExtra = "ServerState:${this.serverState}"
                StatReporter.report(stat)
            }
            Logger2.log("TransSongWiFiP2pHomeFragment", "startServer state invalid: ${this.serverState}")
        }
    }

    /**
     * Applies a server state to the screen. It first resets shared pieces (clickability,
     * connectedLayout, message text), then sets the panel and texts for that state.
     */
    private fun updateState(state: KuwoServerSocketState, message: String? = "") {
        // The progress dialog is closed only on final start outcomes and on stop. Starting and
        // connection changes leave it open.
        if (arrayOf(KuwoServerSocketState.StartFail, KuwoServerSocketState.Started, KuwoServerSocketState.Stopped).contains(state)) {
            this.dismissProgress()
        }
        // Reset to clickable on every state, and only the connected branch turns it off again, so
        // a tap cannot restart the flow while a device is connected.
        this.stateLayout?.isClickable = true
        Logger2.log("TransSongWiFiP2pHomeFragment", "updateState old:${this.serverState} new:$state message:$message")
        this.serverState = state
        // Hidden by default on each update. Only KeepAliveConnectionConnected shows it again.
        this.connectedLayout?.visibility = View.GONE
        this.messageView?.text = message
        when (state) {
            KuwoServerSocketState.Starting -> {
                this.updateLayoutVisibility(this.stateLayout?.id)
                this.statusView?.text = this.getString(R.string.trans_self_host_server_starting)
            }
            KuwoServerSocketState.Started -> {
                // updateLayoutVisibility clears deviceNameView, so the device name must be set
                // after it, as done here.
                this.updateLayoutVisibility(this.hintLayout?.id)
                this.supportHintView?.text =
                    this.getString(R.string.dkey_trans_page_tip1_desc, "12.0.2.0\u4ee5\u4e0a\u652f\u6301")
                this.deviceNameView?.text =
                    "\u8bbe\u5907\u540d\u79f0:${this.p2pDevice?.deviceName}(${this.p2pDevice?.deviceAddress})"
                val stat = SubActionEvent("START_SOCKET_SERVER_SUCCESS")
                StatReporter.report(stat)
            }
            KuwoServerSocketState.StartFail -> { ///创建ServerSocket失败
                val stat = SubActionEvent("START_SOCKET_SERVER_FAIL")
                stat.transMessage = message
                StatReporter.report(stat)
                this.updateLayoutVisibility(this.stateLayout?.id)
                this.statusView?.text = this.getString(R.string.trans_self_host_server_start_error)
                // StartFail, ClientUnSupport and Stopped each remove the P2P group, so a later tap
                // on the state panel starts from group creation again.
                P2pManager.removeGroup()
            }
            KuwoServerSocketState.ClientUnSupport -> {
                this.updateLayoutVisibility(this.stateLayout?.id)
                val stat = SubActionEvent("CLIENT_UN_SUPPORT")
                stat.transMessage = message
                StatReporter.report(stat)
                this.statusView?.text = this.getString(R.string.dkey_trans_state_client_unsupport)
                P2pManager.removeGroup()
            }
            KuwoServerSocketState.Stopped -> { ///ServerSocket服务关闭
                this.updateLayoutVisibility(this.stateLayout?.id)
                P2pManager.removeGroup()
                val stat = SubActionEvent("SOCKET_SERVER_STOP")
                stat.transExtra = "wifiEnable $wifiEnabled"
                stat.transMessage = message
                StatReporter.report(stat)
                this.statusView?.text = this.getString(R.string.dkey_trans_state_stopped)
            }
            KuwoServerSocketState.KeepAliveConnectionConnected -> {
                val stat = SubActionEvent("DEVICE_CONNECTED")
                stat.transMessage = message
                StatReporter.report(stat)
                this.updateLayoutVisibility(this.stateLayout?.id)
                this.stateLayout?.isClickable = false
                this.connectedLayout?.visibility = View.VISIBLE
                // The device info line is filled only when SocketManager returns client info.
                // Otherwise it keeps whatever text it had before.
                val clientInfo = SocketManager.getClientInfo()
                if (clientInfo != null) {
                    this.deviceInfoView?.text = this.getString(R.string.trans_device_info, clientInfo.name, clientInfo.address, clientInfo.port)
                }
                this.statusView?.text = this.getString(R.string.trans_device_connected)
            }
            KuwoServerSocketState.RemoteDeviceDisConnected -> {
                val stat = SubActionEvent("DEVICE_DISCONNECTED")
                stat.transMessage = message
                StatReporter.report(stat)
                // Switches back to the hint panel with disconnected wording and the same device
                // name line shown when the server started.
                this.updateLayoutVisibility(this.hintLayout?.id)
                this.supportHintView?.text =
                    this.getString(R.string.trans_page_disconnected_desc, "12.0.2.0\u4ee5\u4e0a\u652f\u6301")
                this.deviceNameView?.text =
                    "\u8bbe\u5907\u540d\u79f0:${this.p2pDevice?.deviceName}(${this.p2pDevice?.deviceAddress})"
                Logger2.log("TransSongWiFiP2pHomeFragment", "\u79fb\u52a8\u7aef\u5df2\u65ad\u5f00")
                ToastUtils.show(this.requireContext(), "\u79fb\u52a8\u7aef\u5df2\u65ad\u5f00")
            }
            else -> {}
        }
    }

    /**
     * Shows only the panel among hintLayout, stateLayout and deviceList whose id matches, and
     * hides the other two. The device name text is cleared even when layoutId is null, and only
     * then does the method return.
     */
    private fun updateLayoutVisibility(layoutId: Int?) {
        this.deviceNameView?.text = ""
        layoutId ?: return

        listOf(hintLayout, stateLayout, deviceList).forEach { view ->
            view?.run {
                if (layoutId == view.id) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
        }
    }



    /**
     * Back navigates up, and cancel asks SocketManager to disconnect the remote device.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_entity_title_back -> {
                NavControllerProxy.navigateUp()
            }
            R.id.tv_cancel_connect -> {
                SocketManager.disconnectRemoteDevice()
            }
            R.id.layout_state -> {
                Logger2.log("TransSongWiFiP2pHomeFragment", "onClick layout_state serverState: ${SocketManager.getServerState()}")
                // A restart is allowed only when the global server state is null, Stopped or
                // StartFail. Taps in other states do nothing.
                if (SocketManager.getServerState() == null || SocketManager.getServerState() == KuwoServerSocketState.Stopped
                    || SocketManager.getServerState() == KuwoServerSocketState.StartFail) {
                    val stat = SubActionEvent("CREATE_WIFI_GROUP")
                    stat.transExtra = "BY USER wifiEnable $wifiEnabled"
                    StatReporter.report(stat)
                    this.requestWifiPermissions()
                }
            }
        }
    }

    /**
     * Listeners are attached here, before the view exists, so events arriving earlier only update
     * fields and skip the null views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val eventKey = EventKeys.DEFAULT
        EventBus.getInstance().attach(eventKey.serverEventKey, stateListener)
        EventBus.getInstance().attach(EventKind.ONLINE_MANAGER, musicListener)
        EventBus.getInstance().attach(eventKey.taskEventKey, taskListener)
    }

    /**
     * Detaches the same three listeners attached in onCreate, stops the service, clears both
     * P2pManager listeners and then releases it.
     */
    override fun onFragmentDestroy() {
        val eventKey = EventKeys.DEFAULT
        EventBus.getInstance().detach(eventKey.serverEventKey, stateListener)
        EventBus.getInstance().detach(eventKey.taskEventKey, taskListener)
        EventBus.getInstance().detach(EventKind.ONLINE_MANAGER, musicListener)
        KuwoSocketService.stopService(this.requireContext())
        this.dismissProgress()
        P2pManager.setDeviceListener(null)
        P2pManager.setEnabledListener(null)
        P2pManager.release()
        val stat = SubActionEvent("FRAGMENT_DESTROY")
        StatReporter.report(stat)
        super.onFragmentDestroy()
    }

    /**
     * Runs only after the location settings dialog was confirmed, and clears the flag first so the
     * check happens once per dialog.
     */
    override fun onResume() {
        super.onResume()
        if (pendingLocationRetry) {
            pendingLocationRetry = false
            Logger2.log("TransSongWiFiP2pHomeFragment", "onResume retry")
            val gpsEnabled = this.isGpsEnabled()
            val stat = SubActionEvent("SHOW_SYSTEM_LOCATION")
            stat.transExtra = "checkSystemLocationPermissionOpened:${gpsEnabled}"
            StatReporter.report(stat)
            if (gpsEnabled) {
                // Passes a null callback, so this retry does not go through CreateGroupCallback;
                // neither retryTimes nor createGroupCode changes. The device result still reaches
                // onGroupCreated through the device listener.
                P2pManager.createGroup(null)
            } else {
                ToastUtils.show(this.requireContext(), "\u4f20\u6b4c\u670d\u52a1\u521b\u5efa\u5931\u8d25\uff0c\u8bf7\u5728\u7cfb\u7edf\u8bbe\u7f6e\u6216\u901a\u77e5\u680f\u4e0b\u62c9\u8bbe\u7f6e\u4e2d\u6253\u5f00\u4f4d\u7f6e\u5f00\u5173")
            }
        }
    }

    /**
     * Without Wi-Fi Direct support the fragment reports, shows a toast and navigates up without
     * finding any views. Otherwise it binds views, sets up P2pManager and starts the permission
     * flow.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!P2pCapability.hasWifiDirect(this.requireContext())) {
            val stat = SubActionEvent("DEVICE_UNSUPPORTED")
            StatReporter.report(stat)
            ToastUtils.show(this.requireContext(), "\u5f53\u524d\u8bbe\u5907\u4e0d\u652f\u6301WiFi P2P\u529f\u80fd")
            NavControllerProxy.navigateUp()
        } else {
            view.findViewById<ImageView>(R.id.iv_entity_title_back)?.setOnClickListener(this)
            this.statusView = view.findViewById<TextView>(R.id.tv_default_list_state_message)
            this.messageView = view.findViewById<TextView>(R.id.tv_state_error_message)
            this.stateLayout = view.findViewById<ViewGroup>(R.id.layout_state)?.also {
                it.setOnClickListener(this)
            }
            this.titleView = view.findViewById<TextView>(R.id.tv_entity_title)
            val stub = view.findViewById<ViewStub>(R.id.viewstub_trans_hint)
            // The stub's layout must be chosen before inflate(), and the icon is looked up in the
            // inflated view rather than in the fragment root.
            stub.layoutResource = if (ScreenResolution.isBaseOnWidthType()) {
                R.layout.layout_trans_hint_w
            } else {
                R.layout.layout_trans_hint_h
            }
            iconView = stub.inflate().findViewById<ImageView>(R.id.iv_icon)
            iconView?.setImageResource(R.mipmap.setting_internet)
            this.deviceNameView = view.findViewById<TextView>(R.id.tv_device_name)
            this.supportHintView = view.findViewById<TextView>(R.id.tv_tip2_desc)
            this.connectedLayout = view.findViewById<ViewGroup>(R.id.layout_state_disconnect)?.also {
                it.setOnClickListener(this)
            }
            this.deviceInfoView = view.findViewById<TextView>(R.id.tv_device_info)
            val cancelView = view.findViewById<View>(R.id.tv_cancel_connect)
            cancelView?.setOnClickListener(this)
            this.titleView?.setText(R.string.app_wifi_send)
            this.hintLayout = view.findViewById<ViewGroup>(R.id.layout_hint_mobile)
            this.deviceList = view.findViewById<RecyclerView>(R.id.lv_device_list)?.also {
                // Orientation 1 is vertical, not reversed.
                it.layoutManager = LinearLayoutManager(it.context, 1, false)
                this.adapter = DownloadAdapter(it.context).also { d ->
                    d.setItemClickListener(AdapterItemClickListener(it, this))
                }
                it.adapter = this.adapter
            }
            // The listeners must be set before requestWifiPermissions below, so the device result
            // of createGroup reaches onGroupCreated.
            P2pManager.run {
                this.init(this@RenneTorWiFiP2pHomeFragment.requireContext())
                this.setDeviceListener { onGroupCreated(it) }
                this.setEnabledListener { onWifiStateChanged(it) }
            }
            val stat = SubActionEvent("CREATE_WIFI_GROUP")
            stat.transExtra = "CREATE"
            StatReporter.report(stat)
            // Automatic first attempt on entry. Later attempts come from a tap on the state panel
            // or from the onResume location retry.
            this.requestWifiPermissions()
        }
    }

    /**
     * Inflates the page layout, which must contain the ids and view stub that onViewCreated looks
     * up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_trans_wifi_p2p_home, null)
    }
}
