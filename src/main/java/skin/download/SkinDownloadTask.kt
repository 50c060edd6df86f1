package skin.download

import android.os.Handler
import cn.zenrevik.base.bean.skin.SkinInfoForLite

/**
 * 皮肤下载任务
 */
data class SkinDownloadTask(

    // 任务 id
    val taskId: Int,

    // 皮肤信息
    val skinInfo: SkinInfoForLite,

    // 皮肤用途
    val usageType: Int,

    // 下载地址
    val downloadUrl: String,

    // 下载路径
    val filePath: String,

    // 缓存文件路径
    val tempFilePath: String,

    // 下载结果回调
    val downloadDelegate: DownloadListener?,

    // 回调使用的 Handler
    val handler: Handler?,

    // 是否为重大更新
    val isMajorUpdate: Boolean,

    )
