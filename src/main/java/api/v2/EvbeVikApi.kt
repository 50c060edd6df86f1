/*
 * Starts a network fetch for an album list. fetchAlbumList builds an AlbumListParam and wraps it
 * in a FetchParam, and startFetch turns that into a KwHttpTask that runs on the NET job type of
 * KwThreadPool. The task is given a Handler on the main looper. Its result goes through a logging
 * callback before it reaches the caller's listener. The task itself is returned as the
 * RequestHandle.
 */
package api.v2

import android.os.Handler
import android.os.Looper
import app.core.BaseRequest
import app.http.KwHttpTask
import logging.Logger2
import app.model.ResponseResult
import app.model4.AlbumListParam
import handle.RequestHandle
import api.facade.ApiCallback
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.EvbeVikAlbumInfo
import cn.zenrevik.base.thread.KwThreadPool

class EvbeVikApiImpl {

    companion object {

        private const val TAG = "KwEvbeVikApiImpl"

    }

    class FetchParam(
        val baseParam: BaseRequest,
        private val cachedFlag: Boolean,
        private val refreshFlag: Boolean
    ) {
        val isRefresh: Boolean
            get() = refreshFlag

        val isCached: Boolean
            get() = cachedFlag


        companion object {
            /**
             * This always makes a non-cached param, and the flag becomes the refresh setting:
             * create(p, true) gives isRefresh true and isCached false.
             */
            fun create(
                baseParam: BaseRequest,
                flag: Boolean
            ): FetchParam {
                return FetchParam(baseParam, false, flag)
            }
        }
    }


    private val handler = Handler(Looper.getMainLooper())

    private fun <T> startFetch(
        fetchParam: FetchParam,
        listener: ApiCallback<T>?
    ): RequestHandle {
        /* add callback. */
        val callback = ApiCallback<T> { result: ResponseResult<T> ->
            if (!result.isOk) {
                Logger2.log(TAG, "http -> [fetch] result NOT SUC, params:${fetchParam.baseParam.javaClass.simpleName} message:${result.message}")
            } else {
                Logger2.log(TAG, "http -> [fetch] result SUC, params:${fetchParam.baseParam.javaClass.simpleName}")
            }
            // With a null listener the result is still logged but goes nowhere else.
            listener?.onResult(result)
        }
        /* add task. */
        val task = KwHttpTask(handler, fetchParam.baseParam, callback)
        task.setRefresh(fetchParam.isRefresh)
        task.setCached(fetchParam.isCached)
        // The task is returned right after it is handed to the pool, so the caller holds a handle
        // before any result arrives.
        KwThreadPool.execute(KwThreadPool.JobType.NET, task)
        return task
    }

    fun fetchAlbumList(
        listener: ApiCallback<KwList<EvbeVikAlbumInfo>>
    ): RequestHandle {
        val param = AlbumListParam().apply {
            setId("82")
            setFlag(0)
            setLimitSize(10000)
        }

        return startFetch(FetchParam.create(param,true), listener)
    }

}
