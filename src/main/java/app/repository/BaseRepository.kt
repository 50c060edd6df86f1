/*
 * Turns a callback-style request into a suspending call that returns its ResponseResult.
 */
package app.repository

import api.facade.ApiCallback
import app.function.Callback
import app.model.ResponseResult
import handle.RequestHandle
import kotlin.coroutines.suspendCoroutine

abstract class BaseRepository {
    
    /**
     * Also used by ResultCallback as its log tag.
     */
    internal val TAG = "KwBaseRepository"
    
    /**
     * Suspends until the ResultCallback handed to callback is resumed with a result.
     */
    suspend fun <T> requestData(callback: Callback<ApiCallback<T>, RequestHandle>): ResponseResult<T> {
        return suspendCoroutine<ResponseResult<T>> { continuation ->
            callback.invoke(ResultCallback(continuation, this))
        }
    }
}
