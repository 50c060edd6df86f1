/*
 * Open request model with nullable id, name, url, path and token5 strings; subclasses may extend
 * it, but the setters stay private to this class.
 */
package app.model4

import app.core.BaseRequest

/**
 * 媒体信息模型
 */
open class MediaItem : BaseRequest() {
    companion object

    /** ID */
    var id: String? = null
        private set

    /** 名称 */
    var name: String? = null
        private set

    /** 链接 */
    var url: String? = null
        private set

    /** 路径 */
    var path: String? = null
        private set

    /** 令牌 */
    var token5: String? = null
        private set
}
