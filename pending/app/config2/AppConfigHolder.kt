package app.config2

import java.util.ServiceLoader

/**
 * Looked up once on first access; the first implementation found wins.
 */
object AppConfigHolder {
    // 通过 ServiceLoader 加载实现，未找到时使用接口的默认实现
    @JvmField
    val impl: AppHooks = ServiceLoader.load(AppHooks::class.java).firstOrNull() ?: object : AppHooks {}
}
