package app.config2

import java.util.ServiceLoader

// 通过 ServiceLoader 加载实现，未找到时使用接口的默认实现
private val loadedHooks: AppHooks = ServiceLoader.load(AppHooks::class.java).firstOrNull() ?: object : AppHooks {}

/**
 * Looked up once on first access; the first implementation found wins. The holder answers every
 * hook itself too, on behalf of that implementation.
 */
object AppConfigHolder : AppHooks by loadedHooks {
    @JvmField
    val impl: AppHooks = loadedHooks

    val instance: AppHooks
        get() = impl
}
