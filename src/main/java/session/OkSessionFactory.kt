package session

import cn.zenrevik.base.http.ok.OkHttpSession

/**
 * Makes the OkHttp session for HttpSessionWrapper.
 */
class OkSessionFactory {
    companion object {
        fun create(): OkSession? = OkHttpSession()
    }
}
