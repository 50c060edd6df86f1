/*
 * Reports whether the PackageManager's private mPM field holds a java.lang.reflect.Proxy instance;
 * any reflection failure, including a missing field or a null value, yields false.
 */
package app.proxycheck

import android.content.Context
import java.lang.reflect.Proxy

class ProxyChecker {

    companion object {
        /**
         * 监测PackageManager是否被Hook
         *
         * PackageManager 的 mPM 字段为动态代理时视为被 Hook
         */
        fun isPackageManagerHooked(context: Context): Boolean {
            return try {
                val field = context.packageManager.javaClass.getDeclaredField("mPM")
                field.isAccessible = true
                val mPM = field.get(context.packageManager)
                Proxy.isProxyClass(mPM.javaClass)
            } catch (error: Exception) {
                false
            }
        }
    }
}
