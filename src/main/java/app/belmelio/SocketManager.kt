/*
 * Runs a TCP link between two devices, either as server (connectType 1) or as client (connectType
 * 2), from one shared singleton. In server role startServer binds a ServerSocket and an accept
 * loop on a pool thread hands each connection to handleSocket. handleSocket reads an 8-byte header
 * and routes non-zero types to the RequestRouter, while type 0 becomes the single keep-alive
 * channel that drains commandQueue. In client role connect opens its own listening socket, trades
 * DeviceInfo for a SupportInfoMessage, then holds a long connection whose bytes feed
 * MessageDispatcher. State changes go to StatReporter and the app event bus, and stopWithReason
 * tears down the sockets and resets the shared fields.
 */
package app.belmelio

import android.os.Build
import app.convert.ModelConverter
import app.hotspot.ClientInfo
import app.hotspot.ServerInfo
import app.stats3.StatReporter
import app.sync.model.BaseSyncMessage
import app.sync.model.DeviceInfo
import app.dorvolia.ClientConnectEvent
import app.dorvolia.ServerStartEvent
import app.dorvolia.ServerStopEvent
import app.rennetor.ClientSocketListener
import app.rennetor.ServerSocketListener
import cn.zenrevik.base.thread.KwThreadPool
import cn.zenrevik.base.util.DeviceUtils
import cn.zenrevik.base.util.DirIdResolver
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.base.util.StreamUtils
import cn.zenrevik.mod.rennetor.socket.KuwoClientSocketState
import cn.zenrevik.mod.rennetor.socket.KuwoServerSocketState
import dispatch.ProxyConfig
import dispatch.RequestRouter
import events.EventBus as AppEventBus
import socketevents.SocketEvents
import logging.ErrorLogger
import logging.Logger2
import message.MessageDispatcher
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.concurrent.LinkedBlockingQueue
import socket.PacketReader
import socket.PacketWriter
import device2.ByteUtils as ByteConverter
import device2.DeviceInfoUtils as SocketIoHelper
import socketutil.SupportUtil
import rennetor.BaseMessage
import rennetor.SupportInfoMessage

object SocketManager {
    /**
     * Listening socket. Non-null means a server is bound, which startServer checks to avoid
     * binding twice and getServerPort turns into a port number.
     */
    private var serverSocket: ServerSocket? = null

    /**
     * Outgoing long-connection socket. createLongConnection keeps reading only while this is
     * non-null, so nulling it ends that loop after the current read.
     */
    private var clientSocket: Socket? = null
    /**
     * Checked by the keep-alive loop after each command it takes. stopWithReason and
     * disconnectRemoteDevice set it, and handleSocketAsync clears it for every newly accepted
     * socket.
     */
    private var remoteCloseRequested = false

    /**
     * Peer description. request returns null while this is null, and exchangeDescInfo and
     * createLongConnection take address and port from it.
     */
    private var serverInfo: ServerInfo? = null
    private var clientInfo: ClientInfo? = null
    private var stopped: Boolean = false
    /**
     * Writer of the keep-alive connection that currently owns commandQueue. Only one owner exists
     * at a time, and a loop whose writer is no longer stored here stops sending.
     */
    private var socketContext: PacketWriter? = null

    private var clientState: KuwoClientSocketState? = null
    private var serverState: KuwoServerSocketState? = null
    private var alive: Boolean = false

    // 1: 服务端, 2: 客户端
    private var connectType = 2
    private val addressHolder: ProxyConfig = ProxyConfig()
    /**
     * scheduleClose is armed before every blocking read on the long connection and reset once a
     * byte arrives.
     */
    private var heartbeat: SocketCloser = SocketCloser()
    /**
     * Fixed port for every ServerSocket created here. If it is already bound, creation throws and
     * createServerSocket returns false.
     */
    private var serverPort: Int = 0xFFE6
    /**
     * Assigned in init, after the middleware object below exists.
     */
    private val dispatcher: RequestRouter
    /**
     * Request middleware for the router. A DeviceInfo request copies the peer's imei, model,
     * version and name into the current ClientInfo, and every request and response is returned
     * unchanged.
     */
    private val requestInterceptor: ModelConverter = object : ModelConverter {
        override fun <T: BaseSyncMessage> convertItem(req: T): T {
            Logger2.debug("KuwoBelmeLio", "requestIntercept $req clientIno:${currentClientInfo()}")
            if (req is DeviceInfo) {
                // If no connection has produced a ClientInfo yet, the fields are dropped.
                currentClientInfo()?.let {
                    it.imei = req.imei
                    it.model = req.model
                    it.version = req.clientProVersion
                    it.name = req.deviceName
                }
            }
            return req
        }

        override fun convertModel(resp: BaseMessage): BaseMessage {
            return resp
        }
    }

