/*
 * Publishes this app's playback to Android media controllers through a MediaBrowserServiceCompat
 * and a MediaSessionCompat. onCreate builds the session unless the equalizer flag is set, seeds it
 * with the current state and metadata, and starts coroutine collectors on PlayStateManager's flows
 * that push each change into the session. Transport commands from controllers arrive in
 * SessionCallback and go either to handleAction as key codes or straight to PlayerManager. Lyrics
 * reach the session by two paths: as a "LYRICS" metadata string, or merged into the session
 * extras. release tears down the session, the collectors and the audio-focus callback, and
 * onDestroy calls it.
 */
package cn.zenrevik.autolite.media

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.os.ResultReceiver
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.KeyEvent

import androidx.media.MediaBrowserServiceCompat

import app.belsavo.MediaDisplayImageManager
import app.belsavo.MediaKeyHandler
import app.belsavo.MediaSessionHelper
import app.config2.AppConfigHolder
import app.config2.createAudioFocusChangeListener
import app.config2.getMediaSessionCallback
import app.display2.MusicListUtils
import app.playback2.PlayStateManager
import app.playback2.PlayingMusicState
import app.playback2.ProgressState
import app.user.UserInfoHelper

import player.PlayerManager

import cn.zenrevik.application.App
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.lyrics.LyricsDefine
import cn.zenrevik.autolite.lyrics.LyricsInfo
import cn.zenrevik.autolite.lyrics.LyricsPacker
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.autolite.ui.WelcomeActivity
import cn.zenrevik.base.util.AudioFocusHelper
import cn.zenrevik.base.util.CallRateLimiter
import cn.zenrevik.base.util.PendingIntentUtils
import cn.zenrevik.base.util.ServiceForegroundHelper
import cn.zenrevik.service.MainService
import cn.zenrevik.service.PlayProxy

import java.util.TreeMap
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import org.json.JSONException

import logging.Logger2

private const val TAG = "KwMediaSessionService"

/**
 * 播放控制服务
 */
class KwMediaSessionService : MediaBrowserServiceCompat() {

  /**
   * Assigned whenever createMediaSession runs, so it refers to the callback of the most recently
   * built session.
   */
  private var callback: SessionCallback? = null
  private var currentMediaId: String? = null // 记录当前播放的歌曲ID，用于切歌时重置歌词
  /**
   * Reused by every updateLyrics call; keys merged in earlier stay in the bundle unless a later
   * bundle overwrites them.
   */
  private val extras = Bundle()
  private var mediaSession: MediaSessionCompat? = null
  /**
   * Shared by every updatePlaybackState call; each call overwrites both the actions and the state
   * before building.
   */
  private val stateBuilder = PlaybackStateCompat.Builder()
  /**
   * Collectors launched here run on the main thread; release cancels the scope, and a cancelled
   * scope does not run later launches.
   */
  private val scope = MainScope()

  /**
   * Added to AudioFocusHelper in registerObservers and removed in release.
   */
  private val audioFocusListener = AppConfigHolder.createAudioFocusChangeListener(this)

  /**
   * LRC text for the current track; written by updateLyricInMetadata, read by getMetadata, and
   * reset to null there when the track's rid changes.
   */
  private var lyrics: String? = null


