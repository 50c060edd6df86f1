/*
 * Keeps an Android service in step with the socket sessions run through SocketManager. It listens
 * on the EventBus for server and client socket events and maps each one to a SocketState and a
 * numeric connectionState. The companion holds the single running instance, which onCreate stores
 * along with both listeners and which onDestroy removes and clears. Callers usually go through
 * startWhenReady, which posts a ServiceRetryTask that starts the service and keeps retrying until
 * the instance exists, then starts the server. Connected states refresh ReceiveManager's session
 * from SocketManager's server info, while failure or stop states reset ReceiveManager and clear
 * TaskPool.
 */
package cn.zenrevik.mod.rennetor.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import cn.zenrevik.mod.rennetor.socket.KuwoClientSocketState
import cn.zenrevik.mod.rennetor.socket.KuwoServerSocketState
import events.EventBus
import logging.Logger2
import socketcallback.SocketCallback
import socketevents.SocketEvents
import app.belmelio.SocketManager
import app.task.ReceiveManager
import app.task.TaskPool
import app.rennetor.ClientSocketListener
import app.rennetor.ServerSocketListener

class KuwoSocketService : Service() {

    /**
     * Read only through getCallback. onClientStateChanged sets it back to null at the end of every
     * client event.
     */
    private var callback: SocketCallback? = null
    /**
     * Both fields refer to the SocketManager and ReceiveManager objects themselves, so their state
     * is shared with every other user of those objects.
     */
    private val socketManager =  SocketManager
    private val receiveManager = ReceiveManager
    // Set to 1 by client-side events, 2 by server-side events, 3 when stopped.
    private var connectionState = 3
    /**
     * Starts at Stop. WaitingForDevice is set only by the server Started event, and
     * OtherDeviceConnected only by the client OTHER_DEVICE_CONNECTED event.
     */
    private var socketState = SocketState.Stop

    enum class SocketState {
        Stop,
        WaitingForDevice,
        OtherDeviceConnected,
        Connected
    }

    /**
     * The service cannot be bound. Callers reach it through the companion's instance and methods
     * instead.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed. The redelivered
     * intent may then be null, which is harmless because the intent is not read.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        return START_STICKY
    }



    companion object KuwoSocketCompanion {
        /**
         * Set in onCreate, and cleared both in onDestroy and directly by stopService.
         */
        private var instance: KuwoSocketService? = null


        /**
         * Nothing runs here directly. The work happens in ServiceRetryTask.onEvent once the
         * EventBus delivers the posted task.
         */
        fun startWhenReady(context: Context?) {
            val callback = ServiceRetryTask(context)
            EventBus.getInstance().post(callback)
        }

        fun getRunningService(): KuwoSocketService? {
            return getInstance()
        }

        /**
         * A null context starts nothing, and ServiceRetryTask then finds no instance on its next
         * run either.
         */
        fun startService(context: Context?) {
            if (context == null) return
            val intent = Intent(context, KuwoSocketService::class.java)
            context.startService(intent)
        }

        /**
         * The instance is cleared right away instead of waiting for onDestroy, so getInstance
         * returns null as soon as this returns.
         */
        fun stopService(context: Context){
            val intent = Intent(context, KuwoSocketService::class.java)
            context.stopService(intent)
            SocketManager.stopWithReason()
            setInstance(null)
        }

        /**
         * Live server states always set connectionState to 2. For example, Started gives
         * WaitingForDevice, and KeepAliveConnectionConnected gives Connected plus a session
         * update. Server events never notify or clear the callback.
         */
        private fun onServerStateChanged(
            kuwoSocketService: KuwoSocketService,
            state: KuwoServerSocketState?,
            message: String?
        ) {
            // Only Started and KeepAliveConnectionConnected keep a session; every other state,
            // null included, resets the receive manager and empties the task pool.
            when (state) {
                KuwoServerSocketState.Started -> {
                    kuwoSocketService.connectionState = 2
                    kuwoSocketService.socketState  = SocketState.WaitingForDevice
                }
                KuwoServerSocketState.KeepAliveConnectionConnected -> {
                    kuwoSocketService.socketState  = SocketState.Connected
                    kuwoSocketService.connectionState = 2
                    kuwoSocketService.receiveManager.updateSession(kuwoSocketService.socketManager.getServerInfo())
                }
                KuwoServerSocketState.StartFail,
                KuwoServerSocketState.Stopped,
                -> {
                    kuwoSocketService.socketState  = SocketState.Stop
                    kuwoSocketService.connectionState = 3
                    kuwoSocketService.receiveManager.reset()
                    TaskPool.clear()
                }
                else -> {
                    kuwoSocketService.socketState  = SocketState.Stop
                    kuwoSocketService.connectionState = 3
                    kuwoSocketService.receiveManager.reset()
                    TaskPool.clear()
                }
            }
        }