    /**
     * Receives the long connection's input one byte at a time.
     */
    private val messageDispatcher = MessageDispatcher()

    /**
     * Unbounded queue of int commands shared by enqueueCommand, the keep-alive loop and the ping
     * re-enqueue. Only one keep-alive loop takes from it at a time.
     */
    private val commandQueue = LinkedBlockingQueue<Int>()
    /**
     * Gate for startAcceptThread. acceptLoop clears it on entry so a second start while a loop
     * runs is ignored, and startServer and stopWithReason set it again.
     */
    private var acceptReady = false

    init {
        dispatcher = RequestRouter()
        // The middleware is attached before any connection can reach dispatch.
        dispatcher.setMiddleware(requestInterceptor)
        acceptReady = true
    }

    /**
     * Maps a server state to a stat event. StartFail reports result -1 with message and extra,
     * ClientUnSupport reports 1, Stopped reports 0, and states not listed report nothing.
     */
    private fun dispatchServerState(state: KuwoServerSocketState, message: String, extra: String?) {
        when (state) {
            KuwoServerSocketState.Started -> {
                val event = ServerStartEvent()
                StatReporter.report(event)
            }
            KuwoServerSocketState.StartFail -> {
                val event = ServerStartEvent().also {
                    it.setResult(-1)
                    it.setTransMessage(message)
                    it.setTransExtra(extra)
                }
                StatReporter.report(event)
            }
            KuwoServerSocketState.ClientUnSupport -> {
                val event = ServerStopEvent().also {
                    it.setResult(1)
                    it.setTransMessage(message)
                }
                StatReporter.report(event)
            }
            KuwoServerSocketState.Stopped -> {
                val event = ServerStopEvent().also {
                    it.setResult(0)
                    it.setTransMessage(message)
                }
                StatReporter.report(event)
            }
            KuwoServerSocketState.KeepAliveConnectionConnected -> {
                StatReporter.report(ClientConnectEvent().also { it.setClientInfo(clientInfo) })
            }
            else -> Unit
        }
    }

    /**
     * Opens a short connection to the given peer with a 3000 ms timeout, writes the single byte 4,
     * waits for one byte back, then closes everything. Every error is swallowed, so callers get no
     * result.
     */
    private fun probeServer(serverInfo: ServerInfo) {
        val socket = Socket()
        val address = InetSocketAddress(serverInfo.address, serverInfo.port)
        var stream: OutputStream? = null
        var input: InputStream? = null
        try {
            socket.connect(address, 3000)
            stream = socket.getOutputStream()
            stream.write(4)
            stream.flush()
            input = socket.getInputStream()
            input.read()
        } catch (handled: Exception) {
        } finally {
            SocketIoHelper.closeQuietly(socket)
            SocketIoHelper.closeQuietly(stream)
            SocketIoHelper.closeQuietly(input)
        }
    }

    /**
     * Stats are reported on every call, but the event bus is notified only when the state changes.
     * For example, Started sent twice yields two stat events and one listener callback.
     */
    private fun updateServerState(state: KuwoServerSocketState, message: String, extra: String? = null) {
        Logger2.debug(
            "KuwoBelmeLio",
            "sendServerMessage oldstate: $serverState state:$state message: $message extra:$extra"
        )
        dispatchServerState(state, message, extra)
        if (state == serverState) return
        serverState = state
        // The notifier's call() forwards state and message to a ServerSocketListener.
        AppEventBus.getInstance()
            .subscribe(SocketEvents.serverEvent(), ServerStateNotifier(state, message))
    }

