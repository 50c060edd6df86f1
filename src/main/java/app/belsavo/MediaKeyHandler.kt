/*
 * Turns hardware media keys and command strings into playback actions. handleKeyCode maps a
 * KeyEvent code to a command name and passes it to handleKeyCommand with the FANGCONTROL source.
 * handleKeyCommand drops the request when context or command is null, when a FANGCONTROL request
 * comes while the config's focus check is on and audio focus is lost and paused, or when no play
 * controller exists, then dispatches by name to play-mode changes, track skips, play, pause, stop
 * and mute. sendKeyCode broadcasts the command as an intent extra instead. Toasts appear only
 * while the app is in the foreground.
 */
package app.belsavo

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import app.config2.AppConfigHolder
import app.display2.ToastUtils
import logging.Logger2
import player.PlayerManager
import cn.zenrevik.autolite.media.Execution
import cn.zenrevik.autolite.media.KwCarPlay
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.base.config.ContinuePlayFrom
import cn.zenrevik.base.util.AppActivityManager
import cn.zenrevik.base.util.AudioFocusHelper
import cn.zenrevik.service.PlayProxy
import cn.zenrevik.unkeep.base.bean.PlayFrom

/**
 * 媒体透传控制键值
 */
object MediaKeyHandler {
    /**
     * In order: single-track repeat, sequential, loop, shuffle.
     */
    private val playModeNames = arrayOf("单曲循环", "顺序播放", "循环播放", "随机播放")

    /**
     * 展示播放模式切换 Toast，仅当应用在前台时才显示.
     */
    private fun showPlayModeToast(index: Int) {
        if (!AppActivityManager.getInstance().isInForeground) return
        // Indexes outside 0..3 show nothing instead of throwing.
        val modeName = playModeNames.getOrNull(index) ?: return
        ToastUtils.postShow(modeName)
    }

    /** 展示通用 Toast，仅当应用在前台时才显示. */
    private fun showToast(message: String) {
        if (!AppActivityManager.getInstance().isInForeground) return
        ToastUtils.postShow(message)
    }


    /**
     * Key codes keyCodeToCommand does not know give null, which handleKeyCommand logs and drops.
     */
    fun handleKeyCode(context: Context, keyCode: Int) {
        val keyCommand = keyCodeToCommand(keyCode)
        handleKeyCommand(context, keyCommand, PlayFrom.FANGCONTROL.value)
    }

