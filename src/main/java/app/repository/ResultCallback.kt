/*
 * Bridges ApiCallback results back into a suspended coroutine and always supplies a non-null
 * ResponseResult.
 */
package app.repository

import api.facade.ApiCallback
import app.model.ResponseResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import logging.Logger2

class ResultCallback<T>(
        private val continuation: Continuation<ResponseResult<T>>,
        private val repository: BaseRepository) : ApiCallback<T> {
    /**
     * Resumes the waiting coroutine with either the given result or a substitute error result.
     */
    override fun onResult(resultData: ResponseResult<T>?) {
        Logger2.debug("KwBaseRepository", "theard ${Thread.currentThread().name} ${Thread.currentThread().id} resultData = ${resultData?.data}")
        // A null result becomes a new ResponseResult with code 1000 and an explanatory message, so
        // the caller never receives null.
        if (resultData == null) {
            val resp = ResponseResult<T>()
            resp.code = 1000
            resp.message = "sdk返回的DataResult为null，去类 ${ResponseResult::class.java.name} 查看"
            // A second resume of the same continuation throws IllegalStateException; the exception
            // is logged here instead of propagating.
            try {
                continuation.resume(resp)
            } catch (e: Exception) {
                Logger2.i(repository.TAG, "resume1 exception e:${e.message}")
            }
        } else {
            try {
                continuation.resume(resultData)
            } catch (e: Exception) {
                Logger2.i(repository.TAG, "resume2 exception e:${e.message}")
            }
        }
    }
}
