/*
 * Runs a screen that starts a song-transfer server, either over a hotspot this device creates
 * (auto mode) or over the current wifi network (manual mode), and then shows a QR code that
 * encodes the server address, port and any hotspot credentials. Choosing a mode radio button calls
 * startHotspot. That method either creates the hotspot through HotSpotUtils or polls the network,
 * and both paths end in startServer, which asks KuwoSocketService to start. Server state returns
 * through the EventBus stateListener into postState, which runs updateState on the main thread.
 * updateState stores serverState and uses refreshPanels to make one of the QR panel, the hotspot
 * group or the device list visible. A progress dialog and a 10-second timeout cover each non-retry
 * start attempt, and download task events refresh the device list.
 */
package cn.zenrevik.autolite.ui.fragment

import android.app.ProgressDialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.adapter.KwListAdapter
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.util.MainThreadUtils
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.base.util.QrCodeUtils
import cn.zenrevik.mod.rennetor.service.KuwoSocketService
import cn.zenrevik.mod.rennetor.socket.KuwoServerSocketState
import cn.zenrevik.mod.rennetor.utils.json.JsonMapper
import codec.Base64Coder
import device2.DeviceInfoUtils
import device2.HotSpotUtils
import app.display2.ScreenResolution
import app.display2.ToastUtils
import app.ui.list.DownloadAdapter
import eventkeys.EventKeys
import events.EventBus
import events.EventKind
import app.hotspot.ServerInfo
import app.listener2.NoOpOnlineListener
import logging.Logger2
import app.navigation.NavControllerProxy
import skin2.ResourceHelper
import app.belmelio.SocketManager
import app.stats3.StatReporter
import app.task.ReceiveManager
import app.task.ReceiveTask
import app.dorvolia.ClickEvent
import app.dorvolia.HotSpotEvent
import app.dorvolia.ServerStartEvent
import app.rennetor.DownloadEventListener
import app.rennetor.ServerSocketListener