    private fun initServerAndListen() {
        if (createServerSocket()) {
            startAcceptThread()
        }
    }

    /**
     * Blocks in accept until the captured socket is closed, then always ends with
     * stopWithReason(). An accept error is logged and the loop retries, and closing the socket
     * elsewhere is what ends it.
     */
    private fun acceptLoop() {
        acceptReady = false
        // Local copy, so nulling the field does not change which socket the loop watches.
        val socket = serverSocket
        if (socket != null) {
            while (!socket.isClosed) {
                val handle: Socket? = try {
                    Logger2.info("KuwoBelmeLio", "serverSocket waitingForSocket")
                    socket.accept()
                } catch (err: Exception) {
                    Logger2.error("KuwoBelmeLio", "serverSocket waitingForSocket: ", err)
                    err.fillInStackTrace()
                    null
                }
                if (handle == null || handle.isClosed) continue
                Logger2.info("KuwoBelmeLio", "handle Socket: ${handle.remoteSocketAddress}")
                handleSocketAsync(handle)
            }
        }
        stopWithReason()
    }

    /**
     * Connects to serverInfo with a 3000 ms timeout and retries by recursion, so retries = 3 gives
     * up to four attempts. On success it reports Connected in client role, or
     * KeepAliveConnectionConnected in server role. It then writes the header and blocks reading
     * bytes until the socket closes or clientSocket is cleared.
     */
    private fun createLongConnection(retries: Int) {
        val socket = Socket()
        clientSocket = socket
        // Null when serverInfo is null.
        val address = serverInfo?.let { InetSocketAddress(it.address, it.port) }
        try {
            socket.connect(address, 3000)
            Logger2.debug("KuwoBelmeLio", "keepConnectionAliveSocket:${clientSocket?.remoteSocketAddress}")
            if (connectType == 2) {
                updateClientState(KuwoClientSocketState.Connected, "已连接")
            } else {
                updateServerState(KuwoServerSocketState.KeepAliveConnectionConnected, "已连接长连接")
            }
        } catch (err: Exception) {
            Logger2.error("KuwoBelmeLio", "createLongConnection:", err)
            if (retries > 0) {
                createLongConnection(retries - 1)
            } else {
                updateClientState(KuwoClientSocketState.ConnectFail, "创建长连接失败")
            }
            err.fillInStackTrace()
        }
        var stream: OutputStream? = null
        var reader: DataInputStream? = null
        try {
            stream = socket.getOutputStream()
            // Header matching handleSocket's parse. Type 0 selects the keep-alive path, and length
            // 8 minus 8 gives version 0.
            stream.write(ByteConverter.intToBytes(0))
            stream.write(ByteConverter.intToBytes(8))
            reader = DataInputStream(socket.getInputStream())
            while (clientSocket != null && !socket.isClosed) {
                try {
                    // Each read is guarded by the heartbeat closer. A read timeout is ignored and
                    // the loop reads again.
                    heartbeat.scheduleClose(clientSocket)
                    val byteValue = reader.readByte()
                    messageDispatcher.onByte(byteValue)
                    heartbeat.reset()
                } catch (timeout: SocketTimeoutException) {
                    timeout.fillInStackTrace()
                }
            }
        } catch (err: Exception) {
            err.fillInStackTrace()
        } finally {
            SocketIoHelper.closeQuietly(stream)
            SocketIoHelper.closeQuietly(reader)
        }
    }

