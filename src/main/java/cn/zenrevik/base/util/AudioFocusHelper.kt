/*
 * Tracks audio focus for the player and turns system focus changes into pausing, resuming, ducking
 * and callback dispatch. requestFocus asks the AudioManager (through AppConfigHolder on API 26 and
 * later), notifies registered callbacks before and after the request, and records whether focus
 * was granted. execAfterAudioFocusGranted builds on it: it runs a task now, stores it until focus
 * is gained, or shows a failure toast. The private listener moves each focus change onto the main
 * thread, maps it to an AudioFocusResult through the config holder, and routes it to the loss,
 * gain, duck or restore handlers. Those handlers share the plain flags and delayedTask without
 * locking; only the callback list is synchronized.
 */
package cn.zenrevik.base.util

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.util.Log
import app.config2.AppConfigHolder
import app.display2.ToastUtils
import app.range.MathUtils
import player.PlayerManager
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.base.config.ContinuePlayFrom
import logging.Logger2

object AudioFocusHelper {

    /**
     * Set on loss and cleared when focus is gained or a request is granted; isFocusLostAndPaused
     * combines it with pauseByFocusChange.
     */
    private var isLostAudioFocus = false
    /**
     * True when a focus loss paused active playback or a delayed task is waiting; onGainAudioFocus
     * resumes only while it is true, then clears it.
     */
    private var pauseByFocusChange = false
    private var audioManager: AudioManager? = null
    private var focusChangeListener: KwOnAudioFocusChangeListener? = null

    /**
     * Rate restored after ducking and the upper bound for the ducked rate; nothing here changes
     * it, so it stays 1f.
     */
    private var resumeVolumeRate = 1f
    private var volumeLowered = false

    private val callbacks = ArrayList<AudioFocusCallback>()

    /**
     * Holds the task from a delayed focus request until focus is gained or the pending task is
     * cleared.
     */
    private var delayedTask: Runnable? = null

    init {
        Logger2.info("AudioFocusHelper", "init")
        // Looked up once, when the object is first used; if it is null, the pre-26 request path
        // reports failure.
        audioManager = KwApp.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager?
    }

    // Copies the callbacks so they can be invoked outside the lock
    private fun snapshotCallbacks(): Array<AudioFocusCallback>? = synchronized(callbacks) {
        if (callbacks.isEmpty()) null else callbacks.toTypedArray()
    }

    private fun dispatchCallbacks(action: (AudioFocusCallback) -> Unit) {
        // Returns early when no callbacks are registered; adds and removes made during dispatch
        // only affect later dispatches.
        val snapshot = snapshotCallbacks() ?: return
        for (cb in snapshot) {
            action(cb)
        }
    }

    private fun dispatchRequestedAudioFocus(result: Int) {
        Logger2.info("AudioFocusHelper", "[dispatchRequestedAudioFocus] status: $result")
        dispatchCallbacks { it.onRequestedAudioFocus(result) }
    }

    private fun lowerVolume() {
        val isPlayOrBuffer = KwPlayController.isPlayingOrBuffering()
        Logger2.info("AudioFocusHelper", "lowerVolume isPlayOrBuffer:$isPlayOrBuffer")
        // Ducks only while playing or buffering, so volumeLowered stays false otherwise and the
        // later restore is skipped.
        if (isPlayOrBuffer) {
            volumeLowered = true
            // Exceptions from the settings or the player are swallowed, and volumeLowered has
            // already been set by then.
            try {
                var v = PlayerManager.getSettingsStore().getLowerVolume()
                // A stored level of 0 or less becomes 0.3; a level above the restore rate is
                // capped just below it, e.g. 1.2 with rate 1.0 gives max(0, 0.9) = 0.9.
                if (v <= 0f) {
                    v = 0.3f
                }
                if (v > resumeVolumeRate) {
                    v = MathUtils.max(0f, resumeVolumeRate - 0.1f)
                }
                Logger2.info("AudioFocusHelper", "lowerVolume volume:$v resumePlayerTargetVolumeRate:$resumeVolumeRate")
                PlayerManager.getPlayControl().setPlayerVolumeRate(v)
            } catch (e: Exception) {
            }
        }
    }

    private fun canResumePlayback(): Boolean = true

    private fun onGainAudioFocus() {
        isLostAudioFocus = false
        Logger2.info("AudioFocusHelper", " onGainAudioFocus pauseByFocusChange $pauseByFocusChange")
        // Resumes only when the loss paused active playback; a pending delayed task takes the
        // place of continuePlay.
        if (pauseByFocusChange) {
            pauseByFocusChange = false
            if (canResumePlayback()) {
                val task = delayedTask
                if (task != null) {
                    Logger2.debug("AudioFocusHelper", "onGainAudioFocus execute delayed task")
                    // The task is cleared before it runs, so one that throws is not run again on a
                    // later gain.
                    clearDelayedFocusPlayTask("onGainAudioFocus")
                    AppConfigHolder.impl.getFocusState().setGranted(true)
                    try {
                        task.run()
                    } catch (e: Exception) {
                        Logger2.error("AudioFocusHelper", "onGainAudioFocus exec delayed task exception " + e.message)
                    }
                } else {
                    KwPlayController.continuePlay(ContinuePlayFrom.KW_PLAY_CONTROLLER_GAIN)
                }
            }
        }
        // Callbacks hear of every gain, whether or not playback was resumed.
        dispatchGainAudioFocus()
    }

