package app.ui.util

import events.EventBus
import events.EventKind
import events.Listener

/**
 * Observable 相关工具类
 */
object ObservableUtils {

    /**
     * 逐一挂接多个事件观察者
     *
     * @param eventPairs 事件类型 -> 监听器 的映射对列表
     */
    @JvmStatic
    fun registerObservables(eventPairs: List<Pair<EventKind, Listener>>) {
        val eventBus = EventBus.getInstance()
        // Pairs are attached to the shared EventBus one by one, in list order.
        for ((eventKind, listener) in eventPairs) {
            eventBus.attach(eventKind, listener)
        }
    }

    /**
     * 逐一解除多个事件观察者
     *
     * @param eventPairs 事件类型 -> 监听器 的映射对列表
     * @param copyFirst 为 true 时先转换列表再遍历
     */
    @JvmStatic
    fun unregisterObservables(
        eventPairs: List<Pair<EventKind, Listener>>,
        copyFirst: Boolean = false
    ) {
        // When copyFirst is true, the loop walks the result of toList() instead of eventPairs.
        val pairs = if (copyFirst) {
            eventPairs.toList()
        } else {
            eventPairs
        }
        val eventBus = EventBus.getInstance()
        for ((eventKind, listener) in pairs) {
            // Each pair is detached from the shared EventBus in list order.
            eventBus.detach(eventKind, listener)
        }
    }
}