        /**
         * Connected sets connectionState to 1, updates the session and notifies true.
         * OTHER_DEVICE_CONNECTED also sets 1 but neither updates the session nor notifies. Every
         * other state, null included, resets and notifies false.
         */
        private fun onClientStateChanged(
            kuwoSocketService: KuwoSocketService,
            state: KuwoClientSocketState?,
            message: String?
        ) {
            Logger2.log("KuwoSocketService", "$state:$message")
            when (state) {
                KuwoClientSocketState.Connected -> {
                    kuwoSocketService.connectionState = 1
                    kuwoSocketService.socketState  = SocketState.Connected
                    kuwoSocketService.receiveManager.updateSession(kuwoSocketService.socketManager.getServerInfo())
                    kuwoSocketService.notifyCallback(true)
                }
                KuwoClientSocketState.OTHER_DEVICE_CONNECTED -> {
                    kuwoSocketService.connectionState = 1
                    kuwoSocketService.socketState  = SocketState.OtherDeviceConnected
                }
                KuwoClientSocketState.ConnectFail,
                KuwoClientSocketState.DisConnected,
                KuwoClientSocketState.ConnectFailServerUnSupport,
                KuwoClientSocketState.ConnectFailClientUnSupport,
                -> {
                    kuwoSocketService.socketState  = SocketState.Stop
                    kuwoSocketService.connectionState = 3
                    kuwoSocketService.receiveManager.reset()
                    TaskPool.clear()
                    kuwoSocketService.notifyCallback(false)
                }
                else -> {
                    kuwoSocketService.socketState  = SocketState.Stop
                    kuwoSocketService.connectionState = 3
                    kuwoSocketService.receiveManager.reset()
                    TaskPool.clear()
                    kuwoSocketService.notifyCallback(false)
                }
            }
            // This runs after every branch, Connected included, so the callback field never
            // survives a client event.
            kuwoSocketService.callback = null
        }

        fun getInstance(): KuwoSocketService? {
            return instance
        }

        /**
         * This is a companion-side bridge to the private startServer, used by ServiceRetryTask.
         */
        fun startServerOf(kuwoSocketService: KuwoSocketService) {
        kuwoSocketService.startServer()
        }

        private fun getCallback(kuwoSocketService: KuwoSocketService): SocketCallback? {
            return kuwoSocketService.callback
        }

        fun setInstance(kuwoSocketService: KuwoSocketService?) {
            instance = kuwoSocketService
        }
    }

    // Starts the service if needed and re-posts itself until the instance is available.
    class ServiceRetryTask(private val context: Context?) : EventBus.Callback() {

        /**
         * On the first delivery the instance is usually null, so the task starts the service and
         * subscribes itself again with code 100. Once onCreate has set the instance, a later
         * delivery starts the server.
         */
        override fun onEvent() {
            val runningService = getRunningService()
            if (runningService == null) {
                startService(context)
                EventBus.getInstance().subscribeWithCode(100, this)
            } else {
                startServerOf(runningService)
            }
        }

    }

    /**
     * Both listeners are held in fields so that onDestroy can pass removeListener the same objects
     * that onCreate added.
     */
    private val serverStateListener = ServerSocketListener { state, message ->
        onServerStateChanged(this@KuwoSocketService, state, message)
    }

    private val clientStateListener = ClientSocketListener { state, message ->
                 onClientStateChanged(this@KuwoSocketService, state, message)
    }


    /**
     * The instance is published only after both listeners are added, so once ServiceRetryTask sees
     * it, socket events are already being tracked.
     */
    override fun onCreate() {
        super.onCreate()
        EventBus.getInstance().addListener(SocketEvents.clientEvent(), clientStateListener)
        EventBus.getInstance().addListener(SocketEvents.serverEvent(), serverStateListener)
        setInstance(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getInstance().removeListener(SocketEvents.clientEvent(), clientStateListener)
        EventBus.getInstance().removeListener(SocketEvents.serverEvent(), serverStateListener)
        setInstance(null)
    }

    private fun startServer(){
        SocketManager.startServer()
    }


    /**
     * The callback is read when the posted task runs, not when this is called. If it is null by
     * then, nothing is notified.
     */
    private fun notifyCallback(connected: Boolean) {
        EventBus.getInstance().post(object : EventBus.Callback() {
            override fun onEvent() {
                val callback = getCallback(this@KuwoSocketService)
                if (callback != null) {
                    getCallback(this@KuwoSocketService)!!.onConnectionChanged(connected)
                }
            }
        })
    }

}
