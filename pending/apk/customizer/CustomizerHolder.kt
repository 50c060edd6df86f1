/*
 * Exposes one PlaybackContext, chosen through ServiceLoader when CustomizerHolder is first
 * touched, as the customizer that the rest of the program reads. findCustomizer returns the first
 * provider it finds, and DefaultCustomizer is built only when both lookups come back empty.
 * DefaultCustomizer keeps no state of its own: it hands itself to CustomizerDefaults as the
 * playback argument and returns whatever that helper returns.
 */
package apk.customizer

import android.app.Service
import android.content.Intent
import c.ResultBean
import cache.CacheTask
import ke.ConfigBean
import logging.Logger2
import java.io.File
import java.util.ServiceLoader

/**
 * customizer is resolved once, when the object is first touched, and the same instance is used
 * from then on.
 */
object CustomizerHolder {

    // 如果有自定义，使用自定义类
    val customizer: PlaybackContext = findCustomizer()

    /**
     * Lookup order is a channel PlaybackHost first, then any PlaybackContext provider, then
     * DefaultCustomizer, so the result is never null.
     */
    private fun findCustomizer(): PlaybackContext {
        // 1. 先尝试加载渠道自定义类
        val channelCustomizer =
            ServiceLoader.load(PlaybackHost::class.java).firstOrNull()
        // A PlaybackHost provider wins even when a PlaybackContext provider is also registered;
        // returning it as PlaybackContext means PlaybackHost is a subtype of PlaybackContext.
        if (channelCustomizer != null) {
            Logger2.log("APKCustomizer", "[findProxy] channelCustomizer=$channelCustomizer")
            return channelCustomizer
        }

        // 尝试加载默认自定义类
        val apkCustomizer =
            ServiceLoader.load(PlaybackContext::class.java).firstOrNull()
        // This line logs before the null check, so a missing provider appears as
        // apkCustomizer=null, while the channel branch logs only when it finds one.
        Logger2.log("APKCustomizer", "[findProxy] apkCustomizer=$apkCustomizer")
        if (apkCustomizer != null) {
            return apkCustomizer
        }

        // Reached only when neither ServiceLoader lookup yields a provider.
        return DefaultCustomizer()
    }

    /**
     * Each member forwards to CustomizerDefaults, so the fallback here and those helpers always
     * return the same values.
     */
    class DefaultCustomizer : PlaybackContext {
        /**
         * Of the Boolean members, only isEnabled, isSupported and isVisible return true; the
         * others return false, each nullable getter returns null, and getCount returns 0.
         */
        override fun getBoxedFlag(): Boolean? = CustomizerDefaults.getDefaultBoxedFlag(this)
        override fun getCount(): Int = CustomizerDefaults.getDefaultCount(this)
        override fun isIdle(): Boolean = CustomizerDefaults.isDefaultIdle(this)
        override fun isPaused(): Boolean = CustomizerDefaults.isDefaultPaused(this)
        override fun isEnabled(): Boolean = CustomizerDefaults.isDefaultEnabled(this)
        override fun getList(): MutableList<Any>? = CustomizerDefaults.getDefaultList(this)
        override fun isActive(): Boolean = CustomizerDefaults.isDefaultActive(this)
        /**
         * A finished download reaches DownloadManager only through CustomizerDefaults, which skips
         * the call when file is null.
         */
        override fun onDownloadTaskFinished(tempTask: CacheTask, file: File?, total: Int, position: Int) {
            CustomizerDefaults.onDownloadTaskFinished(this, tempTask, file, total, position)
        }
        override fun onServiceStarted(service: Service, rootIntent: Intent) {
            CustomizerDefaults.onServiceStarted(this, service, rootIntent)
        }
        override fun getOptionalFlag(): Boolean? = CustomizerDefaults.getDefaultOptionalFlag(this)
        /**
         * Returns null rather than an empty list, so callers must check for null.
         */
        override fun getEmptyList(): MutableList<Any>? = CustomizerDefaults.getDefaultEmptyList(this)
        override fun getFlag(): Boolean? = CustomizerDefaults.getDefaultFlag(this)
        /**
         * getConfig is served by getDefaultNullImage, so it returns null.
         */
        override fun getConfig(): ConfigBean? = CustomizerDefaults.getDefaultNullImage(this)
        override fun getProxy(): ResultBean? = CustomizerDefaults.getDefaultProxy(this)
        override fun isHidden(): Boolean = CustomizerDefaults.isDefaultHidden(this)
        override fun isSupported(): Boolean = CustomizerDefaults.isDefaultSupported(this)
        override fun isDisabled(): Boolean = CustomizerDefaults.isDefaultDisabled(this)
        override fun getName(): String? = CustomizerDefaults.getDefaultName(this)
        override fun mapInt(value: Int): Int = CustomizerDefaults.identityInt(this, value)
        override fun isVisible(): Boolean = CustomizerDefaults.isDefaultVisible(this)
    }
}
