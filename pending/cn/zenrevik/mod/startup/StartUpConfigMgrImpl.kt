/*
 * Loads the startup configuration and keeps the latest copy in memory for subscribers. init
 * attaches a network listener at most once, then runs fetchStartUpConfig through SdkInitializer.
 * The fetch runs on an IO coroutine: it may first apply a disk-cached copy when offline, then
 * requests a fresh config with a timeout. A failed fetch sets retryPending, and the listener calls
 * init again once the network reconnects. The three atomic flags are shared by these paths:
 * started guards listener attachment, retryPending gates the reconnect retry, and requestRunning
 * blocks overlapping fetches.
 */
package cn.zenrevik.mod.startup

import cache.DiskCache
import app.core.HollowInfo
import app.listener2.NoOpPlayerListener
import logging.Logger2
import app.model.ResponseResult
import observer.ConfigLoadedObserver
import app.sdk2.SdkInitializer
import app.startup.ClearCacheExecutor
import startup.StartUpConfigManager
import app.startup.StartUpConfigParser
import cn.zenrevik.base.util.AppCredentials
import api.facade.ApiCallback
import api.facade.KwApiV2
import cn.zenrevik.base.bean.quku.StartUpConfig
import cn.zenrevik.base.util.CacheKeyUtils
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.base.util.WdbSigner
import events.EventBus
import events.EventKind
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import java.net.URLDecoder
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 启动配置管理器实现
 */
class StartUpConfigMgrImpl : StartUpConfigManager {

    companion object {
        private const val TAG = "StartUpConfig"
        /**
         * After 15000 ms without a callback, requestConfig gives up and returns null, which is
         * logged as a timeout.
         */
        private const val FETCH_TIMEOUT_MS = 15000L
    }


    /**
     * Replaced as a whole, either by the parsed cache or by the network result, and kept when a
     * request fails.
     */
    private var config = StartUpConfig()

    private val started = AtomicBoolean(false)
    private val retryPending = AtomicBoolean(false)
    private val requestRunning = AtomicBoolean(false)

    private val networkListener = object : NoOpPlayerListener() {
        override fun onStateChanged(connected: Boolean, fromUser: Boolean) {
            if (!connected) {
                Logger2.log(TAG, "network changed: disconnected")
                return
            }
            // Clearing the flag atomically means one reconnect triggers at most one retry per
            // failure; a reconnect with no pending retry does nothing.
            if (!retryPending.compareAndSet(true, false)) {
                Logger2.log(TAG, "network changed: connected, but no retry pending")
                return
            }
            Logger2.log(TAG, "network changed: connected, retry init start")
            init()
        }
    }

    /**
     * Catches exceptions thrown inside the launched fetch coroutine, for example from reading or
     * decoding the cache.
     */
    private inner class StartUpExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Marks a retry as pending so the next reconnect fetches again.
            retryPending.set(true)
            requestRunning.set(false)
            Logger2.log("NetworkStateUtil", " StartUpConfigMgrImpl error ${exception.message}")
        }
    }

    private val exceptionHandler: CoroutineExceptionHandler = StartUpExceptionHandler()

    private fun attachNetworkObserver() {
        // Only the first call attaches. release resets started, so a later init attaches the
        // listener again.
        if (!started.compareAndSet(false, true)) {
            return
        }
        EventBus.getInstance().attach(EventKind.NETWORK_STATE, networkListener)
        Logger2.log(TAG, "attach network observer success")
    }

    /**
     * Returns a default StartUpConfig when the JSON is malformed, the parser throws, or the parser
     * yields null data, so callers never receive null.
     */
    private fun parseConfig(data: String): StartUpConfig {
        return try {
            val json = JSONObject(data)
            val parsed: StartUpConfig? = StartUpConfigParser.parse(json).data
            parsed ?: StartUpConfig()
        } catch (e: Exception) {
            StartUpConfig()
        }
    }

    override fun init() {
        attachNetworkObserver()
        AepHelper.notifyRemoteWithLocalState()
        SdkInitializer.execute {
            fetchStartUpConfig()
        }
    }

    fun fetchStartUpConfig() {
        // A second call while a fetch is in flight returns at once; requestRunning is cleared only
        // in the finally block or by the exception handler.
        if (!requestRunning.compareAndSet(false, true)) {
            Logger2.log(TAG, "fetchStartUpConfig skip: request already running")
            return
        }
        CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
            try {
                val cacheKey = CacheKeyUtils.getRequestCacheKey(HollowInfo())
                // The cache is used only when its entry is unexpired and the network is down. Even
                // then the request below still runs, and config is overwritten only if that
                // request succeeds.
                if (!DiskCache.getInstance().isExpired("QUKU_CACHE", cacheKey) && !NetworkStateUtil.isNetworkAvailable()) { // 缓存存在，网络不好还是先使用缓存
                    val parseCache = URLDecoder.decode(DiskCache.getInstance().read("QUKU_CACHE", cacheKey))
                    val newCache = WdbSigner.decode(parseCache, AppCredentials.getDefaultSecret())
                    config = parseConfig(newCache!!)
                    Logger2.log(TAG, "cache config $config")
                    AepHelper.syncZpgaConfigAsync(config.zpgaConfig)
                }
                val response = requestConfig()
                // Success requires a response before the timeout, an OK status and non-null data;
                // every other outcome schedules a retry.
                if (response != null && response.isOk() && response.data != null) {
                    retryPending.set(false)
                    config = response.data!!
                    Logger2.log(TAG, "new config $config")
                    AepHelper.syncZpgaConfigAsync(config.zpgaConfig)
                    config.clearCacheConfig?.let { ccc ->
                        Logger2.log(TAG, "clearCache config: $ccc")
                        // Runs only when the server config carries a clearCacheConfig section.
                        ClearCacheExecutor.execute(
                            sysPushType = ccc.sysPushType,
                            verId = ccc.verId,
                            prod = ccc.prod,
                            dirs = ccc.dirs,
                            plat = ccc.plat
                        )
                    }
                } else {
                    retryPending.set(true)
                    // A null response can only come from the timeout in requestConfig.
                    val reason = if (response == null) " (timeout)" else ", code=${response.code}, msg=${response.message}"
                    Logger2.log(TAG, "fetchStartUpConfig failed$reason")
                }
                // 给订阅者们结果消息
                EventBus.getInstance().subscribe(EventKind.START_UP_CONFIG, object : EventBus.TypedCallback<ConfigLoadedObserver>() {
                    // Subscribers are notified after both success and failure; after a failure
                    // they receive the cached or default config instead.
                    override fun onEvent() {
                        kind.onConfigLoaded(config)
                    }
                })
            } finally {
                // Runs on normal completion, on exceptions and on cancellation, so a later fetch
                // is never blocked.
                requestRunning.set(false)
            }
        }
    }

    // 超时返回 null
    private suspend fun requestConfig(): ResponseResult<StartUpConfig>? {
        // When the timeout elapses, the suspended continuation is cancelled and null is returned
        // instead of a result.
        return withTimeoutOrNull(FETCH_TIMEOUT_MS) {
            suspendCancellableCoroutine { cont: CancellableContinuation<ResponseResult<StartUpConfig>> ->
                KwApiV2.fetchStartUpConfig(ApiCallback { result ->
                    cont.resume(result)
                })
            }
        }
    }

    override fun release() {
        // Detaches only if init attached the listener, so calling release twice is harmless.
        if (started.get()) {
            EventBus.getInstance().detach(EventKind.NETWORK_STATE, networkListener)
            started.set(false)
        }
    }
}
