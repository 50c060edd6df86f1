/*
 * Handles deep-link actions by reading "t" from the argument bundle and, for the two codes it
 * knows, turning a comma-separated "ids" string into Long ids and fetching the songs through
 * KwApiV2.fetchMusicByIds. handleAction only starts the fetch and then returns, and the real work
 * happens in one of three private callbacks. For "9001", one id goes to onSingleMusicFetched and
 * several go to onMusicListFetched; both hand the songs to KwPlayController inside
 * KwPlayControllerFix.runWhenReady. For "9002", onCollectFetched adds or removes favorites through
 * FavoriteManager, and each callback shows a toast when the fetch fails or returns no data.
 */
package cn.zenrevik.autolite.util.deeplink.box

import android.net.Uri
import android.os.Bundle
import api.facade.KwApiV2
import app.deeplink3.DeepLinkActionHandler
import app.deeplink3.DeepLinkHelper
import app.display2.FavoriteManager
import app.display2.MusicListUtils
import app.display2.ToastUtils
import app.model.ResponseResult
import app.playback2.PlayQueueRequest
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.autolite.playcontrol.KwPlayControllerFix
import cn.zenrevik.autolite.util.deeplink.ListMgrOptFix
import cn.zenrevik.base.bean.Music
import logging.Logger2

private const val TAG = "DefaultDeepLinkActionHandler"

object DefaultDeepLinkActionHandler : DeepLinkActionHandler {
    /**
     * Returns true as soon as a fetch is started, whatever that fetch later returns. An absent or
     * unknown "t", a missing "ids", or any exception gives false; for example, a non-numeric id
     * makes toLong throw, and the outer catch handles it.
     */
    override fun handleAction(action: String, args: Bundle): Boolean {
        Logger2.log(TAG, "[handleAction] action:$action args:$args")
        try {
            when (DeepLinkHelper.getBundleValue("t", args)) {
                "9001" -> {
                    val ids = DeepLinkHelper.getBundleValue("ids", args) ?: return false
                    // A missing autoPlay defaults to true, but String.toBoolean is true only for
                    // "true" (ignoring case), so text such as "yes" or "1" gives false.
                    val autoPlay = DeepLinkHelper.getBundleValue("autoPlay", args)?.toBoolean() ?: true
                    val splitIds = ids.split(",")
                    if (splitIds.isEmpty()) return false
                    // The "type" key means different things per code: here it is passed on and
                    // later compared with "1" to decide whether to dispatch a follow-up deep link,
                    // while under "9002" it is parsed as the collect type.
                    val extraSource = DeepLinkHelper.getBundleValue("type", args)
                    val musicIdList = ArrayList<Long>()
                    // For example, ids "123" takes this single-song branch and inserts the song to
                    // play next, while "123,456" fetches both songs and replaces the play queue.
                    if (splitIds.size == 1) {
                        musicIdList.add(splitIds[0].toLong())
                        Logger2.log(TAG, "[handleAction] play singleMusic - request music Info")
                        KwApiV2.fetchMusicByIds(musicIdList) { result ->
                            onSingleMusicFetched(extraSource, autoPlay, result)
                        }
                    }else {        //play music list
                        Logger2.log(TAG, "[handleAction] play music list")
                        splitIds.forEach { musicIdList.add(it.toLong()) }
                        KwApiV2.fetchMusicByIds(musicIdList) { result ->
                            onMusicListFetched(autoPlay, extraSource, result)
                        }
                    }
                    return true
                }
                "9002" -> {
                    val ids = DeepLinkHelper.getBundleValue("ids", args) ?: return false
                    var collectType: Int = DeepLinkCollectHandlerProvider.TYPE_COLLECT    //1:添加到收藏，0：取消收藏
                    // A missing or non-integer type falls back to TYPE_COLLECT, so "abc" collects
                    // rather than failing the action.
                    try {
                        collectType = DeepLinkHelper.getBundleValue("type", args)?.toInt() ?: DeepLinkCollectHandlerProvider.TYPE_COLLECT
                    }catch (e:Exception) {
                        collectType = DeepLinkCollectHandlerProvider.TYPE_COLLECT
                    }
                    val splitIds = ids.split(",")
                    if (splitIds.isEmpty()) return false
                    val musicIds = ArrayList<Long>()
                    // One malformed id throws here and aborts the whole action through the outer
                    // catch, before any fetch is made.
                    splitIds.forEach { musicIds.add(it.toLong()) }
                    KwApiV2.fetchMusicByIds(musicIds) { result ->
                        onCollectFetched(collectType, result)
                    }
                    return true
                }
            }
        } catch (e: Exception) {
            Logger2.i(TAG, "[handleAction] e:" + e.message)
        }
        return false
    }

