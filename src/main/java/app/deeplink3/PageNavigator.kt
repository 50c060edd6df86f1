package app.deeplink3

import android.net.Uri

object PageNavigator {

    /**
     * 通过页面 ID 打开对应页面。
     * 底层调用 [DeepLinkHelper.dispatchDeepLink] 完成路由分发：
     * 1. 先通过 [DeepLinkHelper.getDeepLinkString] 将页面 ID 转换为完整的 deep link scheme 字符串；
     * 2. 将该字符串解析为 [android.net.Uri]；
     * 3. 调用 [DeepLinkHelper.dispatchDeepLink] 触发对应 Activity / Fragment / Dialog 的打开。
     *
     * @param pageId 页面 ID。
     */
    fun openPage(pageId: String) {
        val deepLinkString = DeepLinkHelper.getDeepLinkString(pageId)
        // A page ID with no registered format gives a null Uri, which dispatchDeepLink rejects by
        // returning false, so nothing opens.
        val schemeUri: Uri? = if (deepLinkString != null) Uri.parse(deepLinkString) else null
        DeepLinkHelper.dispatchDeepLink(schemeUri)
    }

    fun openPage1005() = openPage("1005")

    fun openPage1001() = openPage("1001")
}
