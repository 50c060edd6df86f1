/*
 * Configures the crash-reporting SDK by subclassing CrashReporterBase, whose getters supply an app
 * id, a ProcessCrashFilter, a crash callback object, a no-op upload listener and a storage/upload
 * strategy. When a crash is handled, CrashCallbacks attaches pipe-joined device and build fields
 * as extra data. Its onCrashSaving callback decides whether the record is kept. Both listener
 * objects are created once per CrashModule, and the same instances are returned on every getter
 * call.
 */
package app.crash

import app.config.ConfigManager
import app.config3.SettingsOptions
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.base.util.BuildConfig
import cn.zenrevik.base.util.DeviceUtils
import cn.zenrevik.base.utils.KpkUtil
import com.lordaren.fireeye.crash.export.eup.CrashHandleListener
import com.lordaren.fireeye.crash.export.eup.CrashStrategyBean
import com.lordaren.fireeye.crash.export.upload.UploadHandleListener
import crash.CrashFilter
import crash.CrashReporterBase
import app.proxycheck.ProxyChecker

class CrashModule(config: SettingsOptions) : CrashReporterBase(config) {

    private val crashListener = CrashCallbacks()
    private val uploadListener = NoOpUploadListener()

    inner class CrashCallbacks : CrashHandleListener {

        override fun onCrashHandleStart(isRqdProcess: Boolean) {}

        override fun onCrashHandleEnd(isRqdProcess: Boolean): Boolean = false

        // Always returns the text form of an empty map, so no key-value extra message is attached.
        override fun getCrashExtraMessage(
                isRqdProcess: Boolean,
                crashType: String?,
                subCrashType: String?,
                processName: String?,
                pid: Int,
                crashTime: Long,
        ): String = LinkedHashMap<String, String>().toString()

        override fun getCrashExtraData(
                isRqdProcess: Boolean,
                crashType: String?,
                subCrashType: String?,
                processName: String?,
                pid: Int,
                crashTime: Long,
        ): ByteArray {
            // The whole list build is inside the try, so an exception from any device, build or
            // proxy lookup yields an empty byte array instead of partial data.
            try {
                val entries = buildList {
                    add("DEVICE_ID:" + DeviceUtils.getDeviceId())
                    add("INSTALL_CHANNEL:" + BuildConfig.getChannelTag())
                    add("INSTALL_SOURCE:" + BuildConfig.getChannelTag() + "_1.3.3.21")
                    add("ISKPK:" + KpkUtil.isKpk())
                    add("DEBUG:false")
                    add("CurrentProcessName:" + processName)
                    add("PACK_TIME:2026-11-19")
                    add("SIGN:" + DeviceUtils.getPackageSign())
                    add("is_proxy_package:" + ProxyChecker.isPackageManagerHooked(KwApp.getInstance()))
                }
                // Entries are joined with "|" into one UTF-8 string, for example
                // "DEVICE_ID:abc|INSTALL_CHANNEL:x|…". A null processName appears as the text
                // "null" because string concatenation renders null that way.
                return entries.joinToString("|").toByteArray(Charsets.UTF_8)
            } catch (_: Exception) {
                return ByteArray(0)
            }
        }

        override fun onCrashSaving(
                isRqdProcess: Boolean,
                crashType: String?,
                errorMessage: String?,
                stackTrace: String?,
                pid: Int,
                crashTime: Long,
                sdkVersion: String?,
                osVersion: String?,
                manufacturer: String?,
                model: String?,
        ): Boolean {
            // Stack checks run first and a null trace skips them; a trace mentioning UVWebView is
            // discarded without touching config.
            stackTrace?.let { stack ->
                if (stack.contains("UVWebView")) return false
                // A trace containing any of these markers also clears the "key_isnew_kpk" flag in
                // "appconfig" before the crash is discarded.
                if (stack.contains("com.cloudinject.feature") ||
                        stack.contains("LSPosed") ||
                        stack.contains("com.alhs.") ||
                        stack.contains("com.ojbk.") ||
                        stack.contains("cn.zenrevik.Lhi.去广告.")) {
                    ConfigManager.putBoolean("appconfig", "key_isnew_kpk", false, false)
                    return false
                }
            }
            // A crash that passes the stack checks is kept only when KpkUtil.isKpk() is true.
            if (!KpkUtil.isKpk()) return false
            return true
        }
    }

    /**
     * Both upload callbacks have empty bodies, so upload start and end events are ignored.
     */
    class NoOpUploadListener : UploadHandleListener {
        override fun onUploadStart(crashType: Int) {}

        override fun onUploadEnd(
            crashType: Int,
            errorCode: Int,
            startTime: Long,
            endTime: Long,
            success: Boolean,
            message: String?,
        ) {}
    }

    override fun getAppId(): String = "YOUR_CRASH_APP_ID"

    override fun getFilter(): CrashFilter = ProcessCrashFilter()

    override fun getCrashHandler(): CrashHandleListener = crashListener

    override fun getUploadHandler(): UploadHandleListener = uploadListener

    /**
     * Builds a fresh strategy on each call: at most 15 stored crashes, 2 uploads on mobile data
     * and 5 on Wi-Fi, an ANR check interval of 60000, a foreground message threshold of 5000, and
     * ANR trace capture enabled.
     */
    override fun getStrategy(): CrashStrategyBean {
        val strategy = CrashStrategyBean()
        strategy.setMaxStoredNum(15)
        strategy.setMaxUploadNumGprs(2)
        strategy.setMaxUploadNumWifi(5)
        strategy.setCheckAnrInterval(60000L)
        strategy.setForegroundMsgThreshold(5000L)
        strategy.setEnableCatchAnrTrace(true)
        return strategy
    }

}
