/*
 * Connects the app with a car head unit through broadcasts. init registers the two receivers,
 * announces entry, hooks audio-focus changes and starts turning each playing-music update into a
 * status broadcast. release unregisters the receivers, announces exit and sets released; after
 * that, status broadcasts report state 3 and player-mode broadcasts stop. handleCarPlay routes
 * incoming intents, and the send methods push out login, failure and focus events. The setters
 * store login status, play source and message id, which later broadcasts read.
 */
package cn.zenrevik.autolite.media

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import app.audio.focus.AudioFocusAdapter
import app.deeplink.PageOperations
import app.display2.FavoriteManager
import app.play3.MiddlewareDispatcher
import app.playback2.PlayStateManager
import app.playback2.PlayingMusicState
import app.user.UserInfoHelper
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.carplay.CarPlayReceiver
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.util.AudioFocusHelper
import cn.zenrevik.base.util.StringUtils
import cn.zenrevik.service.PlayProxy
import cn.zenrevik.unkeep.base.bean.PlayFrom
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import logging.Logger2

/**
 * 车机入口
 */
object KwCarPlay {
    private const val TAG = "KwCarPlay"

    /**
     * release sets this flag and init clears it. Status and player-mode broadcasts read it.
     */
    private var released = false
    @Volatile
    private var carPlayActive = false
    /**
     * This id is attached to status broadcasts only when it is non-empty.
     */
    private var msgId: String? = null
    private var mediaReceiver: KwMediaReceiver? = null
    private var carPlayReceiver: CarPlayReceiver? = null
    /**
     * sendLogoutBroadcast reports this value, and only setLoginStatus changes it.
     */
    private var loginStatus: Int = 0
    private var playFrom: PlayFrom = PlayFrom.OTHER
    /**
     * This holds the last summary sent by sendPlayerStatusBroadcast and is used to skip identical
     * repeats.
     */
    private var lastStatus = ""

    /**
     * The scope runs on the main dispatcher, so flow collection and the status broadcasts it
     * triggers run on the main thread.
     */
    private val scope = MainScope()
    private var statusJob: Job? = null

    private val audioFocusListener = object : AudioFocusAdapter() {
        override fun updatePlayState(isPlay: Boolean) {
            // Playing maps to 1 and anything else to 2. play_mv is always false for this path.
            val state = if (isPlay) 1 else 2
            sendAudioFocusBroadcast(KwApp.getAppContext(), state, false)
        }
    }

    /**
     * 处理 Intent。
     */
    fun handleCarPlay(intent: Intent?): Boolean {
        if (intent == null) return false
        // One action goes to MiddlewareDispatcher, whose result is returned. Page actions are
        // dispatched and always count as handled. Anything else returns false.
        val kwCarAction = intent.action
        Logger2.debug(TAG, "[handleCarPlay] action: $kwCarAction")
        if ("cn.zenrevik.kwmusicauto.action.lite" == kwCarAction) {
            return MiddlewareDispatcher.instance.dispatch(intent.extras)
        }
        if (PageOperations.isPageAction(kwCarAction)) {
            PageOperations.dispatch(intent.extras)
            return true
        }
        return false
    }

    //=================================接收车机操作的广播、发送车机监听的广播=================================

    fun init(context: Context?) {
        if (context == null) {
            Logger2.error(TAG, "[init] unexpected null context in init")
            return
        }
        Logger2.info(TAG, "[init]")
        // init may run again after release. The null checks in the register methods stop a
        // receiver that is still held from being registered twice.
        released = false
        registerMediaReceiver(context)
        registerCarPlayReceiver(context)
        sendEnterBroadcast()
        AudioFocusHelper.addCallback(audioFocusListener)
        // The old job is cancelled first so that repeated init calls leave a single collector.
        // collectLatest drops an unfinished update when a newer one arrives.
        statusJob?.cancel()
        statusJob = scope.launch {
            PlayStateManager.playingMusicFlow.collectLatest { sendPlayerStatusBroadcast(it) }
        }
    }