  companion object {

    /**
     * Set in onCreate; fetchBitmap's download callback uses it to reach the running service.
     */
    private var instance: KwMediaSessionService? = null

    private var helper: MediaBrowserManager? = null

    fun getService() = instance

    /**
     * Resolved once, when the companion object is initialised, from the application's resources.
     */
    private val appName: String = App.getInstance().getResources().getString(com.tencent.rfix.lib.R.string.app_name)

    /**
     * Keyed by the rid as a string, so iteration order is string order: "10" sorts before "9".
     */
    private val metadataCache = TreeMap<String, MediaMetadataCompat>()

    /**
     * Only the id, album, artist, duration, genre and title reach the built metadata. Duration is
     * converted to milliseconds, e.g. 240 with TimeUnit.SECONDS becomes 240000.
     */
    private fun buildMetadata(mediaId: String, title: String, subtitle: String, albumTitle: String, genre: String, duration: Long, timeUnit: TimeUnit, lyrics: String, resourceId: Int, resourceUri: String){
      val metadataCache = metadataCache
      val metadata = MediaMetadataCompat.Builder()
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, albumTitle)
        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, subtitle)
        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, TimeUnit.MILLISECONDS.convert(duration, timeUnit))
        .putString(MediaMetadataCompat.METADATA_KEY_GENRE, genre)
        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
        .build()
      // A repeated rid replaces the earlier entry rather than adding a second one.
      metadataCache[mediaId] = metadata

    }
    /**
     * Always puts some album art on the builder: the cached icon when present, otherwise the
     * default icon.
     */
    private fun fetchBitmap(imageUrl: String?, builder: MediaMetadataCompat.Builder, downloadBitmap: Boolean){
      if(imageUrl.isNullOrEmpty()){
        Logger2.debug(TAG, "getMetadata()-[fetchBitmap]-imageUrl==empty")
        MediaDisplayImageManager.apply {
          // 无封面时使用默认图兜底
          builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, getDefaultIcon())
          clearDownload()
        }
      }else {
        MediaDisplayImageManager.apply {
          val icon = getDisplayIcon(imageUrl)
          if (icon == null) {
            Logger2.debug(TAG, "getMetadata()-[fetchBitmap]-download-imageUrl:$imageUrl")
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, getDefaultIcon())
            // When downloadBitmap is true, the finished download calls refreshMetadata(false),
            // which reruns this method with downloadBitmap false. The now-cached icon is then
            // used, and a second miss only puts the default icon, so the callback cannot chain
            // downloads.
            if (downloadBitmap) {
              downloadDisplayIcon(imageUrl) {
                getService()?.refreshMetadata(false)
              }
            }
          } else {
            Logger2.debug(TAG, "getMetadata()-[fetchBitmap]-直接用内存中的图")
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, icon)
          }
        }
      }
    }

    /**
     * Each call builds and starts a new MediaBrowserManager and replaces the stored reference.
     */
    private fun initHelper(){
      val helper = MediaBrowserManager(KwApp.getInstance()).apply {
        listener = object : MediaBrowserManager.OnConnectedListener{
          override fun onReady() {}
        }
        start()
      }
      this.helper = helper
    }

    fun connect(){
      Log.e(TAG, "播放服务connect")
      initHelper()
    }

    /**
     * Returns null when the playlist is empty or null, or when building throws. Otherwise it
     * returns one playable item for every entry in the cache, including entries added by earlier
     * calls.
     */
    fun getMediaItems(): MutableList<MediaBrowserCompat.MediaItem>? {
      Logger2.info(TAG, "[" + "getMediaItems" + "]")
      val result = mutableListOf<MediaBrowserCompat.MediaItem>()
      val musicList = PlayerManager.getInstance().getPlayList()
      if(musicList.isNullOrEmpty()){
        return null
      }

      try {
        for (music in musicList) {
          if (music != null) {
            buildMetadata(
              "" + music.rid,
              music.name, music.artist, music.album, music.name,
              music.duration.toLong(), TimeUnit.SECONDS, music.name,
              2131492866, music.name
            )
          }
        }
        // Items come out in the TreeMap's key order, not playlist order.
        metadataCache.values.forEach { metadata ->
          // MediaItem 是用于浏览的抽象（如列表项），而 Metadata 是用于媒体播放时的详细元数据
          result.add(MediaBrowserCompat.MediaItem(metadata.description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE))
        }
      }catch (e: Throwable) {
        Logger2.error(TAG, "getMediaItems e:" + e.message)
        return null
      }

      return result
    }

    fun getStateCode(status: PlayProxy.Status): Int {
      return AppConfigHolder.getMediaSessionCallback().getStatusCode(status)
    }

    /**
     * Picks a fixed action mask per playback state and adds ACTION_SET_RATING when heart rating is
     * supported.
     */
    fun getActionsForState(status: Int): Long {
      var actions = when(status){
        PlaybackStateCompat.STATE_STOPPED -> 1078L
        PlaybackStateCompat.STATE_PAUSED -> 1077L
        PlaybackStateCompat.STATE_PLAYING -> 1403L
        else -> 1591L
      }

      if(MediaSessionHelper.isHeartRatingSupported()){
        actions = actions or PlaybackStateCompat.ACTION_SET_RATING
      }
      return actions
    }


  }

  /**
   * Does nothing when a session already exists. If the token is null, it returns without storing
   * the session.
   */
  private fun initMediaSession() {
    Logger2.info(TAG, "[initMediaSession] mSession:$mediaSession")

    if (mediaSession == null) {
      try {
        val mediaSession = createMediaSession()
        val sessionToken = mediaSession.sessionToken ?: return

        sessionToken.also { token ->
          setSessionToken(token)
        }

        this.mediaSession = mediaSession

        // Pushes the current flow value and full metadata right away, so controllers see state
        // before the first flow emission.
        onPlayerStateChanged(PlayStateManager.playingMusicFlow.value)
        updateMediaSessionMetadata(true, true)
      } catch (e: Exception) {
        Logger2.error(TAG, "[" + "initMediaSession" + "] error:" + e.message)
      }
    }
  }

  /**
   * Builds and activates the session, installs SessionCallback, sets rating and repeat mode, and
   * attaches an activity intent that opens the playing page.
   */
  private fun createMediaSession(): MediaSessionCompat {
    val mediaSession = MediaSessionCompat(this, TAG).apply {
      setFlags(
        MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
          or
          // 需要该标志才能通过 MediaControllerCompat.TransportControls 接收按钮事件
          MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
          or
          MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS
      )
      // Keeps the callback in the field as well as installing it on the session.
      val appCallback = SessionCallback().also { callback = it }
      setCallback(appCallback)
      setActive(true)

      // The rating type comes from getRatingType, so it is heart only while
      // UserInfoHelper.isLoginPending() is true.
      if(AppConfigHolder.getMediaSessionCallback().isSupportFavorite()){
        val ratingType = getRatingType()
        setRatingType(ratingType)
        Logger2.info(TAG, "initMediaSession setRatingType: $ratingType")
      }

      setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ALL)

      val intent = Intent(KwApp.getInstance().applicationContext, WelcomeActivity::class.java).apply {
        action = "cn.zenrevik.kwmusicauto.action.PAGE_OPERATION"
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        putExtra(KwApp.kuwoKey, "MediaSessionJump")
        putExtra("key_page", "playing")
        putExtra("open", true)
      }

      // Request code 0 with flags from PendingIntentUtils; tapping the controller's session
      // activity launches WelcomeActivity with these extras.
      val pending = PendingIntent.getActivity(
        this@KwMediaSessionService, 0, intent, PendingIntentUtils.getPendingIntentFlags()
      )
      setSessionActivity(pending)
    }
    return mediaSession
  }

  /**
   * Called for each progress emission; the state code is read fresh from the playing-music flow,
   * while the position comes from this emission.
   */
  private fun onPlayModeChanged(progressState: ProgressState) {

    val playPos = progressState.playPos

    updatePlaybackState(getStateCode(getPlayerStatus()), playPos)

    AppConfigHolder.getMediaSessionCallback().onProgressChanged(progressState)
  }

  /**
   * The position passed is the current progress flow's playPos, read through getPlayMode.
   */
  private fun onPlayerStateChanged(state: PlayingMusicState) {

    updatePlaybackState(getStateCode(state.playStatus), getPlayMode())

    AppConfigHolder.getMediaSessionCallback().onPlayingMusicChanged(state)
  }

  private fun registerObservers() {
    AudioFocusHelper.addCallback(audioFocusListener)

    scope.launch {
      // collectLatest drops an unfinished handler when a newer value arrives; each track or status
      // change refreshes both playback state and metadata, downloading art if needed.
      PlayStateManager.playingMusicFlow.collectLatest { value ->
        onPlayerStateChanged(value)
        updateMediaSessionMetadata(true, true)
      }
    }

    scope.launch {
      PlayStateManager.progressStateFlow.collectLatest { value ->
        onPlayModeChanged(value)
      }
    }
  }

  /**
   * The action mask comes from the config callback's getSessionActions, not from
   * getActionsForState. The log line is throttled by CallRateLimiter; the state itself is always
   * set.
   */
  private fun updatePlaybackState(@PlaybackStateCompat.State playbackState: Int, playPos: Int) {

    val actions = AppConfigHolder.getMediaSessionCallback().getSessionActions(playbackState)

    if(CallRateLimiter.tryAcquire("log_can_excute_$TAG"))
      Logger2.info(TAG, "setPlaybackState playbackState:$playbackState playPos:$playPos")
    stateBuilder.setActions(actions)

    // Speed 1.0 plus the elapsedRealtime timestamp let controllers extrapolate the position
    // between updates.
    stateBuilder.setState(playbackState, playPos.toLong(), 1.0f, SystemClock.elapsedRealtime())

    try {
      mediaSession?.setPlaybackState(stateBuilder.build())
    } catch (ex: Exception) {
      Logger2.error(TAG, "[" + "setPlaybackState" + "] exception " + ex.message)
    }
  }


  /**
   * Publishes a one-item queue made from the current track's description, without album art;
   * returns early when there is no session or no metadata.
   */
  private fun updateQueue() {
    val session = mediaSession ?: return

    val metadata = getMetadata(false, false) ?: return

    val queueItem = metadata.description

    // The queue id is the description's hashCode, so it is not the rid.
    val queue = mutableListOf(MediaSessionCompat.QueueItem(queueItem, queueItem.hashCode().toLong()))
    try {
      session.setQueue(queue)
    } catch (ex: Exception) {
      Logger2.error(TAG, "setQueue exception " + ex.message)
    }
  }

  /**
   * Public entry for refreshes that always include album art; downloadBitmap decides whether a
   * cache miss starts a download.
   */
  fun refreshMetadata(downloadBitmap: Boolean) {
    updateMediaSessionMetadata(true, downloadBitmap)
  }

  /**
   * Builds metadata and sets it on the session. A null result, which happens only when metadata
   * support is off, leaves the session's previous metadata in place.
   */
  private fun updateMediaSessionMetadata(putBitmap: Boolean, downloadBitmap: Boolean) {
    Logger2.debug(TAG, "[" + "updateMediaSessionMetadata" + "]-putImage:" + putBitmap + " downloadImage:" + downloadBitmap + ",sessionId:" + PlayerManager.getInstance().audioSessionId)
    val metadata = getMetadata(putBitmap, downloadBitmap)

    if (metadata == null) {
      Logger2.debug(TAG, "[" + "updateMediaSessionMetadata" + "] mediaMetadataCompat is null")
      return
    }

    try {
      mediaSession?.setMetadata(metadata)
      Logger2.info(TAG, "METADATA_KEY_MEDIA_ID:" + metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
          + ",METADATA_KEY_ALBUM:" + metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
          + ",METADATA_KEY_ARTIST:" + metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
          + ",METADATA_KEY_TITLE:" + metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
          + ",METADATA_KEY_DURATION:" + metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
          + ",METADATA_KEY_ALBUM_ART_URI:" + metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
          + ",APP_NAME:" + metadata.getString("appName")
          + ",METADATA_KEY_ALBUM_ART:" + metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)
          + ",APP_LOGO:" + metadata.getBitmap("appLogo"))
    } catch (e: Exception) {
      Logger2.exception(TAG, "updateMediaSessionMetadata(loadBitmap)-e:", e)
    }
  }

  /**
   * Returns null only when the config disables metadata. With no current track, the result carries
   * just the appName and appLogo keys.
   */
  fun getMetadata(putBitmap: Boolean, downloadBitmap: Boolean): MediaMetadataCompat? {
    if(AppConfigHolder.getMediaSessionCallback().isSupportMetadata() == false) return null


    Logger2.debug(TAG, "[" + "getMetadata" + "] putBitmap:" + putBitmap + " downloadBitmap:" + downloadBitmap)

    val builder: MediaMetadataCompat.Builder = MediaMetadataCompat.Builder()
    builder.putString("appName", appName)
    builder.putBitmap(
      "appLogo",
      MediaDisplayImageManager.getFallbackIcon()
    )

    val musicItem = PlayerManager.getInstance().getCurrentMusic()
    Logger2.debug(TAG, "[" + "getMetadata()" + "]-music:" + musicItem)

    if (musicItem == null) {
      return builder.build()
    }

    // Because currentMediaId is updated here, lyrics set for a track before its first metadata
    // build are cleared by this check.
    val mediaId = musicItem.rid.toString()
    // 切歌时重置歌词
    if (mediaId != currentMediaId) {
      lyrics = null
      currentMediaId = mediaId
    }

    builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "" + musicItem.rid)
    builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, musicItem.album)
    builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, musicItem.artist)
    builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, musicItem.name)
    builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, musicItem.name)
    builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, musicItem.imageUrl)

    // With putBitmap false, no album art key is written at all, as in updateQueue.
    if(putBitmap) {
      fetchBitmap(musicItem.imageUrl, builder, downloadBitmap)
    }

    // Duration comes from the player, not from the music item.
    builder.putLong(
      MediaMetadataCompat.METADATA_KEY_DURATION,
      PlayerManager.getInstance().duration.toLong()
    )

    if (AppConfigHolder.getMediaSessionCallback().isSupportFavorite()) {
      try {

        val session = mediaSession

        // Heart rating is put only when the track can be favourited and the rating type is heart.
        // A track that cannot be favourited switches the session to RATING_NONE.
        val canFavorite = with(MusicListUtils) { musicItem.canFavorite() }
        if (canFavorite) {
          val ratingType = getRatingType()
          if (ratingType == RatingCompat.RATING_HEART) {
            val isFavorite = with(MusicListUtils) { musicItem.isFavorite() }
            builder.putRating(
              MediaMetadataCompat.METADATA_KEY_USER_RATING, RatingCompat.newHeartRating(isFavorite)
            )
            session?.setRatingType(ratingType)
            Logger2.info(TAG, "setRatingType: $ratingType")
          }
        } else {
          if (session != null) {
            session.setRatingType(RatingCompat.RATING_NONE)
            Logger2.info(TAG, "isSupportFavorite setRatingType RATING_NONE")
          }
        }
      } catch (e: Exception) {
        Logger2.exception(TAG, "setRating-e:", e)
      }

    }

    // 通过metadata传递歌词
    if (AppConfigHolder.getMediaSessionCallback().isSupportLrc()) {
      // Lyrics are written only when support is on and a value has been stored for the current
      // track.
      if (lyrics != null) {
        builder.putString("LYRICS", lyrics)
      }
    }

    return builder.build()
  }

  private fun getPlayerStatus() = PlayStateManager.playingMusicFlow.value.playStatus

  /**
   * Returns the progress position, which onPlayerStateChanged passes on as playPos.
   */
  private fun getPlayMode() = PlayStateManager.progressStateFlow.value.playPos

  /**
   * Forwards a key code to MediaKeyHandler, but only while the session exists and is active. If
   * the isActive check throws, the key is still handled.
   */
  fun handleAction(keyCode: Int) {
    val session = mediaSession

    if (session == null) {
      Logger2.warn(TAG, "[" + "handleAction" + "] session is null, " + keyCode)
      return
    }

    if (AppConfigHolder.getMediaSessionCallback().isSupportAudioFocus() == true) {
      // 处理按键前先激活MediaSession
      session.setActive(true) // 激活会话
    }

    try {
      val isActive = session.isActive
      if (!isActive) {
        Logger2.warn(TAG, "[" + "handleAction" + "] session is not active, " + keyCode)
        return
      }
    } catch (ex: Exception) {
      Logger2.error(TAG, "[" + "handleAction" + "] check isActive exception " + ex.message)
    }

    Logger2.info(TAG, "[" + "handleAction" + "] keyCode = " + keyCode)
    MediaKeyHandler.handleKeyCode(this, keyCode)
  }

  /**
   * Heart is returned only while UserInfoHelper.isLoginPending() is true; otherwise no rating.
   */
  private fun getRatingType() : Int{

    if(!UserInfoHelper.isLoginPending()) return RatingCompat.RATING_NONE

    return RatingCompat.RATING_HEART
  }

  override fun onBind(intent: Intent?): IBinder? {
    Log.w(TAG, "[onBind] action: ${intent?.action}" )
    return super.onBind(intent)
  }

  override fun onCreate() {
    super.onCreate()
    Log.w(TAG, "[onCreate]" )

    // Set before any session work so download callbacks can reach this service.
    instance = this

    val mediaSessionCallback = AppConfigHolder.getMediaSessionCallback()
    // With the equalizer flag on, no session is built here, and updateQueue and every session
    // update become no-ops.
    if (!mediaSessionCallback.isEqualizerEnabled()) {
      initMediaSession()
    }

    updateQueue()

    registerObservers()

    mediaSessionCallback.onServiceBound(this)

  }

  override fun onDestroy() {
    super.onDestroy()

    release()

    AppConfigHolder.getMediaSessionCallback().onServiceUnbound(this)

  }

  override fun onGetRoot(
    clientPackageName: String,
    clientUid: Int,
    rootHints: Bundle?
  ): BrowserRoot? {
    return AppConfigHolder.onGetRoot(clientPackageName, clientUid, rootHints)
  }

  override fun onLoadChildren(
    parentId: String,
    result: Result<MutableList<MediaBrowserCompat.MediaItem>>
  ) {
    // detach then sendResult in the same call; a null list is sent when there is nothing to
    // browse, and parentId is not used.
    result.detach()
    result.sendResult(getMediaItems())
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    Log.w(TAG, "[onStartCommand] : $startId")
    // Promotes to the foreground on every start command, before the config callback sees the
    // intent.
    ServiceForegroundHelper.promoteToForeground(this)
    AppConfigHolder.getMediaSessionCallback().onStartCommand(intent, flags, startId)
    return super.onStartCommand(intent, flags, startId)
  }

  /**
   * Clears the callback before releasing the session, then cancels the collectors and removes the
   * audio-focus callback; calling it again only repeats the cancel and removal.
   */
  fun release() {
    Logger2.info(TAG, "[release]")

    // 释放MediaSession
    mediaSession?.apply {
      setCallback(null)
      release()
    }
    mediaSession = null

    // 取消观察者
    scope.cancel()

    // 移除音频焦点监听
    AudioFocusHelper.removeCallback(audioFocusListener)

  }

  fun setActive(active: Boolean) {
    Logger2.info(TAG, "[setActive] active:$active")
    // Ignored when no session exists.
    mediaSession?.isActive = active
  }

  // ======================== 歌词 ========================

  /**
   * 更新 MediaMetadata 中的歌词，并刷新元数据
   */
  fun updateLyricInMetadata(lyricsInfo: LyricsInfo?, status: LyricsDefine.DownloadStatus?) {
    // Stores the lyric text only when the download succeeded and lyricsInfo.text does not differ
    // from the current track name; an empty name or text on either side skips the comparison.
    // Every other case clears the stored lyrics, and then the metadata is republished without
    // re-downloading art.
    if(AppConfigHolder.getMediaSessionCallback().isSupportLrc() == false) return
    if (mediaSession == null) {
      Logger2.warn(TAG, "[" + "updateLyricInMetadata" + "] mediaSession is null")
      return
    }

    // Example: the current name "A" with text "B" is a mismatch and clears lyrics; a null current
    // name with text "B" stores it.
    if (status == LyricsDefine.DownloadStatus.SUCCESS && lyricsInfo != null) {
      val currentTitle = PlayStateManager.playingMusicFlow.value.music?.name
      val lyricTitle = lyricsInfo.text
      if(!currentTitle.isNullOrEmpty() && !lyricTitle.isNullOrEmpty() && currentTitle != lyricTitle){
        Logger2.warn(TAG, "[" + "updateLyricInMetadata" + "] lyrics mismatch, skip. current=" + currentTitle + ", lyric=" + lyricTitle)
        lyrics = null
      }else {
        lyrics = LyricsPacker.toLrcText(lyricsInfo)
      }
    } else {
      lyrics = null
    }
    refreshMetadata(false)
  }

  /**
   * 更新会话 extras 中的歌词
   */
  @Throws(JSONException::class)
  fun updateLyrics(lyricsInfo: LyricsInfo?, status: LyricsDefine.DownloadStatus?) {
    // Applies the same name check as updateLyricInMetadata, but a mismatch returns without
    // touching the extras. Non-success statuses still pass through, so their bundle is merged.
    val session = mediaSession
    if (session == null) {
      Logger2.warn(TAG, "[" + "updateLyrics" + "] mediaSession is null")
      return
    }

    // 切歌后延迟到的歌词直接丢弃，不写入 extras
    Logger2.info(TAG, "[" + "updateLyrics" + "] status=" + status + ", currentTitle=" + (PlayStateManager.playingMusicFlow.value.music?.name ?: "null"))
    if (status == LyricsDefine.DownloadStatus.SUCCESS && lyricsInfo != null) {
      val currentTitle = PlayStateManager.playingMusicFlow.value.music?.name
      val lyricTitle = lyricsInfo.text
      if(!currentTitle.isNullOrEmpty() && !lyricTitle.isNullOrEmpty() && currentTitle != lyricTitle){
        Logger2.warn(TAG, "[" + "updateLyrics" + "] lyrics mismatch, skip. current=" + currentTitle + ", lyric=" + lyricTitle)
        return
      }
    }

    val lyricsBundle = LyricsPacker.packToBundle(lyricsInfo, status)
    // putAll merges into the shared bundle before it is set on the session.
    extras.putAll(lyricsBundle)
    session.setExtras(extras)
  }

  /**
   * Session commands either become key codes for handleAction or call PlayerManager directly.
   */
  inner class SessionCallback : MediaSessionCompat.Callback(){

    /**
     * Non-null once onPrepare has published metadata; track skips reset it so the next onPlay
     * republishes.
     */
    private var lastMetadata: MediaMetadataCompat? = null

    override fun onSkipToNext() {
      lastMetadata = null
      Logger2.info(TAG, "下一首")
      handleAction(87)
      // Runs after the key is handled, so it publishes metadata for whichever track PlayerManager
      // then reports as current.
      onPrepare()
    }

    override fun onSkipToPrevious() {
      lastMetadata = null
      Logger2.info(TAG, "上一首")
      handleAction(88)
      onPrepare()
    }

    override fun onCustomAction(action: String, extras: Bundle?) {
      Logger2.info(TAG, "[onCustomAction] action = $action")
    }

    override fun onStop() {
      // 当车机或系统要求停止播放时触发
      Logger2.info(TAG, "onStop isActive:")
      handleAction(86)
    }

    override fun onPlay() {
      // 确保播放前有元数据
      if (lastMetadata == null) {
        // Only when nothing has been published since the last skip; onPrepare can still leave it
        // null when there is no current track.
        onPrepare()
      }
      Logger2.info(TAG, "开始播放")
      handleAction(126)
    }

    // A car's tap on a browse item (the queue): that song plays.
    override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
      Logger2.info(TAG, "onPlayFromMediaId:$mediaId")
      // Matches the mediaId against each playlist entry's rid as a string and plays the first
      // match.
      KwPlayController.playMusic(PlayerManager.getInstance().getPlayList()?.firstOrNull { it?.rid.toString() == mediaId })
    }

    override fun onPause() {
      Logger2.info(TAG, "onPause")
      handleAction(127)
    }

    override fun onPrepare() {
      Logger2.info(
        TAG, "准备播放,ServiceConnected:" + MainService.isConnected()
      )
      // No current track means no metadata is published and lastMetadata stays as it was.
      if (PlayerManager.getInstance().getCurrentMusic() == null) return

      val metadata = getMetadata(true, true) ?: return
      lastMetadata = metadata
      mediaSession?.setMetadata(lastMetadata)
    }

    // 快进
    override fun onFastForward() {
      val currentMusicPos = PlayerManager.getInstance().currentPos
      Logger2.info(TAG, "onFastForward")
      // Seeks 3000 ms ahead of the position read before the seek, and reports the state with that
      // earlier position.
      PlayerManager.getInstance().seek(currentMusicPos + 3000)
      updatePlaybackState(PlaybackStateCompat.STATE_FAST_FORWARDING, currentMusicPos)
    }

    // 快退
    override fun onRewind() {
      val currentMusicPos = PlayerManager.getInstance().currentPos
      Logger2.info(TAG, "onRewind")
      // Same as fast forward but 3000 ms back; nothing here bounds the target at zero.
      PlayerManager.getInstance().seek(currentMusicPos - 3000)
      updatePlaybackState(PlaybackStateCompat.STATE_REWINDING, currentMusicPos)
    }

    override fun onMediaButtonEvent(mediaButtonEvent: Intent): Boolean {
      val keyEvent: KeyEvent? = mediaButtonEvent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
      Logger2.warn(TAG, "[" + "onMediaButtonEvent" + "] $keyEvent")
      return super.onMediaButtonEvent(mediaButtonEvent)
    }

    override fun onSeekTo(pos: Long) {
      Logger2.info(TAG, "onSeekTo:$pos")
      // The Long position is narrowed to Int before seeking.
      PlayerManager.getInstance().seek(pos.toInt())
    }

    override fun onSetRating(rating: RatingCompat?) {
      Logger2.info(TAG, "onSetRating")

      if (rating == null) {
        Logger2.warn(TAG, "[" + "onSetRating" + "] rating is null")
        return
      }
      MediaSessionHelper.onSetRating(rating)
    }

    override fun onSetRepeatMode(repeatMode: Int) {
      Logger2.info(TAG, "onSetRepeatMode:$repeatMode")
      mediaSession ?: return

      // Mode 1 is set first, so any value not matched below leaves the player in mode 1.
      PlayerManager.getInstance().setPlayMode(1)
      when (repeatMode) {
        PlaybackStateCompat.REPEAT_MODE_ONE -> PlayerManager.getInstance().setPlayMode(0)
        PlaybackStateCompat.REPEAT_MODE_ALL -> PlayerManager.getInstance().setPlayMode(2)
        PlaybackStateCompat.REPEAT_MODE_NONE -> PlayerManager.getInstance()
          .setPlayMode(1)

        else -> {}
      }
    }

    override fun onSetShuffleMode(shuffleMode: Int) {
      Logger2.info(TAG, "onSetShuffleMode:$shuffleMode")
      mediaSession ?: return

      // None and invalid shuffle modes change nothing; only SHUFFLE_MODE_ALL sets mode 3.
      if (shuffleMode == PlaybackStateCompat.SHUFFLE_MODE_NONE || shuffleMode == PlaybackStateCompat.SHUFFLE_MODE_INVALID) {
      } else if (shuffleMode == PlaybackStateCompat.SHUFFLE_MODE_ALL) {
        PlayerManager.getInstance().setPlayMode(3)
      }
    }

    override fun onCommand(command: String?, extras: Bundle?, cb: ResultReceiver?) {
      super.onCommand(command, extras, cb)
      // The base handling runs first, then the config callback receives the same command with this
      // callback.
      AppConfigHolder.getMediaSessionCallback().onCommand(this, command, extras, cb)
    }

    override fun onAddQueueItem(description: MediaDescriptionCompat?) {}
    override fun onRemoveQueueItem(description: MediaDescriptionCompat?) {}

  }


}
