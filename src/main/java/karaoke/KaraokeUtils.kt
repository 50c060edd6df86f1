/*
 * Keeps karaoke trial counters, a repeating tick timer and saved volume levels, all driven by
 * listeners that the object registers on an EventBus when it is first initialized. When a track is
 * prepared, the timer starts only for play type 3 with a positive trial duration, and the vocal
 * and accompaniment volumes are adjusted. A failed play, a score change or a logout stops the
 * timer. Once the ticks pass trialDuration, the timer stops and a KaraokeTimeoutTask goes to the
 * PLAY_CONTROL bus. trialDuration starts at 0, so setKaraokeInfo must give a positive duration
 * before a track is prepared, or no timer runs.
 */
package karaoke

import player.PlayerManager
import app.listener2.NoOpUserListener
import app.listener2.NoOpVipListener
import app.listener2.NoOpKaraokeListener
import app.observer.KaraokeListener as PlayControlListener
import app.observer.VipListListener
import app.user.UserInfoHelper
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.util.LoopTimer
import cn.zenrevik.service.PlayDelegate
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc
import events.EventBus
import events.EventKind
import logging.Logger2

object KaraokeUtils {

    @JvmStatic
    var isKaraokeActiveValue: Boolean
        get() = isKaraokeActive
        set(value) {
            isKaraokeActive = value
        }
    private var isKaraokeActive: Boolean = false

    val maxVolume: Float = 1.0f
    val fullVolume: Float = 1.0f
    /**
     * This is the floor that checkNeedChangeVocal sets on the muted side of a track that lacks
     * support for that mode.
     */
    val minVolume: Float = 0.2f
    val defaultCount: Int = 0
    val tag: String = "KaraokeUtils"

    private var useNum:Int = 0
    private var vipNum:Int = 0
    /**
     * The timer compares timerTicks against this on each tick; zero or negative makes startTimer
     * return early.
     */
    private var trialDuration:Int = 0
    /**
     * This is built once, on the first qualifying startTimer, and reused for every later track.
     */
    private var timer: LoopTimer? = null
    private var timerTicks: Int = 0

    /**
     * -1.0f means nothing is saved; any other value makes checkNeedChangeVocal try a restore.
     */
    private var savedVocal = -1.0f
    private var savedAcc = -1.0f

    /**
     * The checks run in order and the first failure returns false, so with karaoke closed even a
     * null music logs "not open".
     */
    @JvmStatic
    fun canPrefetchKaraokeMusic(music: Music?): Boolean {
        if(!PlayerManager.getInstance().isKaraokeOpen()){
            Logger2.info(tag,"canPrefetchKaraokeMusic false not open")
            return false
        }
        if(!UserInfoHelper.isPartnerUser()){
            Logger2.info(tag,"canPrefetchKaraokeMusic false not superVip")
            return false
        }
        if(music == null){
            return  false
        }
        return music.hasLimitResource()
    }

    /**
     * 监听播放状态变更
     */
    private val playControlListener = object : NoOpKaraokeListener() {
        override fun onPrepare() {
        }

        override fun onMusicChanged(music: Music?) {
        }

        override fun onBuffering() {
        }

        // startTimer resets timerTicks, so each prepared track gets a fresh trial window before
        // the volume check runs.
        override fun onMusicPrepared(music: Music?) {
            startTimer()
            checkNeedChangeVocal(music)
        }

        override fun onPlayStart() {

        }

        override fun onPlayResult(success: Boolean, src: String) {

        }

        override fun onPlayPause() {

        }

        override fun onPlayStop() {

        }

        override fun onPlayEnd() {

        }

        // This stops the timer but leaves timerTicks as they are; the next prepared track resets
        // them.
        override fun onPlayFailed(code: PlayDelegate.ErrorCode?) {
            stopTimer("IPlayControlObserver_PlayFailed")
        }

        override fun onPlayReset() {

        }

        override fun onSeekChanged(from: Int, to: Int) {

        }

        override fun onModeChanged(mode: Int) {

        }

        override fun onMusicStatusChanged(music: Music?, isAdd: Boolean) {

        }

        override fun onPitchChanged(pitch: Float) {

        }
        override fun onKaraokeSettingChanged(max: Float, min: Float, src: KaraokeSettingSrc) {
            Logger2.debug(tag,"IPlayControlObserver_ChangeVocalAndAcc:$max,$min")
        }

        override fun onLoopChanged(loop: Boolean) {
        }

        override fun onSpectrumUpdate(left: DoubleArray?, right: DoubleArray?) {
        }

        override fun onMusicNext(music: Music?) {

        }

        override fun onQueueChanged() {

        }

        override fun onVolumeChanged(value: Float) {
            Logger2.debug(tag,"IPlayControlObserver_ChangeRubberBandPitch:$value,$value")
        }

        override fun onPositionChanged(position: Int) {
        }

        override fun onResume() {
        }

        override fun onKaraokeScoreChanged(music: Music?, score: Int) {
            stopTimer("IPlayControlObserver_ReadyPlay")
        }
    }

    /**
     * 退出帐号告知伴唱结束.
     */
    private val logoutListener = object : NoOpUserListener() {
        // Any logout, successful or not, clears the counters and stops the timer.
        override fun onLogout(success: Boolean, msg: String?, logoutType: Int) {
            releaseState("logout")
        }
    }

    private val karaokeEndListener: VipListListener = object : NoOpVipListener() {

        override fun onVipListRefresh() {
        }
    }

