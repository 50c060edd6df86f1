/*
 * Presents one PlaybackContext whose calls are split between an implementation chosen at
 * construction and the shared CustomizerDefaults helpers. The constructor runs findProxy once. It
 * takes the first MediaService registered for ServiceLoader or, if there is none, a new
 * MediaServiceImpl. Login, mode, first-run, listener, config, playlist, cache, tag, sync and
 * connection queries go to that object. The other overrides call CustomizerDefaults with this
 * proxy as the receiver, so the loaded implementation is not consulted for them.
 */
package channel

import android.app.Service
import android.content.Intent
import apk.customizer.CustomizerDefaults
import apk.customizer.PlaybackContext
import app.push.annotation.Keep
import c.ResultBean
import cache.CacheTask
import ke.ConfigBean
import logging.Logger2
import java.io.File
import java.util.ServiceLoader

@Keep
class ChannelSdkProxy: PlaybackContext{

    /**
     * Assigned exactly once in init and never reassigned; every delegating override forwards to
     * this instance.
     */
    private val customizer: PlaybackContext

    init {
        customizer = findProxy()
    }

    private fun findProxy(): PlaybackContext {
        // The loaded MediaService value is returned as a PlaybackContext, so that type must extend
        // PlaybackContext.
        val loader = ServiceLoader.load(MediaService::class.java)
        // When several providers are registered, only the first in iteration order is used; when
        // none is registered this is null.
        val channelSDKCustomizer = loader.firstOrNull()
        Logger2.debug("KWCustomizer", "[findProxy] channelSDKCustomizer = $channelSDKCustomizer")
        return channelSDKCustomizer ?: MediaServiceImpl()
    }

    override fun prepareCache(tempTask: CacheTask, mp3: File?, configId: Int, routeId: Int) {
        customizer.prepareCache(tempTask, mp3, configId, routeId)
    }

    override fun getUserAgent(): String {
        return CustomizerDefaults.getDefaultName(this)
    }

    override fun isShuffle(): Boolean {
        return CustomizerDefaults.isDefaultVisible(this)
    }

    override fun isHighQuality(): Boolean? {
        return CustomizerDefaults.getDefaultFlag(this)
    }

    override fun isSupported(): Boolean {
        return CustomizerDefaults.isDefaultActive(this)
    }

    override fun isLoggedIn(): Boolean {
        return customizer.isLoggedIn()
    }

    override fun resolveIndex(tags: Int): Int {
        return CustomizerDefaults.identityInt(this, tags)
    }

    override fun getMode(): Int {
        return customizer.getMode()
    }

    override fun isFirstRun(): Boolean {
        return customizer.isFirstRun()
    }

    override fun isPlayingEnabled(): Boolean? {
        return CustomizerDefaults.getDefaultBoxedFlag(this)
    }

    override fun getListener(): ResultBean {
        return customizer.getListener()
    }

    override fun getConfig(): ConfigBean {
        return customizer.getConfig()
    }

    override fun getPlaylistNames(): MutableList<String> {
        return customizer.getPlaylistNames()
    }

    override fun isCacheEnabled(): Boolean {
        return customizer.isCacheEnabled()
    }

    override fun isOffline(): Boolean {
        return CustomizerDefaults.isDefaultSupported(this)
    }

    override fun getTags(): MutableList<String> {
        return customizer.getTags()
    }

    override fun handleServiceIntent(service: Service?, intent: Intent?) {
        // Both arguments may be null; they are passed on together with the proxy rather than the
        // delegate.
        CustomizerDefaults.onServiceStarted(this, service, intent)
    }

    override fun getSyncFlag(): Boolean? {
        return customizer.getSyncFlag()
    }

    override fun isDebug(): Boolean {
        return CustomizerDefaults.isDefaultHidden(this)
    }

    override fun isConnected(): Boolean {
        return customizer.isConnected()
    }
}