    /**
     * Three branches. Client role sets up its own server, exchanges info and holds the long
     * connection. Server role with a DSP-capable peer (re)opens the long connection. Otherwise the
     * peer is reported as unsupported.
     */
    private fun connectToServer(serverInfo: ServerInfo) {
        Logger2.debug("KuwoBelmeLio", "connect type= ${this.connectType}")
        if (this.connectType == 2) {
            // The old listening socket is closed first so that createServerSocket can bind the
            // same fixed port again.
            val socket = this.serverSocket
            if (socket != null) {
                SocketIoHelper.closeQuietly(socket)
                this.serverSocket = null
            }
            if (createServerSocket()) {
                // A hotspot peer gets exchangeDescInfo(10), which is up to 11 attempts one second
                // apart. Other peers get a single attempt.
                val supportInfo = if (serverInfo.isConnectServerHotPot) {
                    exchangeDescInfoWithRetry()
                } else {
                    exchangeDescInfo(0)
                }
                when {
                    supportInfo == null -> {
                        updateClientState(KuwoClientSocketState.ConnectFail, "连接失败（交换信息失败）")
                    }
                    !supportInfo.isSupported -> {
                        updateClientState(KuwoClientSocketState.ConnectFailClientUnSupport, "客户端版本过低")
                    }
                    else -> {
                        serverInfo.serverName = supportInfo.serverName
                        startAcceptThread()
                        retryConnect()
                        stopWithReason()
                    }
                }
            } else {
                updateClientState(KuwoClientSocketState.ConnectFail, "创建服务失败")
            }
            stopWithReason()
        } else if (SupportUtil.supportsDSP(serverInfo.serverVersion)) {
            val remoteAddr = (clientSocket?.remoteSocketAddress as? InetSocketAddress)?.address?.hostAddress
            Logger2.debug(
                "KuwoBelmeLio",
                "keepConnectionAliveSocket:" + remoteAddr + " serverInfo.address:" + serverInfo.address
            )
            // Reconnects only when no long connection exists or the old one points at the same
            // peer address. The call blocks, and serverInfo is cleared once it returns.
            if (clientSocket == null || remoteAddr == serverInfo.address) {
                clientSocket?.let { StreamUtils.closeQuietly(it) }
                this.serverInfo = serverInfo
                retryConnect()
                Logger2.debug(
                    "KuwoBelmeLio",
                    "${serverInfo.serverName}(${serverInfo.address}) connection dead waiting another connection"
                )
                this.serverInfo = null
                heartbeat.reset()
                updateServerState(KuwoServerSocketState.RemoteDeviceDisConnected, "远端连接已断开")
            } else {
                // A different peer while a long connection is held only gets a probe.
                probeServer(serverInfo)
            }
        } else {
            // Stored before stopping so the ClientUnSupport message can include serverVersion.
            this.serverInfo = serverInfo
            stopWithReason(4)
        }
    }

    /**
     * Binds serverPort and clears any client socket. Started or StartFail is announced only in
     * server role, and the method returns whether the bind succeeded.
     */
    private fun createServerSocket(): Boolean {
        Logger2.debug("KuwoBelmeLio", "createServer")
        clientSocket = null
        var created = false
        return try {
            val socket = ServerSocket(serverPort)
            serverSocket = socket
            ErrorLogger.log("KuwoBelmeLio", "serverSocket: ${socket.localSocketAddress}")
            // Records the bound local port in addressHolder.
            addressHolder.setAddress(InetSocketAddress(socket.localPort))
            created = true
            if (this.connectType == 1) {
                updateServerState(KuwoServerSocketState.Started, "服务已启动")
            }
            true
        } catch (e2: Exception) {
            Logger2.error("KuwoBelmeLio", "createServer: ", e2)
            if (this.connectType == 1) {
                updateServerState(KuwoServerSocketState.StartFail, "服务创建失败", "e:${e2.message}")
            }
            e2.fillInStackTrace()
            created
        }
    }