    private fun onLostAudioFocus() {
        isLostAudioFocus = true
        val controller = KwPlayController
        val playing = controller.isPlayingOrBuffering()
        // A user pause wins and clears the flag, so a later gain does not restart playback; if it
        // is neither paused by the user nor playing, the earlier value is kept.
        if (controller.isPauseByUser()) {
            pauseByFocusChange = false
        } else if (playing) {
            pauseByFocusChange = true
        }
        Logger2.info("AudioFocusHelper", " onLostAudioFocus pauseByFocusChange:$pauseByFocusChange")
        // The player is told whether this pause was caused by the focus change.
        controller.pausePlayer(pauseByFocusChange)
        // playing was read before pausing, so callbacks learn the state at the moment focus was
        // lost.
        dispatchLostAudioFocus(playing)
    }

    fun addCallback(kwAudioFocusCallback: AudioFocusCallback) {
        synchronized(callbacks) { callbacks.add(kwAudioFocusCallback) }
    }

    fun removeCallback(kwAudioFocusCallback: AudioFocusCallback) {
        synchronized(callbacks) { callbacks.remove(kwAudioFocusCallback) }
    }

    private fun requestAudioFocus(): Int {
        Logger2.info("AudioFocusHelper", "[requestAudioFocus]")
        var status = AudioManager.AUDIOFOCUS_REQUEST_FAILED
        var listener = focusChangeListener
        // The listener is created once and reused, so every request registers the same instance.
        if (listener == null) {
            listener = KwOnAudioFocusChangeListener()
            focusChangeListener = listener
        }
        val focusListener = listener
        // On API 26 and later the config holder makes the request; older versions use the
        // stream-based call for music with full gain.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                status = AppConfigHolder.impl.requestAudioFocus(audioManager, focusListener)
            } catch (e: Exception) {
                Logger2.exception("AudioFocusHelper", "requestAudioFocus failed", e)
            }
        } else {
            try {
                status = audioManager?.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) ?: AudioManager.AUDIOFOCUS_REQUEST_FAILED
            } catch (e: Exception) {
                Logger2.exception("AudioFocusHelper", "requestAudioFocus failed", e)
            }
        }
        return status
    }

    fun requestFocus(): Int {
        dispatchBeforeRequestAudioFocus()
        // Stays 0, which is AUDIOFOCUS_REQUEST_FAILED, if anything in the request throws.
        var status = 0
        try {
            Logger2.info("AudioFocusHelper", "requestAudioFocus isLostAudioFocus: $isLostAudioFocus")
            status = requestAudioFocus()
            dispatchRequestedAudioFocus(status)
            // Failed or delayed results leave isLostAudioFocus unchanged.
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == status) {
                isLostAudioFocus = false
                AppConfigHolder.impl.getFocusState().setGranted(true)
            }
        } catch (th: Throwable) {
            Logger2.warn("AudioFocusHelper", "requestAudioFocus Throwable : " + Log.getStackTraceString(th))
        }
        return status
    }

    /**
     * Returns true when the task ran or was deferred, and false when focus was refused or the task
     * threw.
     */
    fun execAfterAudioFocusGranted(task: Runnable): Boolean {
        val status = requestFocus()
        val config = AppConfigHolder.impl
        if (config.isDelayedFocusSupported()) {
            // Focus will be granted later; the task runs once it is gained
            if (status == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
                Logger2.info("KwPlayController", "execAfterAudioFocusGranted delayed")
                // Marking the pause as focus-driven makes onGainAudioFocus run the stored task
                // instead of continuePlay.
                pauseByFocusChange = true
                delayedTask = task
                return true
            }
            // Any other status drops an older pending task, so it cannot run on a later gain after
            // this request.
            clearDelayedFocusPlayTask("execAfterAudioFocusGranted")
        }
        return if (status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            try {
                task.run()
                true
            } catch (e: Exception) {
                Logger2.error("KwPlayController", "onGainAudioFocus exec delayed task exception " + e.message)
                false
            }
        } else {
            // A delayed status without delayed-focus support also lands here and shows the failure
            // hint.
            val hint = config.getFocusFailedHint()
            ToastUtils.postShow(hint)
            false
        }
    }

    fun clearDelayedFocusPlayTask(from: String) {
        if (delayedTask != null) {
            Logger2.debug("KwPlayController", "clearDelayedFocusPlayTask delayed task from $from")
            delayedTask = null
        }
    }

    fun onLostAudioFocusTransient() {
        Logger2.info("AudioFocusHelper", "[onLostAudioFocusTransient]")
        dispatchCallbacks { it.onLostAudioFocusTransient() }
    }

    fun dispatchGainAudioFocus() {
        Logger2.info("AudioFocusHelper", "[dispatchGainAudioFocus]")
        dispatchCallbacks { it.onGainAudioFocus() }
    }

    fun dispatchLostAudioFocus(isLostWhenPlayingOrBuffering: Boolean) {
        Logger2.info("AudioFocusHelper", "[dispatchLostAudioFocus] - isLostWhenIsPlayingOrBuffering:$isLostWhenPlayingOrBuffering")
        dispatchCallbacks { it.onLostAudioFocus(isLostWhenPlayingOrBuffering) }
    }

    fun dispatchBeforeRequestAudioFocus() {
        Logger2.info("AudioFocusHelper", "[dispatchBeforeRequestAudioFocus]")
        dispatchCallbacks { it.onBeforeRequestAudioFocus() }
    }

    fun resumeVolumeIfLowered() {
        // Skips the restore when no duck happened, so the player rate is not touched needlessly.
        if (volumeLowered) {
            resumeVolume()
        }
    }

    private fun resumeVolume() {
        val isPlayOrBuffer = KwPlayController.isPlayingOrBuffering()
        Logger2.info("AudioFocusHelper", "resumeVolume isPlayOrBuffer:$isPlayOrBuffer resumePlayerTargetVolumeRate$resumeVolumeRate")
        // The flag is cleared even when not playing; in that case the player rate is left as it
        // is.
        volumeLowered = false
        if (isPlayOrBuffer) {
            try {
                PlayerManager.getPlayControl().setPlayerVolumeRate(resumeVolumeRate)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * True only when focus is gone and that loss paused active playback or a delayed task is
     * waiting.
     */
    fun isFocusLostAndPaused(): Boolean = isLostAudioFocus && pauseByFocusChange

    fun isAudioFocusLost(): Boolean = isLostAudioFocus

    /** Playback was started again by the app, so a later focus gain has no paused play to resume. */
    fun resetFocusPauseState() {
        pauseByFocusChange = false
    }

    private class KwOnAudioFocusChangeListener : AudioManager.OnAudioFocusChangeListener {

        override fun onAudioFocusChange(focusChange: Int) {
            // Handling runs on the main thread, which serializes these handlers' access to the
            // shared flags.
            MainThreadUtils.runOnMainThread {
                // The config holder decides which raw focus codes mean loss, duck or restore, so
                // this switch depends only on its mapping.
                val audioFocusResult = AppConfigHolder.impl.onAudioFocusChange(focusChange)
                Logger2.info("AudioFocusHelper", "m:onAudioFocusChange focusChange:$focusChange audioFocusResult:$audioFocusResult")
                when (audioFocusResult) {
                    AudioFocusResult.LOSS_AUDIO_FOCUS -> {
                        onLostAudioFocus()
                        return@runOnMainThread
                    }
                    // Volume is restored before gain handling, so playback that resumes here plays
                    // at the restore rate.
                    AudioFocusResult.GAIN_AUDIO_FOCUS_RESUME_VOLUME -> {
                        Logger2.info("AudioFocusHelper", "lowerVolumeByFocusChange:$volumeLowered")
                        if (volumeLowered) {
                            AudioFocusHelper.resumeVolume()
                        }
                        onGainAudioFocus()
                        return@runOnMainThread
                    }
                    AudioFocusResult.RESUME_VOLUME -> {
                        if (volumeLowered) {
                            AudioFocusHelper.resumeVolume()
                        }
                        return@runOnMainThread
                    }
                    AudioFocusResult.LOWER_VOLUME -> {
                        Logger2.info("AudioFocusHelper", "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK")
                        lowerVolume()
                        return@runOnMainThread
                    }
                    AudioFocusResult.LOSS_AUDIO_FOCUS_TRANSIENT -> {
                        AudioFocusHelper.onLostAudioFocusTransient()
                        return@runOnMainThread
                    }
                    else -> {
                        Logger2.info("AudioFocusHelper", "onAudioFocusChange audioFocusResult:$audioFocusResult")
                        return@runOnMainThread
                    }
                }
            }
        }
    }

    /**
     * Callbacks registered through addCallback; the before-request and transient-loss hooks
     * default to doing nothing.
     */
    interface AudioFocusCallback {
        fun onBeforeRequestAudioFocus() {}
        fun onGainAudioFocus()
        fun onLostAudioFocus(isLostWhenPlayingOrBuffering: Boolean)
        fun onLostAudioFocusTransient() {}
        fun onRequestedAudioFocus(result: Int)
    }
}
