/*
 * Receives broadcasts whose command string is in the "lite.action" extra and dispatches each one
 * to an app-side handler. The handlers exit the app, store toast and playback settings through
 * ConfigManager, sync the favorite state of the current track, log out, scale player volume, and
 * forward page, search and list-play bundles to their helpers. Catalogue playback goes through
 * playMusicByType, which records the message id on KwCarPlay and then picks one of four fetch
 * methods by type. Each fetch completes in a callback: with a non-empty result it replaces the
 * play queue, and on an empty or failed response it writes an empty message id instead of playing.
 */
package cn.zenrevik.autolite.carplay

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import api.facade.KwApiV2
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.media.KwCarPlay
import cn.zenrevik.autolite.middleware.Middleware
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.AlbumInfo
import cn.zenrevik.base.bean.quku.ArtistInfo
import cn.zenrevik.base.bean.quku.BillboardInfo
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.open.base.FetchSongLitMusicType
import cn.zenrevik.open.base.SortArtistAlbumType
import app.config.ConfigManager
import app.deeplink.PageOperations
import app.deeplink.SearchDeepLinkHelper
import app.display2.FavoriteManager
import logging.Logger2
import app.playback2.PlayQueueRequest
import player.PlayerManager
import app.user.UserInfoHelper

class CarPlayReceiver : BroadcastReceiver(){
    override fun onReceive(context: Context?, intent: Intent) {
        val extras = intent.extras
        // The action comes from the extras bundle rather than Intent.getAction, so a broadcast
        // without this extra is dropped by the check below.
        var action: String? = ""
        if (extras != null) {
            action = extras.getString("lite.action")
        }
        // TextUtils.isEmpty covers both a missing key (null) and an empty string.
        if (TextUtils.isEmpty(action)) {
            Logger2.warn(TAG, "[onReceive] action is null or empty")
            return
        }

        // This value is only written to the log.
        val uri: String? = intent.getStringExtra("kuwo_key")

        Logger2.debug(TAG,"[onReceive] action:$action, key:$uri")

        // The when has no else branch, so an action string that matches no branch is ignored
        // silently.
        when (action) {
            "cn.zenrevik.autolite.action.EXITAPP" -> KwApp.getInstance().exitApp()
            "cn.zenrevik.autolite.action.CLOSE_TOAST" -> ConfigManager.putBoolean("", "key_pref_toast_show", false, true)
            "cn.zenrevik.autolite.action.OPEN_TOAST"  -> ConfigManager.putBoolean("", "key_pref_toast_show", true, true)
            "android.intent.action.LOCALE_CHANGED",
            "cn.zenrevik.autolite.action.SET_FULL_SCREEN" -> {
                // 不做处理
            }
            "cn.zenrevik.kwmusicauto.action.KWPLAY_SETTING" -> {
                val strKey = intent.getStringExtra("setting_strKey")
                // -1 is the default for a missing "setting_value", so an explicit value of -1 is
                // rejected together with a missing one.
                val value = intent.getIntExtra("setting_value", -1)
                if (value != -1 && !TextUtils.isEmpty(strKey) && strKey != null) {
                    // A setting key that matches none of the four constants is ignored.
                    when (strKey) {
                        KWPLAY_SETTING_KEY_VOICE -> {
                            // Stores true only when value equals CAR_WIFI_YES (1); for example, a
                            // value of 0 or 2 stores false.
                            ConfigManager.putBoolean("", KWPLAY_DOWNLOAD_WHEN_PLAY_SETTING_ENABLE, value == CAR_WIFI_YES, true)
                        }
                        // The sound effect is written to the "appconfig" group, while the other
                        // three settings use the same group as each other.
                        KWPLAY_SETTING_KEY_SOUND -> ConfigManager.putInt("appconfig", KWPLAY_SETTING_KEY_SOUND, value, true)
                        KWPLAY_SETTING_KEY_QUALITY -> {
                            ConfigManager.putInt("", strKey, value, true)
                        }
                        KWPLAY_SETTING_KEY_QUALITY_DOWNLOAD -> {
                            ConfigManager.putInt("", strKey, value, true)
                        }
                    }
                }
            }
            "cn.zenrevik.autolite.action.COLLECT_MUSIC" -> collectMusic(intent.getBooleanExtra("COLLECT", false))
            "cn.zenrevik.autolite.action.OPEN_LYRICS",
            "cn.zenrevik.autolite.action.OPEN_PLAYING_LIST" -> {
                // 不做处理
            }
            "cn.zenrevik.autolite.action.PLAY_ALL_MUSIC" -> {
                intent.extras
            }
            "cn.zenrevik.autolite.action.PLAY_MUSIC_BY_TYPE" -> {
                val extra = intent.extras
                if (extra != null) {
                    playMusicByType(extra)
                }
            }
            "cn.zenrevik.autolite.action.LOGIN_BY_TOKEN" -> {
                // 不做处理
            }

            "cn.zenrevik.autolite.action.LOGOUT" ->{
                KwCarPlay.setLoginStatus(2)
                UserInfoHelper.logout("KwCarPlay-CarPlayBroadcastReceiver-LOGOUT")
            }

             "cn.zenrevik.autolite.action.BIND" -> {
                 // 不做处理
             }


            "cn.zenrevik.autolite.action.LOWER_VOLUME" ->{
                val extra = intent.extras
                extra?.let {
                    // Bundle.getFloat returns 0.0 for a missing key, so a bundle without "volume"
                    // passes 0 to setPlayerVolumeRate.
                    val volume = it.getFloat("volume")
                    PlayerManager.getInstance().setPlayerVolumeRate(volume)
                    Logger2.debug(TAG,"lowervolume volume:$volume" + " --${PlayerManager.getInstance().volume}" )
                }
            }

            // 页面消息
            "cn.zenrevik.autolite.action.PAGE_OPERATION" ->{
                val extra = intent.extras
                extra?.let {
                    // PageOperations.dispatch receives the whole bundle and handles
                    // PLAY_LOCAL_LIST below as well.
                    PageOperations.dispatch(it)
                }
            }

            // 开始播放
            "cn.zenrevik.autolite.action.PLAY_LOCAL_LIST" -> {
                val extra = intent.extras
                extra?.let {
                    PageOperations.dispatch(it)
                }
            }
            "cn.zenrevik.autolite.action.SEARCH_MUSIC" -> {
                val extra = intent.extras
                extra?.let {
                    SearchDeepLinkHelper.searchFromBundle(it)
                }
            }
            "cn.zenrevik.autolite.action.vip.PLAY_ALL_MUSIC" ->{
                val extra = intent.extras
                extra?.let {
                    // Middleware.playMusicList receives the whole bundle unchanged.
                    Middleware.playMusicList(extra)
                }
            }
        }
    }

