/*
 * Casts the chain to RealChain, which throws for any other chain type, then proceeds with a copy
 * whose exchange comes from the call's initExchange.
 */
package app.net

import app.net2.HttpResponse
import http.Interceptor
import httpchain.RealChain
import java.io.IOException

object ChainInterceptor: Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): HttpResponse {
        chain as RealChain
        return with(chain) {
            // 创建新的 chain 实例
            val realChain = copy(exchange = call.initExchange(this))
            realChain.proceed(request)
        }
    }
}
