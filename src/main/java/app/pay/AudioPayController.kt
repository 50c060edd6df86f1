/*
 * Plays a short voice tip through its own MediaPlayer while the current track fails the
 * playability checks, then hands control back to the player. Two paths lead there. playAudioTips
 * is limited by a frequency and a maximum count from the tips config. onTimingStatus with
 * "timeout" uses the pay rule config and, in the foreground, also triggers a pay click. The
 * voice-tip flag is mirrored into PlayerManager, and the completion, error, setup-failure and
 * 10000 timeout paths each clear it and may move to the next track.
 */
package app.pay

import android.media.AudioManager
import android.media.MediaPlayer
import app.allpay.AllPayAudioConfig
import app.stats3.StatReporter
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.thread.KwThreadPool
import cn.zenrevik.base.util.AppActivityManager
import cn.zenrevik.base.util.AudioFocusHelper
import cn.zenrevik.base.util.NumberUtils
import cn.zenrevik.pay.AllPayConfigUtils
import cn.zenrevik.pay.KwH5Config
import cn.zenrevik.pay.WebPayUtils
import cn.zenrevik.service.PlayProxy
import events.EventBus
import logging.Logger2
import player.PlayerManager

/**
 * 语音播放控制器
 */
class AudioPayController : BasePayController() {
    /**
     * Tips config read by playAudioTips; it is declared before the init block, so the value that
     * loadConfigData assigns there is not overwritten by this null initializer.
     */
    private var payTipsConfig: AllPayAudioConfig? = null
    /**
     * Counts the restricted tracks seen by onMusicChanged and serves as the dividend in the
     * frequency check; notifyStrategyChanged resets it to 0 or 1.
     */
    private var musicPlayNum = 0
    /**
     * Counts the tips played by playAudioTips since the last foreground change or strategy change,
     * and is compared against maxShowNum.
     */
    private var audioPlayNum = 0

    //是否正在播放语音
    private var isVoicePlaying = false
    /**
     * Set once the current tip has ended by completion, error or setup failure, so the timeout in
     * playVoiceTip does nothing for a tip that has already finished.
     */
    private var isVoiceCompleted = false
    val TAG = "AudioPayController"
    init {
        loadConfigData("init")
    }
    override fun getLogTag(): String = "AudioPayController"

    /**
     * Returns true only when the current track fails all of canPlayFluent, isRedSong,
     * isFreeDownload and isStar == 1. With checkStatus true the player must also be PLAYING; with
     * false that state check is skipped. When there is no current track the result is false.
     */
    private fun canPlayAudio(checkStatus: Boolean): Boolean {
        val music = PlayerManager.getInstance().currentMusic
        if (music != null) {
            Logger2.debug(
                TAG, "语音提示log VIP试听 canPlayAudio music:" + music.name + "," +
                        music.rid + "," +
                        music.canPlayFluent() + "," +
                        music.isRedSong + "," + music.isFreeDownload + "," + music.isStar + "," + PlayerManager.getInstance().status
            )
            if (!music.canPlayFluent() &&
                !music.isRedSong && !music.isFreeDownload &&
                music.isStar != 1 && (!checkStatus || PlayerManager.getInstance().status == PlayProxy.Status.PLAYING)
            ) {
                return true
            }
        }
        return false
    }

    /**
     * 语音提示播放完成后回调
     */
    private fun onVoiceTipFinished() {
        //取下一条歌曲
        Logger2.debug(TAG, "语音提示log VIP试听 completeVoiceTipPlay")
        tryToPlayNext()
    }

