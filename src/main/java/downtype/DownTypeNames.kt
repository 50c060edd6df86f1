package downtype

import cn.zenrevik.service.DownloadProxy

/**
 * Log tag of a download type, as the charge check writes it.
 */
object DownTypeNames {
    fun describe(downType: DownloadProxy.DownType): String = downType.name
}