    fun handleKeyCommand(context: Context?, keyCommand: String?, playFrom: Int) {
        if (context == null) {
            Logger2.warn("KwMediaCenter", "[handleKeyCommand] context is null, cancel")
            return
        }

        if (keyCommand == null) {
            Logger2.warn("KwMediaCenter", "[handleKeyCommand] handleKeyCommand is null, cancel")
            return
        }

        // Only FANGCONTROL requests face the focus check; other sources pass straight on.
        if (playFrom == PlayFrom.FANGCONTROL.value && AppConfigHolder.impl.isFangControlFocusCheckEnabled() && AudioFocusHelper.isFocusLostAndPaused()) {
            Logger2.warn("KwMediaCenter", "[handleKeyCommand] lost audio focus, ignore fang control. keyCommand: $keyCommand")
            return
        }

        val pc = PlayerManager.getPlayControl()
        if (pc == null) {
            Logger2.warn("KwMediaCenter", "[handleKeyCommand] playControl is null, cancel")
            return
        }

        // A command that matches no branch below is logged here and then does nothing.
        Logger2.info("KwMediaCenter", "[handleKeyCommand] keyCommand: $keyCommand, playFrom: $playFrom")
        if ("MEDIA_CIRCLE" == keyCommand) {
            // 判断当前的播放列表是否支持设置播放模式
            if (!KwPlayController.isNowPlayListSupportPlayMode()) {
                showToast("当前不支持设置播放模式")
                return
            }
            // The mode given to setPlayMode is also the position in playModeNames, so the toast
            // names the mode just set. Keep the branches and the array in step.
            pc.setPlayMode(2)
            showPlayModeToast(2)
        } else if ("MEDIA_ONE" == keyCommand) {
            // 判断当前的播放列表是否支持设置播放模式
            if (!KwPlayController.isNowPlayListSupportPlayMode()) {
                showToast("当前不支持设置播放模式")
                return
            }
            pc.setPlayMode(0)
            showPlayModeToast(0)
        } else if ("MEDIA_ORDER" == keyCommand) {
            // 判断当前的播放列表是否支持设置播放模式
            if (!KwPlayController.isNowPlayListSupportPlayMode()) {
                showToast("当前不支持设置播放模式")
                return
            }
            pc.setPlayMode(1)
            showPlayModeToast(1)
        } else if ("MEDIA_RANDOM" == keyCommand) {
            // 判断当前的播放列表是否支持设置播放模式
            if (!KwPlayController.isNowPlayListSupportPlayMode()) {
                showToast("当前不支持设置播放模式")
                return
            }
            pc.setPlayMode(3)
            showPlayModeToast(3)
        } else if ("MEDIA_PRE" == keyCommand) {
            // Skipping forward or back marks car play inactive before switching track.
            KwCarPlay.setCarPlayActive(false)
          sendExecution(context, Execution.PLAYPRE)
            KwPlayController.playPreviousFrom(playFrom)
        } else if ("MEDIA_NEXT" == keyCommand) {
            KwCarPlay.setCarPlayActive(false)
            sendExecution(context, Execution.PLAYNEXT)
            KwPlayController.playNext(playFrom)
        } else if ("MEDIA_PLAY" == keyCommand) {
          sendExecution(context, Execution.PLAY)
            KwCarPlay.setCarPlayActive(false)
            // The source constant tells this resume apart from the one in MEDIA_PLAY_PAUSE.
            KwPlayController.continuePlay(ContinuePlayFrom.KW_CAR_PLAY_MEDIA_PLAY)
        } else if ("MEDIA_PAUSE" == keyCommand) {
          sendExecution(context, Execution.PAUSE)
            KwPlayController.pauseWithTip()
            Logger2.notice("KwMediaCenter", " media pause is received!")
            // Pause and stop mark car play active, while play and skip mark it inactive.
            KwCarPlay.setCarPlayActive(true)
        } else if ("MEDIA_STOP" == keyCommand) {
            sendExecution(context, Execution.STOP)
            // Stop pauses with a tip first, then calls stop.
            val kpc = KwPlayController
            kpc.pauseWithTip()
            kpc.stop()
            Logger2.notice("KwMediaCenter", " media stop is received!")
            KwCarPlay.setCarPlayActive(true)
        } else if ("MEDIA_MUTE" == keyCommand) {
            // Flips the current mute state, so two presses restore it.
            pc.setMute(!pc.isMute())
        } else if ("MEDIA_PLAY_PAUSE" == keyCommand) {
            val state = pc.getStatus()
            // Only PAUSE and STOP resume; every other status pauses.
            if (PlayProxy.Status.PAUSE == state || PlayProxy.Status.STOP == state) {
                // 恢复播放
                KwPlayController.continuePlay(ContinuePlayFrom.KW_CAR_PLAY_MEDIA_PLAY_PAUSE)
                KwCarPlay.setCarPlayActive(false)

            } else {
                KwPlayController.pauseWithTip()
                Logger2.debug("KwMediaCenter", "MEDIA_PLAY_PAUSE isReceiverPause, state $state")
                KwCarPlay.setCarPlayActive(true)
            }
        }
    }

    /**
     * The command may be null for unknown codes and is still sent; the flag extra marks the
     * broadcast as coming from a hardware button.
     */
    fun sendKeyCode(context: Context, keyCode: Int) {
        val command = keyCodeToCommand(keyCode)
        Logger2.info("KwMediaCenter", "[send] keyCode = $keyCode, command = $command")
        val intent = Intent("cn.zenrevik.autolite.action.MEDIA_BUTTON").putExtra("EXTRA", command).putExtra("Hardware_MediaButton", true)
        context.sendBroadcast(intent)
    }

    private fun keyCodeToCommand(keyCode: Int): String? {
        when (keyCode) {
            KeyEvent.KEYCODE_MEDIA_STOP -> return "MEDIA_STOP"
            KeyEvent.KEYCODE_MEDIA_NEXT -> return "MEDIA_NEXT"
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> return "MEDIA_PRE"
            KeyEvent.KEYCODE_MUTE -> return "MEDIA_MUTE"
            KeyEvent.KEYCODE_MEDIA_PAUSE -> return "MEDIA_PAUSE"
            KeyEvent.KEYCODE_MEDIA_PLAY -> return "MEDIA_PLAY"
            // The headset hook maps to the toggle, so a single headset button plays and pauses.
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK -> return "MEDIA_PLAY_PAUSE"
            else -> return null
        }
    }

    private fun sendExecution(context: Context?, execution: Execution?) {
    }
}