    /**
     * Picks audioUrl in the foreground and bgAudioUrl in the background, and pauses the main
     * player before the tip starts. The pay click part runs in the foreground whether or not a URL
     * was found.
     */
    private fun doPlayAudioTips() {
        Logger2.debug(TAG, "语音提示log VIP试听 doPlayAudioTips")
        if (!canPlayAudio(true)) {
            Logger2.warn(TAG, "语音提示log VIP试听 不能播放語音")
            return
        }

        val config = AllPayConfigUtils.getPayRuleConfig()
        if (config != null) {
            val isForeground = AppActivityManager.getInstance().isInForeground
            var audioUrl: String?
            if (isForeground) {
                audioUrl = config.audioUrl
            } else {
                audioUrl = config.bgAudioUrl
            }
            if (audioUrl != null && !audioUrl.isEmpty()) {
                Logger2.debug(TAG, "语音提示log VIP试听 doPlayAudioTips audioUrl:$audioUrl")
                PlayerManager.getInstance().pause()
                playVoiceTip(audioUrl)
                StatReporter.logBlockerClick("time_out_audio")
            } else {
                Logger2.debug(TAG, "语音提示log VIP试听 doPlayAudioTips audioUrl is empty")
            }
            if (isForeground) {
                var click = config.click
                if (click != null) {
                    WebPayUtils.handlePayClick(click, KwH5Config.FromSrc.PAY_MODE_TIMEOUT)
                    StatReporter.logPopupElem("time_out_intercept")
                    //隐藏支付界面
                    var hideTime = 0
                    // hideTime stays 0 unless autoHide is set, so with autoHide false or a
                    // hideTime of 0 nothing is scheduled; otherwise VoiceCompleteCallback closes
                    // the pay page once the hideTime wait has passed.
                    if (config.autoHide) {
                        hideTime = config.hideTime
                    }
                    if (hideTime > 0) {
                        EventBus.getInstance().subscribeWithCode(hideTime,VoiceCompleteCallback())
                    }
                }
            }
        } else {
            Logger2.debug(TAG, "doPlayAudioTips config is null")
        }
    }

    /**
     * Sets the playing flags first, so PlayerManager knows a tip is active before preparation
     * starts. Playback begins from the prepared listener after prepareAsync. Each ending path
     * releases the player on a pool thread, clears the flags and tries the next track.
     */
    private fun playVoiceTip(audioUrl: String) {
        Logger2.debug(TAG, "语音提示log VIP试听 playVoiceTip start audioUrl:$audioUrl")
        isVoicePlaying = true
        isVoiceCompleted = false
        PlayerManager.getInstance().setVoiceTipPlaying(isVoicePlaying)
        val player = MediaPlayer()
        player.setAudioStreamType(AudioManager.STREAM_MUSIC)
        try {
            player.setDataSource(audioUrl)
            player.setOnCompletionListener { p1: MediaPlayer ->
                Logger2.debug(TAG, "语音提示log VIP试听 playVoiceTip onCompletion")
                releaseMediaPlayerAsync(p1)
                p1.setOnCompletionListener(null)
                isVoiceCompleted = true
                isVoicePlaying = false
                PlayerManager.getInstance().setVoiceTipPlaying(isVoicePlaying)
                onVoiceTipFinished()
            }
            player.setOnErrorListener { p1: MediaPlayer?, p2: Int, p3: Int ->
                Logger2.debug(TAG, "语音提示log VIP试听 playVoiceTip onError")
                releaseMediaPlayerAsync(player)
                isVoiceCompleted = true
                isVoicePlaying = false
                PlayerManager.getInstance().setVoiceTipPlaying(isVoicePlaying)
                onVoiceTipFinished()
                // Returning true keeps MediaPlayer from also calling the completion listener, so the
                // player is released here.
                true
            }
            player.setOnPreparedListener { p1: MediaPlayer ->
                Logger2.debug(TAG, "语音提示log VIP试听 playVoiceTip onPrepared")
                p1.start() }
            player.prepareAsync()

            // Guards against a tip that neither completes nor errors. After the 10000 wait, if
            // isVoiceCompleted is still false, it releases the player and tries the next track
            // itself. It is registered only after prepareAsync, so a failure in setDataSource
            // never reaches it.
            EventBus.getInstance().subscribeWithCode(10000,object : EventBus.Callback() {
                override fun onTimeout() {
                    Logger2.debug(
                        TAG, "语音提示log VIP试听 playVoiceTip asyncRun voiceComplete:" + isVoiceCompleted
                    )
                    if (!isVoiceCompleted) {
                        releaseMediaPlayerAsync(player)
                        isVoiceCompleted = true
                        isVoicePlaying = false
                        PlayerManager.getInstance().setVoiceTipPlaying(isVoicePlaying)
                        tryToPlayNext()
                    }
                }
            })

        } catch (e: Exception) {
            // Covers a failure while setting up the player: the player is released and the next
            // track is tried directly, without going through onVoiceTipFinished.
            Logger2.debug(TAG, "语音提示log VIP试听 playVoiceTip IOException:$audioUrl")
            releaseMediaPlayerAsync(player)
            isVoicePlaying = false
            isVoiceCompleted = true
            PlayerManager.getInstance().setVoiceTipPlaying(isVoicePlaying)
            tryToPlayNext()
        }
    }

