/*
 * Builds privacy page URLs. The personal-info-list type uses its own base URL, and every other
 * type uses the protocol URL plus a type code. All of them then get night mode, channel tag and
 * source appended.
 */
package app.privacy

import cn.zenrevik.base.util.BuildConfig
import cn.zenrevik.base.util.DeviceUtils
import cn.zenrevik.base.util.KuwoApiUrls
import com.zenrevik.h5.util.PrivacyType

/**
 * 隐私协议/隐私弹窗 URL 构建器。
 */
object PrivacyUrlBuilder {
    fun buildUrl(type: PrivacyType, nightMode: Boolean): String {
        val url = if (type == PrivacyType.USER_PARTY_INFOS_LIST) {
            StringBuilder(KuwoApiUrls.personalInfoListUrl())
        } else {
            StringBuilder(KuwoApiUrls.carProtocolUrl())
                .append("type=")
                .append(type.code)
        }
        // Night mode is written as 1 or 0, for example &nightMode=1&channel=...&source=....
        url.append("&nightMode=")
            .append(if (nightMode) 1 else 0)
            .append("&channel=")
            .append(BuildConfig.getChannelTag())
            .append("&source=")
            .append(DeviceUtils.source)
        return url.toString()
    }
}
