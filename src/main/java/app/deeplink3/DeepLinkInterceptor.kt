package app.deeplink3

import android.net.Uri
import android.os.Bundle

/**
 * 路由拦截器接口。
 *
 * 用于业务侧在路由分发前的切入点进行拦截或预处理。
 *
 * @see app.deeplink3.DeepLinkHelper
 */
interface DeepLinkInterceptor {
    
    /**
     * 拦截 URI 级别的深度链接。
     * 在路由解析之前调用，可以拦截整个 URI 请求。
     *
     * @param uri 完整的深度链接 URI
     * @return `true` 表示已拦截，不再继续路由；`false` 表示放行，继续正常路由流程
     */
    fun interceptUri(uri:Uri):Boolean = false

    /**
     * 拦截页面级别的路由。
     * 在 `DeepLinkHelper.dealOpenDeepLink` 中调用，基于页面类拦截。
     *
     * @param pageClass 即将打开的页面类
     * @param bundle 携带的参数
     * @return `true` 表示已拦截，不再打开该页面；`false` 表示放行，继续打开页面
     */
    fun interceptPage(pageClass:Class<*>,bundle: Bundle):Boolean

    /**
     * 拦截 Action 级别的路由。
     * 在 `DeepLinkHelper.dealActionDeepLink` 中调用，基于 action 名称拦截。
     *
     * @param action action 名称，即 URI 的 host
     * @param bundle 携带的参数
     * @return `true` 表示已拦截，不再执行该 action；`false` 表示放行，继续执行 action
     */
    fun interceptAction(action:String,bundle: Bundle):Boolean
}
