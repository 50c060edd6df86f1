/*
 * Turns playback requests, either carried in a Bundle or issued as a random-play command, into
 * replacements of the play queue. A JSON array of songs is parsed into Music objects, its start
 * index is clamped, and the list goes to PlayPatch along with the play source; afterwards the app
 * may be sent to the background if the bundle asks for it. Random play either fetches the hot
 * song-list catalogue, picks one list at random and fetches up to 30 of its songs through two
 * chained callbacks, or falls back to the local list of all songs. The object keeps no state of
 * its own, and the message id is handed to KwCarPlay before playback starts.
 */
package cn.zenrevik.autolite.middleware

import android.os.Bundle
import api.facade.KwApiV2
import cn.zenrevik.autolite.media.KwCarPlay
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.ListType
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.base.util.AppActivityManager
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.open.base.FetchSongListType
import cn.zenrevik.open.base.FetchSongLitMusicType
import cn.zenrevik.unkeep.base.bean.PlayFrom
import events.EventBus
import logging.Logger2
import app.play3.PlayPatch
import app.playback2.PlayQueueRequest
import player.PlayerManager
import app.model.ResponseResult
import app.display2.ToastUtils
import java.util.Random
import org.json.JSONArray
import org.json.JSONObject

object Middleware {

    /**
     * Runs after a wait, so it checks foreground state again when called; if the app has already
     * left the foreground, it does nothing.
     */
    private class MoveToBackTask : EventBus.Callback() {
        override fun call() {
            val instance = AppActivityManager.getInstance()
            if (!instance.isInForeground) {
                Logger2.info("Middleware", "[moveAppToBack] already not in foreground")
                return
            }
            // With no top activity there is no task to move; passing true lets moveTaskToBack move
            // the whole task even when that activity is not the root of its task.
            val activity = instance.getTopActivity() ?: run {
                Logger2.info("Middleware", "[moveAppToBack] topActivity is null")
                return
            }
            val b = activity.moveTaskToBack(true)
            Logger2.info("Middleware", "[moveAppToBack] $b")
        }
    }

    /**
     * Foreground is checked both here, so that needless work is not scheduled, and inside
     * MoveToBackTask when it finally runs.
     */
    private fun moveAppToBack() {
        val appForeground = AppActivityManager.getInstance().isInForeground
        Logger2.info("Middleware", "[moveAppToBack] appForeground: $appForeground")
        if (!appForeground) {
            return
        }
        // move the task to the back after a 3 second delay
        EventBus.getInstance().subscribeWithCode(3_000, MoveToBackTask())
    }

    fun handleEnterBackground(bundle: Bundle) {
        // A missing key reads as false, so the app stays in front unless the sender explicitly
        // asks for it to go back.
        val enterBackground = bundle.getBoolean("enter_background")
        if (enterBackground) {
            moveAppToBack()
        }
    }

    /**
     * Fields missing from an element take the opt defaults of 0, an empty string or false. Any
     * failure, such as malformed JSON or an element that is not an object, is logged. The songs
     * parsed before the failure are still returned, so the result may be partial or empty.
     */
    fun parseMusicList(json: String): List<Music> {
        val list = mutableListOf<Music>()
        runCatching {

            val jsonObject = JSONArray(json)
            for (i in 0 until jsonObject.length()) {
                val music = jsonObject.get(i) as JSONObject
                val m = Music()
                m.rid = music.optLong("rid")
                m.name = music.optString("name")
                m.artist = music.optString("singer")
                m.duration = music.optInt("duration")
                m.album = music.optString("album")
                m.artistId = music.optLong("artistid")
                m.mvQuality = music.optString("mvQuality")
                m.hasMv = music.optBoolean("hasMv")
                list.add(m)
            }
        }.onFailure { Logger2.errorWithCause("Middleware", "[parseMusicList] error", it) }
        return list
    }

    fun playMusicList(bundle: Bundle) {
        val musicAllListKey = "music_all_list_key"
        val json = bundle.getString(musicAllListKey)
        if (json.isNullOrEmpty()) {
            Logger2.error("Middleware", "[playMusicList] json is null")
            return
        }
        Logger2.debug("Middleware", "[playMusicList]")
        // getInt returns 0 when the key is absent, so playback then starts at the first song.
        val index = bundle.getInt("music_index_key")
        val playFrom = bundle.getInt("playFrom")
        val msgId = bundle.getString("msgId")
        KwCarPlay.setMsgId(msgId)
        val replacePlayList = bundle.getBoolean("replace_play_list")
        val musicList = parseMusicList(json)
        // Clamps the index into range: with 5 songs, -2 becomes 0 and 7 becomes 4. If parsing
        // yields no songs, the value passed on is -1.
        val startIndex = if (index < 0) 0 else index
        PlayPatch.fillVipInfoAndPlay(musicList, replacePlayList, if (startIndex >= musicList.size) {
            musicList.size - 1
        } else {
            startIndex
        }, playFrom)
        // The request to go to the background is made only after playback has been handed off.
        handleEnterBackground(bundle)
    }