    private fun collectMusic(isCollect: Boolean) {
        // With no current track, nothing happens and no login prompt is shown.
        val music = PlayerManager.getPlayControl().currentMusic ?: return
        // 1.是否登录 2.提交收藏
        if (!UserInfoHelper.isLoginPending()) {
            DialogUtils.showLoginIfNeeded()
            return;
        }
        // Toggles only when the stored state differs from the requested one; for example,
        // COLLECT=true on a track that is already a favorite does nothing, so repeated broadcasts
        // do not flip the state back and forth.
        if (FavoriteManager.isFavorite(music) != isCollect) FavoriteManager.toggleFavorite(music, 14, null, null)

    }

    private fun playMusicByType(extras: Bundle) {
        // Bundle getters return 0, false or null for missing keys, so a missing "type" matches no
        // branch and a missing "index" starts playback at the first track.
        val type = extras.getInt("type")
        val id = extras.getLong("id")
        val enter_background = extras.getBoolean("enter_background")
        val index = extras.getInt("index")
        val playFrom = extras.getInt("playFrom")
        val msgId = extras.getString("msgId")
        // The message id is stored before the asynchronous fetch starts; each fetch callback
        // overwrites it with an empty string if nothing is played.
        KwCarPlay.setMsgId(msgId)
        Logger2.debug(
            TAG,
            "[playMusicByType] type:$type id:$id enterKuwo:$enter_background index:$index playFrom:$playFrom msgId:$msgId"
        )
        // Type codes map to sources as follows: 1 song list, 3 billboard, 5 album, 4 artist.
        when (type) {
            1 -> playSongListMusic(id, enter_background, index, playFrom)
            3 -> playBillboardMusic(id, enter_background, index, playFrom)
            5 -> playAlbumMusic(id, enter_background, index, playFrom)
            4 -> playArtistMusic(id, enter_background, index, playFrom)
            2 -> extras.getString("radioname")
        }

    }
    private fun playArtistMusic(id: Long, enter_background: Boolean, index: Int, playFrom: Int) {
        Logger2.debug(TAG, "[playArtistMusic]:$id enterKuwo:$enter_background")
        // When enter_background is true, no fetch and no playback happen, and the message id set
        // in playMusicByType stays as it is.
        if (!enter_background) {
            val artistInfo = ArtistInfo()
            artistInfo.setId("" + id)
            // The artist request uses hot ordering and the arguments 0 and 30, while the album,
            // billboard and song-list requests pass 0 and 40.
            KwApiV2.fetchArtistMusic(
                artistInfo,
                SortArtistAlbumType.Hot,
                0,
                30
            ) { responseResult ->
                if (responseResult != null && responseResult.isOk && responseResult.data != null) {
                    val kwList = responseResult.getData() as KwList<Music>
                    if (kwList.size() > 0) {
                        // An index beyond the fetched list restarts at the first track instead of
                        // the last; for example, index 35 with 30 tracks gives startIndex 0, and
                        // index 5 with 30 tracks gives 5.
                        val startIndex = if (index < kwList.getMusicList().size) index else 0
                        // The queue id joins a source prefix with the catalogue id, such as
                        // "artist_123", and each fetch method uses its own prefix.
                        KwPlayController.replaceAndPlay(PlayQueueRequest(kwList.getMusicList(), "artist_$id", startIndex = startIndex, playFrom = playFrom))
                    } else {
                        Logger2.info(TAG, "获取歌手歌曲size为0 - 不执行播放")
                        KwCarPlay.setMsgId("")
                    }
                } else {
                    Logger2.info(TAG, "获取歌手歌曲失败 - 不执行播放")
                    KwCarPlay.setMsgId("")
                }
            }
        }
    }

