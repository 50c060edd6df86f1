/*
 * Supplies a deep link provider whose actions all go to the DefaultDeepLinkActionHandler object,
 * and names type codes 0 for uncollect and 1 for collect.
 */
package cn.zenrevik.autolite.util.deeplink.box

import cn.zenrevik.autolite.annotation.KwDeepLink
import app.deeplink3.DeepLinkActionHandler
import deeplink.DeepLinkHandlerProvider as DeepLinkProvider

@KwDeepLink
class DeepLinkCollectHandlerProvider : DeepLinkProvider {

    companion object {
        const val TYPE_UN_COLLECT = 0
        const val TYPE_COLLECT = 1
    }

    override fun getDeepLinkActionHandler(): DeepLinkActionHandler {
        return DefaultDeepLinkActionHandler
    }
}