    private fun registerMediaReceiver(context: Context) {
        if (mediaReceiver != null) return
        val intentFilter = IntentFilter()
        intentFilter.addAction("cn.zenrevik.autolite.action.MEDIA_BUTTON")
        intentFilter.addAction("cn.zenrevik.autolite.action.SET_FAVORITE_MUSIC")
        intentFilter.addAction("cn.zenrevik.kwmusicauto.action.SEARCH_MUSIC")
        intentFilter.addAction("cn.zenrevik.kwmusicauto.action.JUMP")
        intentFilter.addAction(PageOperations.getActionName())
        val receiver = KwMediaReceiver()
        // On Android 14 and later, apps targeting it must pass an export flag when registering a
        // receiver for non-system broadcasts, or registerReceiver throws. Exported lets broadcasts
        // from other apps reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(receiver, intentFilter)
        }
        mediaReceiver = receiver
        Logger2.info(TAG, "registerKuwoMediaReceiver")
    }

    private fun registerCarPlayReceiver(context: Context) {
        if (carPlayReceiver != null) return
        val intentFilter = IntentFilter()
        intentFilter.addAction("cn.zenrevik.kwmusicauto.action.lite.carplay")
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED)
        val receiver = CarPlayReceiver()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(receiver, intentFilter)
        }
        carPlayReceiver = receiver
        Logger2.info(TAG, "[registerCarPlayReceiver]")
    }

    //发送车机广播================================================

    fun release(context: Context?) {
        // With a null context, the receivers stay registered and their fields stay set. The exit
        // broadcast, callback removal and released flag still take effect.
        Logger2.warn(TAG, "[release] context: $context")
        if (context != null) {
            unregisterMediaReceiver(context)
            unregisterCarPlayReceiver(context)
        }
        sendExitBroadcast()
        AudioFocusHelper.removeCallback(audioFocusListener)
        released = true
    }

    private fun unregisterMediaReceiver(context: Context) {
        // The field is cleared afterwards so the next init registers a new receiver.
        mediaReceiver?.let { context.unregisterReceiver(it) }
        mediaReceiver = null
    }

    private fun unregisterCarPlayReceiver(context: Context) {
        carPlayReceiver?.let { context.unregisterReceiver(it) }
        carPlayReceiver = null
    }

    fun notifyLoginResult(ret: Boolean, msg: String, retErrorType: String) {
        // While a login is pending, only success is forwarded and failures are dropped. Otherwise
        // the result is reported either way.
        if (UserInfoHelper.isLoginPending()) {
            if (ret) {
                sendLoginStatus(true, StringUtils.parseIntOrZero(retErrorType), msg)
            }
        } else {
            sendLoginStatus(ret, StringUtils.parseIntOrZero(retErrorType), msg)
        }
    }

    /**
     * Unlike the player-mode and status broadcasts, this sends even after release.
     */
    fun sendAudioFocusBroadcast(context: Context, audioFocus: Int, play_mv: Boolean) {
        val playAudioFoucusIntent = Intent("cn.zenrevik.autolite.action.AUDIOFOCUS")
        playAudioFoucusIntent.putExtra("play_client_audio_focus_state", audioFocus)
        playAudioFoucusIntent.putExtra("play_client_play_mv", play_mv)
        context.sendBroadcast(playAudioFoucusIntent)
    }

    fun sendPlayerModeBroadcast(type: Int) {
        if (released) return
        val openIntent = Intent("cn.zenrevik.autolite.action.PLAYER_MODE")
        openIntent.putExtra("PLAYERMODE", type)
        KwApp.getAppContext().sendBroadcast(openIntent)
    }

    fun sendPlayerStatusBroadcast(musicState: PlayingMusicState) {
        var status: Int
        val curMusic = musicState.music
        if (curMusic == null) {
            Logger2.warn(TAG, "[sendPlayerStatusBroadcast] error currentMusic is null")
            return
        }
        val playStatus = musicState.playStatus
        if (!released) {
            // PLAYING maps to 1, BUFFERING to 2, STOP to 4 and INIT to 0. Any other status, or any
            // status after release, maps to 3.
            status = when (playStatus) {
                PlayProxy.Status.PLAYING -> 1
                PlayProxy.Status.STOP -> 4
                PlayProxy.Status.BUFFERING -> 2
                PlayProxy.Status.INIT -> 0
                else -> 3
            }
        } else {
            status = 3
        }
        val mName = curMusic.name
        if (mName == null) {
            Logger2.error(TAG, "[sendPlayerStatusBroadcast] PlayState App mName is null")
            return
        }
        val mArtist = curMusic.artist
        val isFav = FavoriteManager.isFavorite(curMusic)
        val mAlbum = curMusic.album
        val mRID = curMusic.rid
        val msg =
            "status: $status name: $mName artist: $mArtist album: $mAlbum isFavorite：$isFav"
        // The summary leaves out rid, play source and msgId, so a change only in those values is
        // not rebroadcast.
        if (msg == lastStatus) {
            return
        }
        Logger2.debug(TAG, "[sendPlayerStatusBroadcast] $msg")
        lastStatus = msg
        val playerStateIntent = Intent("cn.zenrevik.autolite.action.PLAYER_STATUS")
            .putExtra("PLAYERSTATUS", status)
            .putExtra("play_music_name", mName)
            .putExtra("play_music_artist", mArtist)
            .putExtra("play_music_album", mAlbum)
            .putExtra("play_music_rid", mRID)
            .putExtra("play_music_collect_state", isFav)
            .putExtra("PLAYFROM", playFrom.value)
        msgId?.let { mid ->
            if (mid.isNotEmpty()) playerStateIntent.putExtra("msgId", mid)
        }
        KwApp.getAppContext().sendBroadcast(playerStateIntent)
    }

    /**
     * type is 0 for login results and 1 for logout. success is sent as 1 or 0.
     */
    private fun sendLoginBroadcast(
        type: Int,
        success: Boolean,
        errorType: Int,
        msg: String?,
        LoginorLogoutstatus: Int
    ) {
        Logger2.debug(
            TAG,
            "senLoginBroadcast" +
                    "  tye: " + type + "  success: " + success + "  tye: " +
                    "  LoginorLogoutstatus: " + LoginorLogoutstatus
        )
        val playerStateIntent = Intent("cn.zenrevik.autolite.action.LOGIN_STATUS")
        val bundle = Bundle()
        bundle.putInt("type", type)
        bundle.putInt("success", if (success) 1 else 0)
        bundle.putInt("error", errorType)
        bundle.putString("msg", msg)
        bundle.putInt("LoginorLogoutstatus", LoginorLogoutstatus)
        playerStateIntent.putExtras(bundle)
        KwApp.getAppContext().sendBroadcast(playerStateIntent)
    }

    fun sendLoginStatus(success: Boolean, errorType: Int, msg: String?) {
        val info = UserInfoHelper.getUserInfo()
        // The login state string is parsed as an int. Missing user info or non-numeric text gives
        // 0.
        val LoginorLogoutstatus = info?.loginState?.toIntOrNull() ?: 0
        sendLoginBroadcast(0, success, errorType, msg, LoginorLogoutstatus)
    }

    fun sendLogoutBroadcast() {
        // Logout always reports failure with error 0 and an empty message, plus the status last
        // passed to setLoginStatus.
        sendLoginBroadcast(1, false, 0, "", loginStatus)
    }

    fun sendPlayFailBroadcast(music: Music?, errorType: Int) {
        // A null music sends nothing. Otherwise the intent carries the error type and the track's
        // name, artist, album and rid.
        if (music == null) return
        Logger2.info(TAG, "${music.name}  play fail error type is $errorType")
        val playFailIntent = Intent("cn.zenrevik.autolite.action.ACTION_PLAYING_PAY_SONG")
        playFailIntent.putExtra("FLAG_PAY_SONG_TYPE", errorType)
        playFailIntent.putExtra("play_music_name", music.name)
        playFailIntent.putExtra("play_music_artist", music.artist)
        playFailIntent.putExtra("play_music_album", music.album)
        playFailIntent.putExtra("play_music_rid", music.rid)
        KwApp.getAppContext().sendBroadcast(playFailIntent)
    }

    fun sendEnterBroadcast() {
        val enterIntent = Intent("cn.zenrevik.autolite.action.ENTER")
        KwApp.getAppContext().sendBroadcast(enterIntent)
    }

    fun sendExitBroadcast() {
        val exitIntent = Intent("cn.zenrevik.autolite.action.EXIT")
        KwApp.getAppContext().sendBroadcast(exitIntent)
    }

    fun setLoginStatus(loginStatus: Int) {
        this.loginStatus = loginStatus
    }

    /**
     * The value is read by every later status broadcast as PLAYFROM.
     */
    fun setPlayFrom(playFrom: PlayFrom) {
        this.playFrom = playFrom
    }

    fun setMsgId(msgId: String?) {
        this.msgId = msgId
    }

    /** 标记是否处于车机模式 */
    fun setCarPlayActive(active: Boolean) {
        // The field is volatile, so a write from one thread is seen by reads on other threads.
        carPlayActive = active
    }
}