    private fun playAlbumMusic(id: Long, enter_background: Boolean, index: Int, playFrom: Int) {
        Logger2.debug(TAG, "[playAlbumMusic]:$id enterKuwo:$enter_background")
        if (!enter_background) {
            val albumInfo = AlbumInfo()
            albumInfo.setId(id.toString())
            KwApiV2.fetchAlbumMusic(
                albumInfo,
                0,
                40
            ) { responseResult ->
                if (responseResult != null && responseResult.isOk) {
                    // Here the data is cast to a nullable list and null-checked afterwards, while
                    // the other three fetch methods check responseResult.data before the cast.
                    val kwList = responseResult.getData() as KwList<Music>?
                    if (kwList != null && kwList.size() > 0) {
                        val startIndex = if (index < kwList.getMusicList().size) index else 0
                        KwPlayController.replaceAndPlay(PlayQueueRequest(kwList.getMusicList(), "album_$id", startIndex = startIndex, playFrom = playFrom))
                    } else {
                        Logger2.info(TAG, "购买成功- 获取专辑歌曲size为0 - 不执行播放")
                        KwCarPlay.setMsgId("")
                    }
                } else {
                    Logger2.info(TAG, "购买成功- 获取专辑歌曲失败 - 不执行播放")
                    KwCarPlay.setMsgId("")
                }
            }
        }
    }