    /**
     * 网络可用时 90% 概率随机播放热门歌单中的歌曲，否则播放本地歌曲
     */
    fun randomPlayMusic() {
        val networkAvailable = NetworkStateUtil.isNetworkAvailable()
        // nextInt(10) yields 0 to 9, and 0 to 8 choose network play, so network play is chosen
        // nine times in ten.
        if (networkAvailable && Random().nextInt(10) < 9) {
            randomPlayNetMusic()
            return
        }
        // Used when the network is down, and in the remaining tenth of cases even when it is up.
        val musicList = PlayerManager.getListMgr().getMusicListByName(ListType.LIST_LOCAL_ALL.listName)
        if (musicList == null || musicList.isEmpty()) {
            Logger2.warn("Middleware", "[randomPlayMusic] fail, networkAvailable: $networkAvailable")
            ToastUtils.postShow("随机播放歌曲失败")
            return
        }
        Logger2.info("Middleware", "[randomPlayMusic] play local, networkAvailable: $networkAvailable")
        KwPlayController.replaceAndPlay(PlayQueueRequest(musicList.musics, musicList.name,
             playFrom = PlayFrom.OTHER.value))
    }

    /**
     * Callback for the hot song-list fetch: it picks one list uniformly at random and requests its
     * first 30 songs with the Filter type, then passes the result on to playFromSongList.
     */
    private fun playRandomFromHotList(it: ResponseResult<*>) {
        if (it.isOk()) {
            val hotSongList = it.data as KwList<SongListInfo>?
            val list: List<SongListInfo>? = hotSongList?.list
            if (list.isNullOrEmpty()) {
                Logger2.warn("Middleware", "[randomPlayNetMusic] hotSongList list is null or empty")
                return
            }
            Logger2.debug("Middleware", "[randomPlayNetMusic] hotSongList list: ${list.joinToString { "${it.name}-${it.id}" }}")
            // nextInt(size) stays within 0 to size-1, which is valid because the check above has
            // already rejected an empty list.
            val index = Random().nextInt(list.size)
            val randomSongListInfo = list.getOrNull(index)
            if (randomSongListInfo == null) {
                Logger2.warn("Middleware", "[randomPlayNetMusic] index: $index, songListInfo is null")
                return
            }
            Logger2.info("Middleware", "[randomPlayNetMusic] random index: $index, songListInfo: ${randomSongListInfo.name}-${randomSongListInfo.id}, ${randomSongListInfo.playCount}")
            KwApiV2.fetchMusicBySongList(
                randomSongListInfo,
                0,
                30,
                FetchSongLitMusicType.Filter
            ) { responseResult -> playFromSongList(randomSongListInfo, responseResult) }
        } else {
            Logger2.error("Middleware", "[randomPlayNetMusic] error, fetchRecommendOrHotSongList, ${it.getMessage()}")
        }
    }

    /**
     * Second callback in the chain: it plays the fetched songs in a queue named from the song-list
     * id, so an id of 123 gives song_list_123.
     */
    private fun playFromSongList(randomSongListInfo: SongListInfo, responseResult: ResponseResult<*>) {
        if (responseResult.isOk()) {
            val songList = responseResult.data as KwList<Music>?
            if (songList == null) {
                Logger2.error("Middleware", "[randomPlayNetMusic] error, fetchMusicBySongListId, songList is null")
                return
            }
            // Null and empty results are logged separately, but either one stops playback.
            if (songList.isEmpty()) {
                Logger2.error("Middleware", "[randomPlayNetMusic] error, fetchMusicBySongListId, songList is empty")
                return
            }
            val songs = songList.list
            Logger2.debug(
                "Middleware", "[randomPlayNetMusic] songs: ${
                    songs.joinToString { "${it.name}-${it.rid}-${it.artist}" }
                }"
            )
            KwPlayController.replaceAndPlay(
                PlayQueueRequest(
                    songList.list,
                    "song_list_${randomSongListInfo.id}",
                    playFrom = PlayFrom.OTHER.value
                )
            )
        } else {
            Logger2.error("Middleware", "[randomPlayNetMusic] error, fetchMusicBySongListId, ${responseResult.getMessage()}")
        }
    }

    /**
     * 网络条件下播放网络歌曲
     */
    fun randomPlayNetMusic() {
        Logger2.info("Middleware", "[randomPlayNetMusic]")
        // Requests the first 30 hot song lists, starting at offset 0. Playback starts only after
        // both fetches succeed, and any failure along the way is only logged.
        KwApiV2.fetchSongListByType(
            FetchSongListType.Hot,
            0,
            30
        ) {
            playRandomFromHotList(it)
        }
    }

}
