/*
 * Builds a KwHttpTask that turns on caching, applies AppConfig.requestConfig when it is
 * constructed, and reports that retries are allowed.
 */
package net.rentarex

import android.os.Handler
import api.facade.ApiCallback
import app.config.AppConfig
import app.core.BaseRequest
import app.http.KwHttpTask

class HandlerRequest<T : Any> : KwHttpTask<T> {

    private val handler: Handler?

    constructor(
        handler: Handler?,
        param: BaseRequest,
        listener: ApiCallback<T>
    ) : super(handler, param, listener) {
        this.handler = handler
        cacheEnabled = true
        setRequestConfig(AppConfig.requestConfig)
    }

    override fun allowsRetry(): Boolean {
        return true
    }
}
