package app.coroutine

import cn.zenrevik.base.thread.KwThreadPool
import kotlinx.coroutines.CoroutineDispatcher

/**
 * 获取线程
 */
object ThreadPoolDispatcher {
    /**
     * 获取Dispatcher
     */
    @JvmStatic
    val dispatcher: CoroutineDispatcher = KwThreadPool.getDispatcher()
}
