package cn.zenrevik.autolite.basic

import api.facade.ApiCallback
import app.model.ResponseResult
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.util.BasicModeApi
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import logging.Logger2

/**
 * 一个用于搜索音乐列表的数据仓库。
 * 它采用 Kotlin Coroutines 封装了回调式的 API。
 */
object BasicModeMusicSearchRepo {

    /**
     * 搜索请求客户端。
     */
    private val searchClient: BasicModeApi = BasicModeApi()

    /**
     * 搜索指定关键词的音乐列表，并以 suspend 函数的形式返回结果。
     *
     * 如果调用它的协程被取消，发起请求的 Job 也会被取消。
     *
     * @param keyword 搜索关键词。
     * @return 结果非空时返回 [List] of [Music]，否则返回 null。
     */
    suspend fun searchMusic(keyword: String): List<Music>? = suspendCancellableCoroutine { continuation ->

        // 在 IO 线程发起请求。
        val job = CoroutineScope(Dispatchers.IO).launch {
            // Only the keyword varies between calls; the two empty strings and the values 0 and 5
            // are sent unchanged every time.
            try {
                // 将挂起的协程与回调关联起来。
                searchClient.searchMusic(
                    "",
                    keyword,
                    "",
                    0,
                    5,
                    SearchResultCallback(continuation) // 传递回调处理器
                )
            } catch (e: Exception) {
                Logger2.i("BasicModeMusicSearchRepo", "error: ${e.localizedMessage}")
                // Only exceptions thrown while the request is being started reach here. Results
                // delivered later arrive through SearchResultCallback instead.
                continuation.resume(null)
            }
        }

        // 当 continuation 被取消时，取消发起请求的 Job。
        continuation.invokeOnCancellation {
            // This cancels the launched job only; the callback handed to searchClient stays
            // registered with it.
            job.cancel()
        }
    }

    /**
     * [ApiCallback<ResponseResult>] 的实现类，用于处理音乐搜索的结果。
     *
     * @param continuation 从 suspend 函数传入的协程 continuation，用于在回调完成后恢复它。
     */
    private class SearchResultCallback(
        private val continuation: CancellableContinuation<List<Music>?>
    ) : ApiCallback<KwList<Music>> {

        /**
         * Null response, null data, a null list and an empty list all resume with null. Callers
         * therefore cannot tell "no matches" from a missing response.
         */
        override fun onResult(rApi: ResponseResult<KwList<Music>>?) {
            // 将返回的 data 转型为 KwList
            val kwList = rApi?.data

            // 从 KwList 中提取出 List<Music>
            val musicList = kwList?.list

            // 列表非空则返回，否则返回 null
            val result = musicList?.takeIf { it.isNotEmpty() }

            // 通过 resume 函数，将最终的结果传递给挂起的协程。
            continuation.resume(result)
        }
    }
}
