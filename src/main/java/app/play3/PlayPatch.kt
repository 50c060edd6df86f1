/*
 * Asks LegacyKwApi to charge a song list at FLUENT quality, then hands the result to
 * KwPlayController. It either replaces the queue and plays, or just plays. A shared AtomicLong
 * works as a generation number. Each request, and each load start or finish from playObserver,
 * increments it. A callback acts only if the number it captured is still current. So a charge
 * result that arrives after a newer request or a load event is dropped. The observer is attached
 * to EventBus in init, when the object is first used.
 */
package app.play3

import api.facade.LegacyKwApi
import api.facade.MusicChargeCallback
import app.playback2.PlayQueueRequest
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.open.base.MusicChargeType
import events.EventBus
import listener.LoadListener
import logging.Logger2
import x.ThemeColors
import java.util.concurrent.atomic.AtomicLong

object PlayPatch {

    /**
     * Holds the newest generation. Requests and load events both increment it, and callbacks
     * compare against it.
     */
    private val requestCounter = AtomicLong(0)

    /**
     * 填充付费信息并播放
     */
    @JvmStatic
    fun fillVipInfoAndPlay(
        musics: List<Music>,
        replace: Boolean,
        startIndex: Int,
        playFrom: Int
    ) {
        // An empty list returns before the counter is touched, so a request that is still pending
        // stays current.
        if (musics.isEmpty()) {
            Logger2.info("KwJarPatch", "fillMusicsVIPInfoAndPlay-null-return")
            return
        }
        // Example: this request captures 5. If another call or onLoadStart raises the counter to 6
        // before the charge returns, the callback sees 6 != 5 and does nothing.
        val requestIndex = requestCounter.incrementAndGet()
        Logger2.info("KwJarPatch", "fillMusicsVIPInfoAndPlay-requestIndex:${requestIndex}")
        // The enum ordinal is passed as the quality level, so the value depends on the order of
        // the MusicQuality constants.
        val level = MusicQuality.FLUENT.ordinal
        LegacyKwApi.chargeMusics(1, level, musics, object : MusicChargeCallback {
            // On success, the list returned by the charge call is played instead of the input
            // list.
            override fun onCharged(charged: MutableList<Music>, chargeTypes: MutableList<MusicChargeType>) {
                val curIndex = requestCounter.get()
                Logger2.info("KwJarPatch", "fillMusicsVIPInfoAndPlay-onChargeSuccess-requestIndex:${requestIndex} curIndex:${curIndex}")
                if (requestIndex != curIndex) {
                    return
                }
                if (replace) {
                    KwPlayController.replaceAndPlay(
                        PlayQueueRequest(
                            musicList = charged,
                            startIndex = startIndex,
                            playFrom = playFrom,
                            playListFrom = "middleware",
                        )
                    )
                } else {
                    KwPlayController.play(
                        PlayQueueRequest(
                            musicList = charged,
                            startIndex = startIndex,
                            playFrom = playFrom,
                            playListFrom = "middleware",
                        )
                    )
                }
            }

            // On failure, the original musics are played with the same startIndex and mode, so
            // playback still happens.
            override fun onError(msg: String) {
                val curIndex = requestCounter.get()
                Logger2.info("KwJarPatch", "fillMusicsVIPInfoAndPlay-onChargeSuccess-fail-msg:${msg} requestIndex:${requestIndex} curIndex:${curIndex}")
                if (requestIndex != curIndex) {
                    return
                }
                if (replace) {
                    KwPlayController.replaceAndPlay(
                        PlayQueueRequest(
                            musicList = musics,
                            startIndex = startIndex,
                            playFrom = playFrom,
                            playListFrom = "middleware",
                        )
                    )
                } else {
                    KwPlayController.play(
                        PlayQueueRequest(
                            musicList = musics,
                            startIndex = startIndex,
                            playFrom = playFrom,
                            playListFrom = "middleware",
                        )
                    )
                }
            }

        })
    }

    /**
     * Both load events only increment the counter, which invalidates any charge request still in
     * flight.
     */
    private val playObserver: LoadListener = object : LoadListener {
        override fun onLoadStart() {
            val requestIndex = requestCounter.incrementAndGet()
            Logger2.info("KwJarPatch", "IKwPlayControllerObserver_InsertPlay-index:${requestIndex}")
        }

        override fun onLoadFinish() {
            val requestIndex = requestCounter.incrementAndGet()
            Logger2.info("KwJarPatch", "IKwPlayControllerObserver_ReplaceAndPlay-index:${requestIndex}")
        }

    }

    init {
        EventBus.getInstance().attach(ThemeColors.instance.token4, playObserver)
    }

}