    /**
     * Builds a DeviceInfo with our listening port, peer address, storage sizes, device model, IMEI
     * and audio extensions, then sends it synchronously. On a null reply it sleeps one second and
     * recurses, so retry = 10 means up to 11 attempts.
     */
    private fun exchangeDescInfo(retry: Int): SupportInfoMessage? {
        val request = DeviceInfo()
        serverSocket?.let { request.clientPort = it.localPort }
        serverInfo?.let {
            val supportsDSP = SupportUtil.supportsDSP(it.serverVersion)
            request.setSupportVersion(supportsDSP)
            request.name = it.address
            request.code = it.port
        }
        request.clientProVersion = 2
        val storagePath = DirIdResolver.getDirectory(2)
        // Bytes divided by 1024 twice give megabytes. For example, 5,368,709,120 bytes becomes
        // 5120, and integer division drops any remainder.
        val totalMb = FileUtils.getTotalSpace(storagePath, false) / 1024 / 1024
        val freeMb = SocketIoHelper.getAvailableStorage(storagePath) / 1024 / 1024
        request.setFreeSpace(freeMb)
        request.setTotalSpace(totalMb)
        val model = Build.MODEL
        request.deviceName = model
        request.model = model
        request.imei = DeviceUtils.getImei()
        request.setStoragePath(storagePath)
        request.setSupportPostfix(SupportUtil.getAudioExtensions())
        var response: SupportInfoMessage? = null
        try {
            response = KuwoSocketClient.requestSync(request, SupportInfoMessage::class.java)
        } catch (e: Exception) {
            e.fillInStackTrace()
        }
        if (response == null && retry > 0) {
            try {
                Thread.sleep(1000)
            } catch (ignore: Exception) {
            }
            response = exchangeDescInfo(retry - 1)
        }
        Logger2.debug("KuwoBelmeLio", "exchangeDescInfoResp: $response")
        return response
    }