    /**
     * This runs once, on the first access to KaraokeUtils, so no events are received before
     * something touches the object.
     */
    init {
        EventBus.getInstance().addListener(EventKind.PLAY_CONTROL, playControlListener)
        EventBus.getInstance().addListener(EventKind.USER, logoutListener)
        EventBus.getInstance().addListener(EventKind.VIP, karaokeEndListener)
    }

    /**
     * 试用时长用完后通知播放观察者
     */
    class KaraokeTimeoutTask: EventBus.TypedCallback<PlayControlListener>() {
        /**
         * The listener must already be set on the callback when the bus calls it, because !!
         * throws otherwise.
         */
        override fun call() {
            listener!!.onQueueChanged()
        }
    }

    /**
     * Because trialDuration drops to 0, startTimer does nothing until setKaraokeInfo is called
     * again.
     */
    private fun releaseState(src: String) {
        Logger2.debug(tag, "release src: $src")
        useNum = 0
        vipNum = 0
        trialDuration = 0
        stopTimer("release")
    }

    @JvmStatic
    fun setKaraokeInfo(cnt: Int, vipcnt: Int, duration: Int) {
        Logger2.debug(tag,"setKaraokeInfo useNum:$cnt,useNum:$vipcnt")
        useNum = cnt
        vipNum = vipcnt
        trialDuration = duration
    }

    private fun startTimer() {
        Logger2.debug(tag,"startTimer")
        // The return comes before timerTicks is reset, so a zero duration leaves the old tick
        // count untouched.
        if (trialDuration <= 0) {
            Logger2.debug(tag,"startTimer 试用时长为0")
            return
        }
        timerTicks = 0
        val curMusic = PlayerManager.getInstance().getCurrentMusic();
        if(curMusic == null){
            Logger2.info(tag,"startTimer music null")
        }else {
            Logger2.debug(tag,"startTimer musicPlayType${curMusic.musicPlayType}")
            // Other play types neither create nor start the timer, and any existing timer is left
            // in its current state.
            if(curMusic.musicPlayType == 3){
                if(timer == null){
                    timer = LoopTimer {
                        timerTicks++
                        // 试用时长用完后停止计时并通知观察者
                        if (timerTicks > trialDuration) {
                            stopTimer("timer : $timerTicks")
                            EventBus.getInstance().subscribe(EventKind.PLAY_CONTROL, KaraokeTimeoutTask())
                        }
                    }
                }
                timer?.start(1000)
            }
        }
    }

    /**
     * The instance is kept, so a later startTimer can restart it with start(1000).
     */
    private fun stopTimer(src: String) {
        Logger2.debug(tag,"stopTimer src: $src")
        if (timer != null) {
            timer!!.stop()
        }
    }

    /**
     * Nothing happens unless the music is non-null and karaoke is playing, and the volumes are
     * read once as index 0 vocal and index 1 accompaniment.
     */
    fun checkNeedChangeVocal(music: Music?) {
        if (music == null) {
            return
        }

        if(PlayerManager.getInstance().isKaraokePlaying()){
            val volumes = PlayerManager.getInstance().getKaraokeVolumes()
            val vocal = volumes[0]
            val acc = volumes[1]
            val supportOnlyVocal = music.isSupportMute
            val supportOnlyAcc = music.isSupportOnlyVocal
            Logger2.debug(tag,"checkNeedChangeVocal playKaraoke vocal:$vocal,acc:$acc,supportOnlyVocal:$supportOnlyVocal,supportOnlyAcc:$supportOnlyAcc")
            // For example, with volumes [0.0, 0.8] and isSupportOnlyVocal false, savedVocal
            // becomes 0.0 and setKaraokeParams gets (0.8, 0.2, ACC_NOW_SUPPORT).
            if (vocal == 0.0f) {//关闭人声
                //不支持纯伴奏时记下人声音量，并把人声调到最小音量
                if (!supportOnlyAcc) {
                    Logger2.debug(tag,"checkNeedChangeVocal 不支持纯伴奏")
                    savedVocal = vocal
                    PlayerManager.getInstance().setKaraokeParams(acc, minVolume, KaraokeSettingSrc.ACC_NOW_SUPPORT)
                }
            } else if (acc == 0.0f) {//关闭伴奏
                if (!supportOnlyVocal) { //不支持纯人声时记下伴奏音量，并把伴奏调到最小音量
                    Logger2.debug(tag,"checkNeedChangeVocal 不支持纯人声")
                    savedAcc = acc
                    PlayerManager.getInstance().setKaraokeParams(minVolume, vocal, KaraokeSettingSrc.VOCAL_NOT_SUPPORT)
                }
            }

            // 放开支持了，就恢复之前的音量
            if (savedVocal != -1.0f) {
                if (music.isSupportOnlyVocal) {//支持纯伴奏后，恢复之前保存的人声音量
                    Logger2.debug(tag,"checkNeedChangeVocal 恢复纯伴奏")
                    PlayerManager.getInstance().setKaraokeParams(acc, savedVocal, KaraokeSettingSrc.RESTORE_VOCAL)
                    savedVocal = -1.0f
                }
            } else if (savedAcc != -1.0f) {
                if (music.isSupportMute) {//支持纯人声后，恢复之前保存的伴奏音量
                    Logger2.debug(tag,"checkNeedChangeVocal 恢复纯人声")
                    PlayerManager.getInstance().setKaraokeParams(savedAcc, vocal, KaraokeSettingSrc.RESTORE_ACC)
                    savedAcc = -1.0f
                }
            }
        }
    }

    /**
     * After this, the next checkNeedChangeVocal will not restore any earlier volume.
     */
    fun resetLastVocal() {
        Logger2.debug(tag,"resetLastVocal")
        savedVocal = -1.0f
        savedAcc = -1.0f
    }

}
