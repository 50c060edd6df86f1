/*
 * Decides which crashes go out. shouldReport drops crashes on x86_64 CPUs and crashes from
 * processes whose name does not start with the app package. shouldFilter suppresses a crash when
 * reporting is disabled or when the class or method name matches ActivityGuard's blocked list, and
 * otherwise defers to the base filter.
 */
package app.crash

import android.text.TextUtils
import cn.zenrevik.base.util.DeviceUtils
import com.lordaren.fireeye.crash.comm.info.ComInfoManager
import com.lordaren.fireeye.crash.crashmodule.CrashDetailBean
import crash.CrashFilterBase
import x5.X5CrashGuard

class ProcessCrashFilter : CrashFilterBase() {

    /**
     * 判断 processName 是否属于主进程或子进程
     */
    private fun isAppProcess(processName: String): Boolean {
        var currentClz = "cn.zenrevik.autolite"
        try {
            // Takes the part before the first colon, so "cn.zenrevik.autolite:remote" and
            // "cn.zenrevik.autolite" both count as app processes.
            currentClz = processName.split(":")[0]
        } catch (e: java.lang.Exception) {
        }
        return "cn.zenrevik.autolite" == currentClz
    }


    private fun isForeignProcess(processName: String?): Boolean {
        // Null or empty names count as foreign, so crashes without a process name are never
        // reported.
        if (processName == null || TextUtils.isEmpty(processName)) {
            return true
        }
        return !isAppProcess(processName)
    }


    override fun shouldReport(crash: CrashDetailBean, comInfo: ComInfoManager): Boolean {
        if ("x86_64".equals(comInfo.cpuType, ignoreCase = true)) {
            return false
        }

        if (isForeignProcess(crash.processName)) {
            return false
        }

        return true
    }

    override fun shouldFilter(className: String?, methodName: String?, message: String?): Boolean {
        // Runs before the report-enabled check, so it sees every call even when filtering returns
        // early.
        X5CrashGuard.disableX5IfNeeded(className, methodName)
        if (!DeviceUtils.isReportEnabled()) {
            return true
        }
        if (ActivityGuard.matchesBlocked(className)) return true
        if (ActivityGuard.matchesBlocked(methodName)) return true
        return super.shouldFilter(className, methodName, message)
    }
}