    private fun onCollectFetched(
        collectType: Int,
        result: ResponseResult<List<Music>?>?
    ) {
        // The whole body runs inside ListMgrOptFix.runWhenUserListReady, including the failure
        // toast.
        ListMgrOptFix.runWhenUserListReady {
            val data = result?.data
            if (result != null && result.isOk && data != null) {
                Logger2.log(TAG, "[handleAction] collect music - do")
                // A collectType matching neither constant does nothing and shows no toast.
                when (collectType) {
                    DeepLinkCollectHandlerProvider.TYPE_COLLECT -> {
                        // Only songs not already favorited are passed on. For example, three
                        // fetched songs with one already a favorite send two to addFavorite. If
                        // none are left, a toast is shown and the block returns early.
                        val filterMusicList = ArrayList<Music>()
                        for (music in data) {
                            if (!FavoriteManager.isFavorite(music)) {
                                filterMusicList.add(music)
                            }
                        }
                        if (filterMusicList.isEmpty()) {
                            ToastUtils.postShow("已收藏")
                            return@runWhenUserListReady
                        }
                        FavoriteManager.addFavorite(
                            null,
                            99,
                            null,
                            null,
                            filterMusicList
                        )
                    }
                    DeepLinkCollectHandlerProvider.TYPE_UN_COLLECT -> {
                        // This mirrors the collect branch: only songs that are currently favorites
                        // are removed, and an empty result shows a toast and returns early.
                        val filterMusicList = ArrayList<Music>()
                        for (music in data) {
                            val favorite = FavoriteManager.isFavorite(music)
                            Logger2.log(TAG, "[handleAction]-unCollect music:${music.name} isFav:${favorite}")
                            if (favorite) {
                                filterMusicList.add(music)
                            }
                        }

                        if (filterMusicList.isEmpty()) {
                            ToastUtils.postShow("已取消收藏")
                            return@runWhenUserListReady
                        }
                        FavoriteManager.removeFavorite(
                            null,
                            99,
                            null,
                            null,
                            filterMusicList
                        )
                    }
                }
            } else {
                Logger2.log(TAG, "[handleAction]-collect music->fetchMusicInfo failed:${result?.message}")
                ToastUtils.postShow("操作失败")
            }
        }
    }

    /**
     * 获取歌曲信息-播放音乐列表
     */
    private fun onMusicListFetched(autoPlay:Boolean, extraPath:String?, result:ResponseResult<List<Music>?>?) {
        val data = result?.data
        if (result != null && result.isOk && data != null) {
            Logger2.log(TAG, "[handleAction] play music list - do replace")
            // The request is built from the fetched list under the "deeplink_" label, and the same
            // list is then tagged with the "scheme" source path.
            val playReq = PlayQueueRequest(
                data,
                "deeplink_", null
            )
            MusicListUtils.run { data.addSourcePath("scheme") }
            // For extraPath "1", the follow-up deep link is deferred to the request's onFinished
            // callback, unlike the single-song path, which dispatches it right away.
            playReq.onFinished = {
                if (extraPath == "1") {
                    var musicUriStr = DeepLinkHelper.getDeepLinkString("3017")
                    // If getDeepLinkString returns null, a null Uri is still passed to
                    // dispatchDeepLink.
                    val uri = if (musicUriStr != null) Uri.parse(musicUriStr) else null
                    DeepLinkHelper.dispatchDeepLink(uri)
                }
            }
            KwPlayControllerFix.runWhenReady {
                KwPlayController.replaceAndPlay(playReq)
            }
        } else {
            Logger2.log(TAG, "[handleAction]-play music list->fetchMusicInfo failed:${result?.message}")
            // The failure toast text depends on autoPlay.
            if (autoPlay) ToastUtils.postShow("播放失败")
            else ToastUtils.postShow("操作失败")
        }
    }

    /**
     * 获取歌曲信息-插入歌曲信息
     */
    private fun onSingleMusicFetched(
        extraPath: String?, autoPlay: Boolean,
        result: ResponseResult<List<Music>?>?
    ) {
        // Only the first fetched song is used, and an empty or null list counts as a failure.
        val data = result?.data?.firstOrNull()
        if (result != null && result.isOk && data != null) {
            Logger2.log(TAG, "[handleAction] play - do insertMusic2Next")
            val musicList: MutableList<Music> = ArrayList()
            musicList.add(data)
            MusicListUtils.run { musicList.addSourcePath("scheme") }

            // The insert is queued through runWhenReady, but the follow-up deep link below is
            // dispatched at once, without waiting for the insert.
            KwPlayControllerFix.runWhenReady {
                KwPlayController.insertMusicToNext(data, autoPlay)
            }
            if (extraPath == "1") {
                var musicUriStr = DeepLinkHelper.getDeepLinkString("3017")
                val uri = if (musicUriStr != null) Uri.parse(musicUriStr) else null
                DeepLinkHelper.dispatchDeepLink(uri)
            }
        } else {
            Logger2.log(TAG, "[handleAction]-play->fetchMusicInfo failed:${result?.message}")
            if (autoPlay)ToastUtils.postShow("播放失败")
            else ToastUtils.postShow("插入歌曲失败")
        }
    }
}
