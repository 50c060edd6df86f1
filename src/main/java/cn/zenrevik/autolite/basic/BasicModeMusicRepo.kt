/*
 * Wraps the callback-based billboard request in a suspending call. requestBillBoardMusicList
 * launches the request on an IO coroutine, and BillboardResultCallback resumes the suspended
 * caller with the received list. A missing or empty list, or a request that throws, resumes with
 * null. Cancelling the caller cancels the launched job.
 */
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
 * BasicMode 排行榜音乐列表获取仓库。
 */
object BasicModeMusicRepo {

    /**
     * 请求客户端。
     */
    private val musicClient: BasicModeApi = BasicModeApi()

    /**
     * Returns only after the callback or the catch block resumes the continuation, or once the
     * caller is cancelled.
     */
    suspend fun requestBillBoardMusicList(): List<Music>? = suspendCancellableCoroutine { continuation ->

        val job = CoroutineScope(Dispatchers.IO).launch {
            try {
                // 发起请求，并通过回调接收结果。
                musicClient.getBandMusicList(
                    16L,
                    0,
                    100,
                    BillboardResultCallback(continuation)
                )
            } catch (e: Exception) {
                Logger2.i("BasicModeMusicRepo", "error: ${e.localizedMessage}")
                // 如果请求直接抛出异常，则通过 continuation 恢复，并返回 null。
                continuation.resume(null)
            }
        }

        // 协程被取消时，同时取消发起请求的 Job。
        continuation.invokeOnCancellation {
            job.cancel()
        }
    }

    /**
     * [ApiCallback] 的实现类。
     * 它持有 continuation 的引用，用于在回调中恢复协程。
     */
    private class BillboardResultCallback(
        private val continuation: CancellableContinuation<List<Music>?>
    ) : ApiCallback<KwList<Music>> {

        /**
         * A null response, null data, null list or empty list all resume with null, so callers get
         * null whenever there are no songs.
         */
        override fun onResult(rApi: ResponseResult<KwList<Music>>?) {
            val resultData = rApi?.data
            val musicList = resultData?.list

            // 列表为空时视为 null。
            val result = musicList?.takeIf { it.isNotEmpty() }

            // 使用 resume() 来恢复协程，并传递最终计算出的结果。
            continuation.resume(result)
        }
    }
}
