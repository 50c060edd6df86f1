/*
 * Fetches one playlist page through the injected DataSource2 and turns the KwList<Music> it
 * returns into a PlaylistPageResult for the paginator's callback. loadPage returns the source's
 * RequestHandle at once. When the source answers, onPageLoaded first lets the optional processor
 * see the raw list, then derives the page fields and reports success or failure.
 */
package app.playlist.loader

import api.facade.ApiCallback
import app.model.ResponseResult
import app.playlist.PlaylistPageResult
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import cn.zenrevik.mod.pagination.playlist.PlaylistPaginator
import logging.Logger2
import handle.RequestHandle

class PlaylistLoader(
    private val source: DataSource2
) : PlaylistPaginator.Loader {

    var processor: DataProcessor? = null

    override fun loadPage(
        page: Int,
        pageSize: Int,
        callback: PlaylistPaginator.Loader.Callback
    ): RequestHandle {
        return source.load(page, pageSize, ApiCallback { result ->
            onPageLoaded(page, pageSize, callback, result)
        })
    }

    private fun onPageLoaded(
        page: Int,
        pageSize: Int,
        callback: PlaylistPaginator.Loader.Callback,
        result: ResponseResult<KwList<Music>>?
    ) {
        if (result != null && result.isOk) {
            val list = result.data
            try {
                // A processor exception is logged and swallowed, so the page is still delivered.
                processor?.process(list)
            } catch (e: Exception) {
                Logger2.error("KwListPlaylistLoader", "dataProcessor process error", e)
            }
            val tracks = list?.items ?: emptyList()
            val total = list?.total ?: -1
            // Pages count from zero: page 2 with pageSize 20 and total 60 gives 3*20 = 60 >= 60,
            // so it is the last page. An unknown total of -1, as when the list is null, never
            // marks a last page.
            val isLastPage = if (total >= 0) {
                (page + 1) * pageSize >= total
            } else {
                false
            }
            callback.onSuccess(
                PlaylistPageResult(
                    tracks = tracks,
                    total = total,
                    isLastPage = isLastPage
                )
            )
        } else {
            // A null result reports code -1 with a null message.
            callback.onFailure(
                result?.code ?: -1,
                result?.message
            )
        }
    }

    interface DataProcessor {
        fun describe(): String
        fun process(data: KwList<Music>?)
    }

    interface DataSource2 {
        fun load(page: Int, pageSize: Int, callback: ApiCallback<KwList<Music>>): RequestHandle
    }
}