class RenneTorHomeFragment : BaseFragment(), View.OnClickListener {
    private var titleView: TextView? = null
    private var hotSpotInfoView: TextView? = null
    private var tipView: TextView? = null
    private var qrImage: ImageView? = null
    private var qrPanel: ViewGroup? = null
    private var connectedPanel: ViewGroup? = null
    private var deviceList: RecyclerView? = null
    private var adapter: DownloadAdapter? = null
    private var hotSpotGroup: ViewGroup? = null
    private var statusText: TextView? = null
    private var detailText: TextView? = null
    private var clientCountText: TextView? = null
    /**
     * Last state applied by updateState. startServer also sets it to Starting without touching the
     * UI, so a second start request is refused until the service reports a new state.
     */
    private var serverState: KuwoServerSocketState = KuwoServerSocketState.Init
    private var modeGroup: RadioGroup? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Counts delayed network re-checks in manual mode. Only a non-retry startHotspot call resets
     * it to 0.
     */
    private var retryCount = 0
    /**
     * Last radio id handled by onModeChanged. It starts at -1 so the first real selection always
     * passes the duplicate guard.
     */
    private var checkedId = -1
    /**
     * Bound to the main looper, so timeoutRunnable runs on the UI thread and can show a toast and
     * dismiss the dialog.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Fires CONNECT_TIMEOUT ms after scheduleTimeout unless cancelTimeout runs first. It reports a
     * mode-specific stat and closes the dialog, but it leaves serverState and the panels as they
     * are.
     */
    private val timeoutRunnable = Runnable {
        ToastUtils.show(requireContext(), "连接超时请重试")
        if (isAutoMode()) {
            StatReporter.report(HotSpotEvent(4))
        } else {
            StatReporter.report(ServerStartEvent().apply { setResult(3) })
        }
        progressDialog?.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The three listener properties are declared further down, but property initializers run
        // during construction, so they are already non-null when onCreate attaches them.
        // onFragmentDestroy detaches the same instances.
        EventBus.getInstance().attach(EventKeys.DEFAULT.hotSpotKind(), stateListener)
        EventBus.getInstance().attach(EventKind.LIST_OBSERVER, musicListener)
        EventBus.getInstance().attach(EventKeys.DEFAULT.taskKind(), taskListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.iv_back)?.run {
            setOnClickListener(this@RenneTorHomeFragment)
        }
        view.findViewById<TextView>(R.id.tv_status)?.run {
            statusText = this
        }
        view.findViewById<TextView>(R.id.tv_hint)?.run {
            detailText = this
        }
        view.findViewById<ViewGroup>(R.id.ll_start_hot_spot)?.run {
            hotSpotGroup = this
            setOnClickListener(this@RenneTorHomeFragment)
        }
        view.findViewById<TextView>(R.id.tv_hot_spot)?.run {
            titleView = this
        }
        // The stub's layout depends on ScreenResolution.isBaseOnWidthType(): true picks the _h QR
        // layout, false the _v one. qrImage is looked up inside whichever layout is inflated.
        view.findViewById<ViewStub>(R.id.stub).run {
            val id = if (ScreenResolution.isBaseOnWidthType()) R.layout.layout_qr_code_green_h else R.layout.layout_qr_code_green_v
            layoutResource = id
            qrImage = inflate()?.findViewById(R.id.qr_image)
        }
        view.findViewById<TextView>(R.id.tv_socket_device_info).run {
            hotSpotInfoView = this
        }
        view.findViewById<TextView>(R.id.tv_socket_extra_info).run {
            tipView = this
        }
        view.findViewById<ViewGroup>(R.id.group_connected)?.run {
            connectedPanel = this
            setOnClickListener(this@RenneTorHomeFragment)
        }
        view.findViewById<TextView>(R.id.tv_client_count).run {
            clientCountText = this
        }
        view.findViewById<View>(R.id.group_stop)?.run {
            setOnClickListener(this@RenneTorHomeFragment)
        }
        titleView?.setText(R.string.trans_song_home_title)

        qrPanel = view.findViewById(R.id.ll_qr_code)
        deviceList = view.findViewById(R.id.device_list)
        modeGroup = view.findViewById(R.id.mode_group)
        deviceList?.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // Inside run, the bare adapter assignment sets the RecyclerView's adapter. The
            // fragment field is set separately through the labelled this so that taskListener can
            // reach the same instance.
            adapter = DownloadAdapter(context).apply {
                setItemClickListener(ItemClickListener(this@run, this@RenneTorHomeFragment))
                this@RenneTorHomeFragment.adapter = this
            }
        }
        modeGroup?.setOnCheckedChangeListener { group, checkId ->
            onModeChanged(group, checkId)
        }
        // Checking auto after the listener is installed sends the change through onModeChanged, so
        // creating the view also starts the first hotspot or server attempt.
        modeGroup?.check(R.id.auto)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_trans_song_home, null)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> { // 关闭页面
                NavControllerProxy.navigateUp()
            }

            R.id.ll_start_hot_spot -> {
                StatReporter.report(ClickEvent("NAME_MANUAL_MODE").apply { setTransExtra("hotSpot: ${isAutoMode()}") })
                startHotspot()
            }

            R.id.group_stop -> {
                // Only the service is stopped here. The resulting state arrives through
                // stateListener like any other.
                KuwoSocketService.stopService(requireContext())
            }
        }
    }

    private fun onModeChanged(group: RadioGroup?, id: Int) {
        // Ignores a repeated callback for the radio that is already selected, so the same mode
        // does not start twice.
        if (checkedId == id) return
        checkedId = id
        group?.run {
            for (i in 0 until childCount) {
                // Every child is cast to RadioButton in both branches, so the group must contain
                // only RadioButtons.
                val view = getChildAt(i) ?: continue
                if (view.id == id) {
                    (view as RadioButton).setTextColor(ResourceHelper.getColor(R.color.color_white_100))
                    view.background = ResourceHelper.getDrawable(R.drawable.bg_item_border)
                } else {
                    view.setBackgroundColor(Color.TRANSPARENT)
                    (view as RadioButton).setTextColor(ResourceHelper.getColor(R.color.color_white_70))
                }
            }
        }
        Logger2.info(TAG, "onCheckedChanged id:$id")
        when (id) {
            R.id.auto -> {
                StatReporter.report(ClickEvent("NAME_AUTO_MODE"))
            }

            R.id.manual -> {
                StatReporter.report(ClickEvent("NAME_MANUAL_MODE"))
            }
        }
        // Any mode change restarts the flow from the beginning with retry = false.
        startHotspot()
    }

    private fun showProgress() {
        // Closing any earlier dialog first keeps at most one dialog on screen. Because it is not
        // cancelable, only dismissProgress, updateState or the timeout can close it.
        progressDialog?.dismiss()
        progressDialog = ProgressDialog(requireContext(), 0)
            .apply {
                setTitle(getString(R.string.hotspot_status_starting))
                setCancelable(false)
            }
        progressDialog?.show()
    }

    /**
     * retry = false marks a fresh start: it schedules the timeout, resets retryCount, shows the
     * starting UI and reports the start stat. retry = true comes only from the delayed network
     * re-check and skips all of that, so one timeout covers the whole retry chain.
     */
    private fun startHotspot(retry: Boolean = false) {
        val needCreateHotSpot = isAutoMode()
        Logger2.info(TAG, "createHotspot retry:$retry needCreateHotSpot:$needCreateHotSpot")
        if (!retry) {
            scheduleTimeout()
            retryCount = 0
            showStarting()
            if (needCreateHotSpot) {
                StatReporter.report(HotSpotEvent(1))
            } else {
                StatReporter.report(HotSpotEvent(5))
            }
        }
        if (needCreateHotSpot) {
            val activity = activity
            if (activity == null) {
                postState(KuwoServerSocketState.StartFail, "创建热点失败，界面已销毁")
                dismissProgress()
                return
            }
            // The listener is replaced before permissions are requested, so callbacks from this
            // attempt reach the current fragment. onFragmentDestroy clears it.
            HotSpotUtils.listener = (object : HotSpotUtils.HotSpotListener {
                override fun onHotSpotStopped() {
                    // Manual mode calls stopHotSpot itself, and the auto-mode check keeps that
                    // stop from being reported as a server Stopped state.
                    if (isAutoMode()) {
                        postState(KuwoServerSocketState.Stopped, "热点已断开")
                    }
                }

                override fun onHotSpotCreated(code: Int, message: String, hotSpot: HotSpotUtils.HotSpotInfo?) {
                    // The timeout is cancelled as soon as hotspot creation answers, whether or not
                    // it succeeded.
                    cancelTimeout()
                    Logger2.info(TAG, "onHotSpotCreated code:$code message:$message hotSpot:$hotSpot")
                    // Only STATE_IDLE counts as success and moves on to startServer. Any other
                    // code posts StartFail with the failure hint.
                    if (code == HotSpotUtils.STATE_IDLE) {
                        StatReporter.report(HotSpotEvent(2))
                        startServer()
                    } else {
                        StatReporter.report(HotSpotEvent(3))
                        postState(KuwoServerSocketState.StartFail, "创建热点失败，请确认设备是否支持或者使用默认方式创建链接")
                    }
                }
            })
            HotSpotUtils.requestPermissions(activity)
        } else {
            // Manual mode uses the existing network, so any hotspot left from auto mode is shut
            // down first.
            HotSpotUtils.stopHotSpot()
            // The server starts at once only when both checks return true. Otherwise wifi is
            // opened and the check is repeated later.
            if (NetworkStateUtil.isNetworkAvailable() && NetworkStateUtil.isMetered()) {
                Logger2.info(TAG, "createHotspot wifi connected")
                startServer()
            } else {
                HotSpotUtils.openWifi(requireContext())
                // The comparison uses the value before the increment. Values 0 to 4 pass, giving
                // five re-checks 400 ms apart, roughly 2 s, inside the 10 s timeout. The sixth
                // check gives up.
                if (retryCount++ < MAX_RETRY) {
                    // 稍后重新检查网络
                    EventBus.getInstance().runDelayed(400, object : EventBus.Runner() {
                        override fun call() {
                            Logger2.info(TAG, "createHotspot retryCount:$retryCount")
                            startHotspot(true)
                        }
                    })
                } else {
                    // The timeout is cancelled here because the give-up path reports its own
                    // failure stat and state instead.
                    cancelTimeout()
                    StatReporter.report(ServerStartEvent().apply {
                        setResult(-1)
                        setTransExtra("网络未连接")
                    })
                    postState(
                        KuwoServerSocketState.StartFail,
                        "请确保与手机连接同一个wifi或者使用创建热点的方式创建链接"
                    )
                }
            }
        }
    }

    private fun dismissProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    private fun isAutoMode(): Boolean {
        // The answer comes from the live radio selection, so callbacks that arrive later see the
        // mode currently chosen, not the mode that started the attempt.
        return modeGroup?.checkedRadioButtonId == R.id.auto
    }

    private fun updateState(newState: KuwoServerSocketState, message: String?) {
        val oldState = serverState
        // Stopped, StartFail and Started end a start attempt, so they close the dialog and cancel
        // the timeout. Starting and the other states leave both running.
        if (newState in arrayOf(
                KuwoServerSocketState.Stopped,
                KuwoServerSocketState.StartFail,
                KuwoServerSocketState.Started
            )
        ) {
            dismissProgress()
            cancelTimeout()
        }
        // Every update makes the start group clickable again. The Started and
        // KeepAliveConnectionConnected branches disable it afterwards.
        hotSpotGroup?.isClickable = true
        Logger2.info(TAG, "updateState old:$oldState new:$newState message:$message")
        serverState = newState
        // The connected panel is hidden on every update, and only KeepAliveConnectionConnected
        // shows it again.
        connectedPanel?.visibility = View.GONE
        detailText?.text = message
        when (newState) {
            KuwoServerSocketState.Started,
            KuwoServerSocketState.RemoteDeviceDisConnected -> {
                tipView?.text = getString(
                    R.string.hotspot_tip,
                    if (isAutoMode()) "11.4.1.0以上支持" else ""
                )
                // Builds the connection info for the QR code. Example: with no hotspot it uses the
                // wifi IP and isConnectHotPotNew = false. With a hotspot, the address is
                // overwritten by the hotspot's serverIp and the ssid, password and encryption code
                // are added.
                qrImage?.run {
                    val serverInfo = ServerInfo()
                    serverInfo.port = SocketManager.getServerPort()
                    this@RenneTorHomeFragment.context?.run {
                        serverInfo.address = DeviceInfoUtils.getWifiIpAddress(this)
                    }
                    serverInfo.serverVersion = 2
                    serverInfo.deviceType = 3
                    val hotSpotInfo = HotSpotUtils.hotSpotInfo
                    if (hotSpotInfo != null) {
                        serverInfo.ssid = hotSpotInfo.ssid
                        serverInfo.password = hotSpotInfo.password
                        serverInfo.encryption = hotSpotInfo.encryption.code
                        serverInfo.isConnectHotPotNew = true
                        serverInfo.address = hotSpotInfo.serverIp
                    } else {
                        serverInfo.isConnectHotPotNew = false
                    }
                    // Without an address the QR code is useless, so StartFail is posted. It runs
                    // after this update finishes, because postState queues onto the main thread.
                    if (TextUtils.isEmpty(serverInfo.address)) {
                        Logger2.info(TAG, "updateState address is empty")
                        postState(KuwoServerSocketState.StartFail)
                        return@run
                    }
                    Logger2.info(TAG, "serverInfo: $serverInfo")
                    val json = JsonMapper.toJson(serverInfo)
                    hotSpotGroup?.isClickable = false
                    // The JSON is Base64-encoded and drawn as a 500×500 QR bitmap. If the bitmap
                    // is null, the QR panel is not opened and the start group stays disabled.
                    val hexStr = Base64Coder.encodeString(json)
                    val bitmap = QrCodeUtils.createQrBitmap(hexStr, 500, 500)
                    if (bitmap != null) {
                        setImageBitmap(bitmap)
                        visibility = View.VISIBLE
                        refreshPanels(qrPanel?.id)
                    }
                }
            }

            KuwoServerSocketState.Starting -> {
                refreshPanels(hotSpotGroup?.id)
                statusText?.text = getString(R.string.hotspot_status_starting)
            }

            KuwoServerSocketState.Stopped -> {
                refreshPanels(hotSpotGroup?.id)
                HotSpotUtils.stopHotSpot()
                statusText?.text = getString(R.string.hotspot_status_stopped)
            }

            KuwoServerSocketState.StartFail -> {
                refreshPanels(hotSpotGroup?.id)
                statusText?.text = getString(R.string.hotspot_status_failed)
                HotSpotUtils.stopHotSpot()
            }

            KuwoServerSocketState.KeepAliveConnectionConnected -> {
                refreshPanels(hotSpotGroup?.id)
                hotSpotGroup?.isClickable = false
                connectedPanel?.visibility = View.VISIBLE
                // Shows the client's name, address and port only when SocketManager returns client
                // info. Otherwise the count text keeps its previous value.
                val clientInfo = SocketManager.getClientInfo()
                clientInfo?.run {
                    clientCountText?.text = getString(
                        R.string.hotspot_client_info,
                        name, address, port
                    )
                }
                statusText?.text = getString(R.string.trans_song_connected)
            }

            KuwoServerSocketState.ClientUnSupport -> {
                refreshPanels(hotSpotGroup?.id)
                statusText?.text = getString(R.string.hotspot_status_invalid)
            }

            else -> {
            }
        }
    }

    private fun showStarting() {
        showProgress()
        refreshPanels(hotSpotGroup?.id)
        statusText?.text = getString(R.string.hotspot_status_starting)
    }

    /**
     * Callers may run off the UI thread, such as the hotspot callbacks and the EventBus listener.
     * updateState touches views, so it always runs through the main thread.
     */
    private fun postState(state: KuwoServerSocketState, detail: String = "") {
        MainThreadUtils.runOnMainThread {
            updateState(state, detail)
        }
    }

    /**
     * Refreshes the network text for the current mode: the hotspot ssid and password in auto mode,
     * the local wifi SSID otherwise. Then it shows only the panel whose id matches.
     */
    private fun refreshPanels(openedId: Int?) {
        if (isAutoMode()) {
            hotSpotInfoView?.text = getString(
                R.string.hotspot_info,
                HotSpotUtils.hotSpotInfo?.ssid,
                HotSpotUtils.hotSpotInfo?.password
            )
        } else {
            hotSpotInfoView?.text = getString(
                R.string.hotspot_local_wifi_ssid,
                HotSpotUtils.getWifiSsid(requireContext())
            )
        }
        // A null id, for example when the target view was not found, updates the text but leaves
        // every panel's visibility unchanged.
        if (openedId != null) {
            listOf(
                qrPanel,
                hotSpotGroup,
                deviceList
            ).forEach {
                // Panels missing from the layout are skipped. Each remaining one is VISIBLE only
                // when its id equals openedId.
                if (it == null) return@forEach
                if (openedId == it.id) {
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 启动传歌服务
     */
    private fun startServer() {
        StatReporter.report(ServerStartEvent().apply { setResult(1) })
        // This local val hides the field, so the field is reached through this.serverState below.
        // The local value is the server's own state, the field is the last state this screen
        // applied.
        val serverState = SocketManager.getServerState()
        when {
            // A server that is already running is reused: a separate stat is reported and Started
            // is posted without restarting the service.
            serverState == KuwoServerSocketState.Started -> {
                StatReporter.report(
                    ServerStartEvent().apply { setResult(2) }
                )
                postState(KuwoServerSocketState.Started)
                return
            }

            this.serverState == KuwoServerSocketState.Init
                    || this.serverState == KuwoServerSocketState.Stopped
                    || this.serverState == KuwoServerSocketState.StartFail
                    || this.serverState == KuwoServerSocketState.ClientUnSupport -> {
                // Setting the field before starting the service means a second call before any
                // state arrives falls into the else branch instead of starting again.
                this.serverState = KuwoServerSocketState.Starting

                KuwoSocketService.startWhenReady(requireContext())
            }

            else -> {
                StatReporter.report(
                    ServerStartEvent().apply { setResult(4) }
                )
                Logger2.info(TAG, "startServer state invalid: ${this.serverState}")
            }
        }
    }


    override fun onFragmentDestroy() {
        // Listeners are detached before the service is stopped, so no later bus event from the
        // shutdown reaches this fragment.
        EventBus.getInstance().detach(EventKeys.DEFAULT.hotSpotKind(), stateListener)
        EventBus.getInstance().detach(EventKeys.DEFAULT.taskKind(), taskListener)
        EventBus.getInstance().detach(EventKind.LIST_OBSERVER, musicListener)
        KuwoSocketService.stopService(requireContext())
        dismissProgress()
        // Clearing the hotspot listener before stopping the hotspot keeps onHotSpotStopped from
        // posting into a fragment that is being destroyed.
        HotSpotUtils.listener = null
        HotSpotUtils.stopHotSpot()
        cancelTimeout()
        super.onFragmentDestroy()
    }

    private fun cancelTimeout() {
        // Removes every pending post of timeoutRunnable, including repeats left by more than one
        // scheduleTimeout call.
        handler?.removeCallbacks(timeoutRunnable)
    }

    private fun scheduleTimeout() {
        handler?.postDelayed(timeoutRunnable, CONNECT_TIMEOUT)
    }

    private class MusicListObserver : NoOpOnlineListener() {

        /**
         * Only inserted songs are logged. Deletions are received but not used.
         */
        override fun onListSynced(listName: String?, deleteMusic: List<Music>?, insertMusic: List<Music>?) {
            Logger2.info(TAG, "insertMusics: ${insertMusic?.joinToString()}")
        }
    }

    private val musicListener = MusicListObserver()

    /**
     * Attached under the hotspot event kind, and the only path by which service state reaches
     * updateState.
     */
    private val stateListener = ServerSocketListener { newState, details ->
        Logger2.info(TAG, "onServerStateChanged state:$newState detail $details")
        // Null states are ignored; the details go with the state into the hint text.
        newState ?: return@ServerSocketListener
        postState(newState, details)
    }

    /**
     * Keeps the RecyclerView only as a source of a context for the toast. Every item click gets
     * the same trans_cant_click message, whatever the index.
     */
    private class ItemClickListener(
        private val recyclerView: RecyclerView,
        private val fragment: RenneTorHomeFragment
    ) : KwListAdapter.OnItemClickListener<ReceiveTask, DownloadAdapter.DownloadViewHolder> {
        override fun onItemClick(
            adapter: KwListAdapter<ReceiveTask, DownloadAdapter.DownloadViewHolder>,
            index: Int
        ) {
            // A null context ends the click without a toast.
            val context = recyclerView.context ?: return
            ToastUtils.show(context, fragment.getString(R.string.trans_cant_click))
        }
    }

    /**
     * Each task event replaces the adapter's items with the full ReceiveManager.tasks list, not
     * just the changed task.
     */
    private val taskListener = object : DownloadEventListener {
        override fun onDownloadStart(task: ReceiveTask) {
            Logger2.info(TAG, "start task:$task")
            adapter?.setItems(ReceiveManager.tasks)
        }

        override fun onDownloadProgress(task: ReceiveTask) {
            Logger2.info(TAG, "start task:$task")
            // Progress switches the visible panel from the QR code to the device list and keeps
            // the connected panel shown while data arrives.
            refreshPanels(deviceList?.id)
            adapter?.setItems(ReceiveManager.tasks)
            connectedPanel?.visibility = View.VISIBLE

        }

        override fun onDownloadFinish(task: ReceiveTask) {
            adapter?.setItems(ReceiveManager.tasks)
        }

    }

    companion object {
        private const val TAG = "RenneTorHomeFragment"

        /**
         * Upper bound for manual-mode network re-checks. With the post-increment check in
         * startHotspot this allows five retries.
         */
        private const val MAX_RETRY = 5

        /**
         * Milliseconds before timeoutRunnable reports a connection timeout.
         */
        private const val CONNECT_TIMEOUT = 10000L
    }
}