    /**
     * 异步释放 MediaPlayer
     */
    private fun releaseMediaPlayerAsync(mediaPlayer: MediaPlayer) {
        // The release runs as a task on KwThreadPool, so the calling callback returns without
        // waiting for it.
        KwThreadPool.executeNormal {
            Logger2.debug(TAG, "releaseMediaPlayer")
            mediaPlayer.release()
        }
    }

    /**
     * 如果满足条件尝试播放下一首
     */
    private fun tryToPlayNext() {
        // Does nothing while the main player is in PAUSE. Otherwise it advances with
        // KwPlayController.autoPlayNext, but only when AudioFocusHelper reports that focus is not
        // lost.
        val playState = PlayerManager.getInstance().status
        val isLossAudioFocus = AudioFocusHelper.isAudioFocusLost()
        Logger2.debug(
            TAG, "[tryToPlayNext] playState: $playState isLossAudioFocus $isLossAudioFocus"
        )
        if (playState == PlayProxy.Status.PAUSE) {
            return
        }
        if (!isLossAudioFocus) {
            //下一首
            KwPlayController.autoPlayNext()
        }
    }

    override fun loadConfigData(src: String) {
        Logger2.debug(TAG, "loadConfigData:$src")
        payTipsConfig = AllPayConfigUtils.getUserPayBase()
    }