    private fun playBillboardMusic(id: Long, enter_background: Boolean, index: Int, playFrom: Int) {
        Logger2.debug(TAG, "[playBillBoardMusic]:$id enterKuwo:$enter_background")
        if (!enter_background) {
            val billboardInfo = BillboardInfo()
            billboardInfo.setId("" + id)
            KwApiV2.fetchBillboardMusic(
                billboardInfo,
                0,
                40
            ) { responseResult ->
                if (responseResult != null && responseResult.isOk && responseResult.data != null) {
                    val kwList = responseResult.getData() as KwList<Music>
                    if (kwList.size() > 0) {
                        val startIndex = if (index < kwList.getMusicList().size) index else 0
                        // Same clamping and queue replacement as the artist and album branches,
                        // with the "billboard_" prefix.
                        KwPlayController.replaceAndPlay(PlayQueueRequest(kwList.getMusicList(), "billboard_$id", startIndex = startIndex, playFrom = playFrom))
                    } else {
                        Logger2.info(TAG, "获取榜单歌曲失败size为0 - 不执行播放")
                        KwCarPlay.setMsgId("")
                    }
                } else {
                    Logger2.info(TAG, "获取榜单歌曲失败 - 不执行播放")
                    KwCarPlay.setMsgId("")
                }
            }
        }
    }

    /**
     * Unlike the other three fetch methods this one is public; its enterKuwo parameter plays the
     * same role as enter_background.
     */
    fun playSongListMusic(id: Long, enterKuwo: Boolean, index: Int, playFrom: Int) {
        Logger2.debug(TAG, "[playSongListMusic]:$id  enterKuwo:$enterKuwo")
        if (!enterKuwo) {
            // NotFilter is passed as the filter type, and the offset and count match the album and
            // billboard requests.
            KwApiV2.fetchMusicBySongListLegacy(id, 0, 40, FetchSongLitMusicType.NotFilter) { responseResult ->
                if (responseResult != null && responseResult.isOk && responseResult.data != null) {
                    val kwList = responseResult.getData() as KwList<Music>
                    if (kwList.size() > 0) {
                        val startIndex = if (index < kwList.getMusicList().size) index else 0
                        KwPlayController.replaceAndPlay(PlayQueueRequest(kwList.getMusicList(), "song_list_$id", startIndex = startIndex, playFrom = playFrom))
                    } else {
                        Logger2.info(TAG, "获取歌单歌曲size 为0 - 不执行播放")
                        KwCarPlay.setMsgId("")
                    }
                } else {
                    Logger2.info(TAG, "获取歌单歌曲失败 - 不执行播放")
                    KwCarPlay.setMsgId("")
                }
            }
        }
    }

    companion object {
        private const val KWPLAY_SETTING_KEY_VOICE = "download_when_play_setting_enable"
        private const val KWPLAY_SETTING_KEY_SOUND = "key_sound_effect" // 音效
        private const val KWPLAY_SETTING_KEY_QUALITY = "music_quality_when_play" // 在线音质
        private const val KWPLAY_SETTING_KEY_QUALITY_DOWNLOAD = "new_music_quality_when_download"// 下载音质
        /**
         * Same string as KWPLAY_SETTING_KEY_VOICE, so the voice setting stores its boolean under
         * the key that matched it.
         */
        private const val KWPLAY_DOWNLOAD_WHEN_PLAY_SETTING_ENABLE = KWPLAY_SETTING_KEY_VOICE
        /**
         * The only setting_value that makes the download-while-playing flag true.
         */
        private const val CAR_WIFI_YES = 1
        private const val TAG = "CarPlayReceiver"
    }
}