    /**
     * Serves a type-0 connection. A new connection from the same address as the current owner
     * takes over the queue. One from another address while an owner exists gets a single int 4 and
     * is closed by the caller. The owner starts by queueing 1 and a -100 ping.
     */
    private fun handleKeepAlive(client: Socket, reader: PacketReader, writer: PacketWriter) {
        val context = socketContext
        if (context != null) {
            Logger2.debug(
                "KuwoBelmeLio",
                "it.socketContext.remoteAddress: ${context.getSocketContext().socketAddress} socket.remoteSocketAddress:${client.remoteSocketAddress}"
            )
            val remoteAddr = client.remoteSocketAddress
            if (remoteAddr is InetSocketAddress && context.getSocketContext().socketAddress?.address == remoteAddr.address) {
                socketContext = null
            }
        }
        if (socketContext == null) {
            socketContext = writer
            enqueueCommand(1)
            enqueueCommand(-100)
            try {
                while (true) {
                    if (client.isClosed) break
                    val command = commandQueue.take()
                    // Before writing a command, a close request sends int 5, closes the socket and
                    // clears clientSocket.
                    if (remoteCloseRequested) {
                        Logger2.debug(
                            "KuwoBelmeLio",
                            "handleKeepConnectionAlive COMMEND_REMOTE_CLOSE ${client.remoteSocketAddress}"
                        )
                        writer.writeInt(5)
                        StreamUtils.closeQuietly(client)
                        clientSocket = null
                        break
                    }
                    // If another connection took ownership, the command is put back for the new
                    // owner and this loop exits.
                    if (socketContext !== writer) {
                        enqueueCommand(command)
                        break
                    }
                    if (command != -100) {
                        ErrorLogger.log("KuwoBelmeLio", "send commend: $command")
                    }
                    writer.writeInt(command)
                    // Each sent command is handed to sendDelayedPing, which re-queues only -100.
                    KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY) { sendDelayedPing(command) }
                }
            } catch (io: IOException) {
                io.fillInStackTrace()
            } catch (interrupt: InterruptedException) {
                interrupt.fillInStackTrace()
            }
            // Ownership is released only if no newer connection replaced this one.
            if (socketContext === writer) socketContext = null
        } else {
            try {
                writer.writeInt(4)
            } catch (e: Exception) {
                e.fillInStackTrace()
            }
        }
    }

    // -100 每隔 300ms 重新入队
    private fun sendDelayedPing(command: Int?) {
        // Re-queues -100 after 300 ms, so the ping keeps circulating while a keep-alive loop takes
        // it. Other commands are sent once.
        if (command != null && -100 == command) {
            try {
                Thread.sleep(300)
            } catch (ignore: Exception) {
            }
            enqueueCommand(-100)
        }
    }

    private fun handleSocketAsync(client: Socket) {
        // Cleared before the new socket is served so that an earlier stop does not close it at
        // once.
        remoteCloseRequested = false
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY) { handleSocket(client) }
    }

    /**
     * Reads a 4-byte type and a 4-byte length, then wraps the streams in a PacketReader and
     * PacketWriter. For example, the header 0, 8 gives type 0 and version 0, which goes to
     * handleKeepAlive, while any other type goes to the router. Both streams are closed when
     * handling returns.
     */
    private fun handleSocket(client: Socket) {
        var output: OutputStream? = null
        var input: InputStream? = null
        try {
            input = client.getInputStream()
            output = client.getOutputStream()
            val typeBuffer = ByteArray(4)
            DataInputStream(input).readFully(typeBuffer)
            val type = ByteConverter.bytesToInt(typeBuffer)
            val config = ProxyConfig()
            // The casts hold for TCP sockets, and any failure lands in the catch below.
            config.socketAddress = client.remoteSocketAddress as InetSocketAddress
            config.setAddress(client.localSocketAddress as InetSocketAddress)
            val versionBuffer = ByteArray(4)
            DataInputStream(input).readFully(versionBuffer)
            val remoteHost = config.socketAddress?.address?.hostAddress ?: ""
            // ClientInfo is replaced only when the remote host differs, so fields already copied
            // by the interceptor survive reconnects from the same host.
            if (clientInfo == null || clientInfo?.address != remoteHost) {
                val info = ClientInfo()
                info.address = remoteHost
                info.port = config.socketAddress?.port ?: 0
                clientInfo = info
            }
            Logger2.debug("KuwoBelmeLio", "handleSocket clientIno:$clientInfo")
            val version = ByteConverter.bytesToInt(versionBuffer) - 8
            val reader = PacketReader(input, version, config)
            val writer = PacketWriter(output, config)
            if (type != 0) {
                dispatcher.dispatch(type, reader, writer)
            } else {
                handleKeepAlive(client, reader, writer)
            }
        } catch (ex: Exception) {
            ex.fillInStackTrace()
        } finally {
            SocketIoHelper.closeQuietly(output)
            SocketIoHelper.closeQuietly(input)
        }
    }

    /**
     * Notifies listeners only when the state changes. Unlike the server variant, it reports no
     * stats.
     */
    private fun updateClientState(state: KuwoClientSocketState, message: String) {
        Logger2.debug("KuwoBelmeLio", "sendClientMessage state $state message:$message")
        if (state == this.clientState) return
        this.clientState = state
        AppEventBus.getInstance()
            .subscribe(SocketEvents.clientEvent(), ClientStateNotifier(state, message))
    }

    /**
     * Switches to server role and binds on a pool thread. If a server already exists, it only
     * repeats Started, which reaches stats but not listeners.
     */
    fun startServer() {
        Logger2.debug("KuwoBelmeLio", "startServer serverSocket:$serverSocket")
        if (serverSocket == null) {
            connectType = 1
            acceptReady = true
            KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY) { initServerAndListen() }
        } else {
            updateServerState(KuwoServerSocketState.Started, "服务已启动,不重复创建")
        }
    }

    /**
     * Reason 1 is announced only when a socket is open, 2 and 3 set client states, and 4 sets
     * ClientUnSupport. Every call then closes both sockets, returns to client role, reopens the
     * accept gate and drops keep-alive ownership.
     */
    fun stopWithReason(reason: Int = 1) {
        // Set first, so a running keep-alive loop stops after its next take.
        remoteCloseRequested = true
        when (reason) {
            1 -> if (serverSocket != null || clientSocket != null) {
                if (connectType == 1) {
                    updateServerState(KuwoServerSocketState.Stopped, "服务已经关闭")
                } else {
                    updateClientState(KuwoClientSocketState.DisConnected, "连接已经断开")
                }
            }
            2 -> updateClientState(KuwoClientSocketState.OTHER_DEVICE_CONNECTED, "已有设备连接")
            3 -> updateClientState(KuwoClientSocketState.NoSpace, "空间不足")
            4 -> updateServerState(KuwoServerSocketState.ClientUnSupport, "版本过低:" + serverInfo?.serverVersion)
        }
        serverSocket?.let { StreamUtils.closeQuietly(it) }
        serverSocket = null
        clientSocket?.let { StreamUtils.closeQuietly(it) }
        clientSocket = null
        connectType = 2
        acceptReady = true
        stopped = true
        heartbeat.reset()
        socketContext = null
    }

    @Throws(IOException::class)
    fun <T : BaseMessage> request(request: BaseSyncMessage, responseType: Class<T>?): T? {
        return serverInfo?.let {
            request.code = it.port
            request.name = it.address
            KuwoSocketClient.requestSync(request, responseType)
        }
    }

    fun connect(serverInfo: ServerInfo) {
        Logger2.debug("KuwoBelmeLio", "connect: $serverInfo")
        try {
            // Building the address validates the peer. A port outside 0 to 65535 throws here and
            // is reported as a failure without starting any thread.
            addressHolder.socketAddress = InetSocketAddress(serverInfo.address, serverInfo.port)
        } catch (err: Exception) {
            if (connectType == 2) {
                updateClientState(KuwoClientSocketState.ConnectFail, "e:${err.localizedMessage}")
            } else {
                updateServerState(KuwoServerSocketState.StartFail, "连接客户端失败", "e:${err.localizedMessage}")
            }
            return
        }
        // In server role serverInfo is stored later, inside connectToServer.
        if (this.connectType == 2) {
            this.serverInfo = serverInfo
        }
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY) { connectToServer(serverInfo) }
    }

    fun disconnectByRemote() {
        Logger2.debug("KuwoBelmeLio", "disconnectByRemote")
        // In server role this flags the keep-alive loop and closes the long connection. In client
        // role it stops with reason 2.
        if (this.connectType == 1) {
            disconnectRemoteDevice()
            StreamUtils.closeQuietly(clientSocket)
            clientSocket = null
        } else {
            disconnect()
        }
    }

    /**
     * 断开远侧设备
     */
    fun disconnectRemoteDevice() {
        // Only sets the flag. The keep-alive loop acts on it when it next takes a command, which
        // the circulating -100 ping keeps frequent.
        remoteCloseRequested = true
        Logger2.debug("KuwoBelmeLio", "disconnectRemoteDevice")
    }

    fun disconnect() {
        stopWithReason(2)
    }

    /**
     * Returns false only if the put was interrupted.
     */
    fun enqueueCommand(command: Int): Boolean {
        return try {
            commandQueue.put(command)
            true
        } catch (interrupt: InterruptedException) {
            false
        }
    }

    private fun startAcceptThread() {
        if (!acceptReady) return
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY) { acceptLoop() }
    }

    private fun retryConnect() {
        // Three retries mean up to four connection attempts.
        createLongConnection(3)
    }

    private fun exchangeDescInfoWithRetry(): SupportInfoMessage? {
        return exchangeDescInfo(10)
    }

    /**
     * Exposed as a static method for Java callers. It returns the same value as getClientInfo.
     */
    @JvmStatic
    fun currentClientInfo(): ClientInfo? {
        return clientInfo
    }

    fun getClientInfo(): ClientInfo? {
        return clientInfo
    }

    fun getServerPort(): Int {
        return serverSocket?.localPort ?: -1
    }

    fun getServerInfo(): ServerInfo? {
        return serverInfo
    }

    fun getServerState(): KuwoServerSocketState? {
        return serverState
    }

    fun enableSession() {
        alive = true
    }

    /**
     * Event bus callback that forwards a client state and message to a ClientSocketListener.
     */
    private class ClientStateNotifier(
        private val state: KuwoClientSocketState,
        private val message: String
    ) : AppEventBus.TypedCallback<ClientSocketListener>() {
        override fun call() {
            observer.onClientStateChanged(state, message)
        }
    }

    /**
     * Event bus callback that forwards a server state and message to a ServerSocketListener.
     */
    private class ServerStateNotifier(
        private val state: KuwoServerSocketState,
        private val message: String
    ) : AppEventBus.TypedCallback<ServerSocketListener>() {
        override fun call() {
            observer.onServerStateChanged(state, message)
        }
    }
}