    /**
     * Returns true only when a tip was started. The foreground branch reads the top-level config
     * fields, and the background branch reads backInfo and returns false when backInfo is null.
     * Both branches refuse an empty URL and a zero musicPlayNum. The canPlayAudio check here
     * ignores the player state.
     */
    fun playAudioTips(): Boolean {
        if (!canPlayAudio(false)) {
            Logger2.warn(TAG, "playAudioTips can not play audio")
            return false
        }
        val config = payTipsConfig
        if (config != null) {
            var playResult = false
            if (AppActivityManager.getInstance().isInForeground) {
                val maxShowNum = config.maxShowNum
                val frequency = config.frequency
                val audioUrl = config.audioUrl
                if (audioUrl == null || audioUrl.isEmpty()) {
                    Logger2.info(TAG, "playAudioTips audioUrl is empty")
                    return false
                }
                if (musicPlayNum == 0) {
                    Logger2.warn(TAG, "playAudioTips musicPlayNum is 0")
                    return false
                }
                Logger2.info(
                    TAG,
                    "playAudioTips audioPlayNum:" + audioPlayNum + ",frequency:" + frequency + ",maxShowNum:" + maxShowNum + ".musicPlayNum:" + musicPlayNum
                )
                //播放音乐总数可被频次整除
                val last = NumberUtils.safeModInt(musicPlayNum , frequency)
                // With frequency 3 and maxShowNum 2, tips play at musicPlayNum 3 and 6, raising
                // audioPlayNum to 1 and then 2. At 9 the cap blocks the tip until audioPlayNum is
                // reset.
                if (last == 0 && audioPlayNum < maxShowNum) {
                    audioPlayNum++
                    Logger2.info(TAG, "notifyRealPlay play audio")
                    playVoiceTip(audioUrl)
                    playResult = true
                    StatReporter.logBlockerClick("audioConfig")
                } else {
                    playResult = false
                    Logger2.info(TAG, "notifyRealPlay play audio 频次不满足")
                }
            } else {
                val backInfo = config.backInfo
                if (backInfo != null) {
                    val maxShowNum = backInfo.maxShowNum
                    val frequency = backInfo.frequency
                    val audioUrl = backInfo.audioUrl
                    if (audioUrl == null || audioUrl.isEmpty()) {
                        Logger2.info(TAG, "notifyRealPlay audioUrl is empty")
                        return false
                    }
                    if (musicPlayNum == 0) {
                        Logger2.warn(TAG, "playAudioTips musicPlayNum is 0")
                        return false
                    }
                    Logger2.info(
                        TAG,
                        "playAudioTips udioPlayNum:" + audioPlayNum + ",frequency:" + frequency + ",maxShowNum:" + maxShowNum
                    )
                    //播放音乐总数可被频次整除
                    val last = NumberUtils.safeModInt(musicPlayNum, frequency)
                    // Same check as the foreground branch, but no StatReporter event is logged
                    // here.
                    if (last == 0 && audioPlayNum < maxShowNum) {
                        audioPlayNum++
                        Logger2.info(TAG, "notifyRealPlay play audio")
                        playVoiceTip(audioUrl)
                        playResult = true
                    } else {
                        playResult = false
                    }
                }
            }
            return playResult
        }
        return false
    }

    /**
     * Only audioPlayNum is reset, so musicPlayNum keeps counting across foreground changes.
     */
    override fun onAppForegroundChanged(foreground: Boolean) {
        Logger2.debug(TAG, "notifyForeground:$foreground,前后台变化充值 musicPlayNum")
        audioPlayNum = 0
    }

    /**
     * Counts a track only when it is restricted and isVip returns false; unlike canPlayAudio, this
     * check does not look at isStar.
     */
    override fun onMusicChanged(music: Music?) {
        if (music != null
            && !music.canPlayFluent()
            && !music.isRedSong
            && !music.isFreeDownload
            && !isVip()
        ) {
            musicPlayNum++
            Logger2.debug(TAG, "notifyRealPlay music:" + music.name + ",musicPlayNum:" + musicPlayNum)
        }
    }

    /**
     * musicPlayNum becomes 0 for a playable current track and 1 for a restricted one, so a
     * restricted track counts as the first. With frequency 1, the next playAudioTips call can then
     * pass the frequency check at once. With no current track, musicPlayNum is left as it is.
     */
    override fun notifyStrategyChanged() {
        Logger2.debug(TAG, "notifyStrategyChanged")
        val music = PlayerManager.getInstance().currentMusic
        if (music != null) {
            val canPlay = (music.canPlayFluent()
                    || music.isRedSong
                    || music.isFreeDownload
                    || isVip())
            musicPlayNum = if (canPlay) 0  else 1
        }
        audioPlayNum = 0
        loadConfigData("notifyStrategyChanged")
    }

    override fun onTimingStatus(msg: String) {
        Logger2.debug(TAG, "语音提示log VIP试听 notifyTimeStatusChanged msg:$msg")
        if ("timeout" == msg) {
            doPlayAudioTips()
        }
    }

    override fun notifySkinChanged() {
    }

    /**
     * Scheduled from doPlayAudioTips with hideTime; when the timeout fires it closes the web pay
     * activity.
     */
    class VoiceCompleteCallback : EventBus.Callback() {
        override fun onTimeout() {
            WebPayUtils.closeWebPayActivity()
        }
    }
}
