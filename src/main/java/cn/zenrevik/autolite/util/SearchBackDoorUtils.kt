/*
 * Answers hidden debug commands typed into a search query by showing diagnostics or changing
 * persisted config. handleBackDoorCommand compares the query against a fixed set of command
 * strings in order and returns true once one matches, so callers can skip the normal search. The
 * branches that write settings go through ConfigManager or KwApp, and most say "restart to take
 * effect". The device-info command builds its text in getInfo, which runs each section through
 * invokeSafely so one failing probe does not lose the rest. Dialogs are shown through DialogUtils,
 * and a toast is used when there is no activity or the dialog call returns null.
 */
package cn.zenrevik.autolite.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.os.Build
import android.util.DisplayMetrics
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import annotation.SourceMarker
import app.config.ConfigManager
import app.display.ScreenConfig
import app.display2.ScreenResolution
import app.display2.ToastUtils
import logging.Logger2
import app.user.UserInfoHelper
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.base.util.DeviceUtils
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.base.util.StringUtils
import com.zenrevik.h5.ui.WebPayActivity
import java.lang.reflect.Modifier
import org.json.JSONObject

object SearchBackDoorUtils {

    /**
     * 处理后门命令，返回 true 表示已处理，false 表示不是后门命令或无法处理
     */
    fun handleBackDoorCommand(activity: Activity?, query: String?): Boolean {
        // The exact "###" check must come before the "###…" commands; since these are equality
        // checks, "###debug" never matches here.
        if (query == "###") {
            if (activity == null) {
                Logger2.warn("SearchBackDoorUtils", "activity is null")
                return false
            }
            val msg = getInfo(activity)
            Logger2.info("SearchBackDoorUtils", "showDeviceInfo: $msg")
            val ctx = KwApp.getInstance()
            // The same offset value is passed as both dialog offsets for this info dialog.
            val offset = ctx.resources.getDimension(R.dimen.offset_square_70dp).toInt()
            DialogUtils.showSimpleDialog(
                msg, "", "", null, R.layout.libautoui_fragment_base_dialog,
                offset, offset
            )
            return true
        }

        // Unlike "###", this command does not need an activity. With a null activity, or a null
        // dialog result, it falls back to a toast and still returns true.
        if (query == "#vip") {
            val ui = UserInfoHelper.getUserInfo()
            // When there is no user info, uid and sid print as empty strings rather than "null".
            val uid = ui?.uid?.toString() ?: ""
            val sid = ui?.sid ?: ""
            val isVip = UserInfoHelper.isBound()
            val isCarVip = UserInfoHelper.hasValidSession()
            val isSuperVip = UserInfoHelper.isPartnerUser()
            val msg = StringBuilder()
            msg.append("uid: ").append(uid).append("\r\n")
            msg.append("sid:").append(sid).append("\r\n")
            msg.append("isvip: ").append(isVip).append("\r\n")
            msg.append("isCarVip:").append(isCarVip).append("\r\n")
            msg.append("isSuperVip:").append(isSuperVip)

            if (activity != null) {
                val ctx = KwApp.getInstance()
                val offset = ctx.resources.getDimension(R.dimen.width_520dp).toInt()
                val offsettop = ctx.resources.getDimension(R.dimen.px_500).toInt()
                if (null != DialogUtils.showSimpleDialog(msg.toString(), "", "", null, R.layout.libautoui_fragment_base_dialog,
                    offset, offsettop)
                ) {
                    return true
                }
            }
            ToastUtils.postShow(msg.toString())
            return true
        } else if (!query.isNullOrEmpty() && query.startsWith("#testhttp")) {
            if (activity == null) {
                Logger2.warn("SearchBackDoorUtils", "activity IS NULL")
                return false
            }
            val url = query.replace("#testhttp", "").trim()
            val intent = Intent(activity, WebPayActivity::class.java)
            intent.putExtra("key_url", url)
            intent.putExtra("type", 1)
            activity.startActivity(intent)
            return true
        }

        // This only sets the flag in KwApp. The message says the change applies after a restart.
        if (query == "###debug") {
            KwApp.getInstance().setDebug(true)
            if (activity == null || DialogUtils.showSimpleDialog(
                    "已经设置为测试环境,重启生效",
                    "", "", null,
                    R.layout.libautoui_fragment_base_dialog,
                    0, 0
                ) == null
            ) {
                ToastUtils.postShow("已经设置为测试环境,重启生效")
            }
            return true
        }

        if (query == "###release") {
            KwApp.getInstance().setDebug(false)
            if (activity == null || DialogUtils.showSimpleDialog(
                    "已经设置为正式环境,重启生效",
                    "", "", null,
                    R.layout.libautoui_fragment_base_dialog,
                    0, 0
                ) == null
            ) {
                ToastUtils.postShow("已经设置为正式环境,重启生效")
            }
            return true
        }

        // ###host 后跟以逗号或分号分隔的键值对
        // ###host 清除后门设置
        if (!query.isNullOrEmpty() && query.contains("###host")) {
            applyHostConfig(activity, query)
            return true
        }

        // The match ignores case, and a null query gives false, so null falls through to the final
        // return false.
        if(query.equals("###devId",true)){
            val devId =  DeviceUtils.getDeviceId()
            DialogUtils.showSimpleDialog(devId, "", "", null, R.layout.libautoui_fragment_base_dialog,
                0, 0)
            return true
        }

        if(query == "###showjson"){
            // Both the show and hide commands write the same key; they differ only in the stored
            // value.
            ConfigManager.putBoolean("appconfig", "show_response_json", true, false)
            ToastUtils.postShow("已设置为json输出")
            return true
        }
        if(query == "###hidejson"){
            ConfigManager.putBoolean("appconfig", "show_response_json", false, false)
            ToastUtils.postShow("已取消json输出")
            return true
        }

        if(query == "###webdebug"){
            // This toggles the stored flag, so each use flips the previous value, which defaults
            // to false when unset.
            if(ConfigManager.getBooleanDefault("appconfig","web_debug",false)){
                ConfigManager.putBoolean("appconfig", "web_debug",  false, false)
                ToastUtils.postShow("已关闭WebView debug,重启生效")
            }else{
                ConfigManager.putBoolean("appconfig", "web_debug",  true, false)
                ToastUtils.postShow("已打开WebView debug,重启生效")
            }
            return true
        }
        return false
    }

    /**
     * Uses reflection to return the name of the first static Int field on SourceMarker whose value
     * equals the argument, or null if none matches. If several fields share a value, the winner
     * depends on declaredFields order.
     */
    private fun findStaticFieldName(value: Int): String? {
        val fields = SourceMarker::class.java.declaredFields
            .filter { Modifier.isStatic(it.modifiers) }
        for (field in fields) {
            if (field.type == Int::class.java && field.getInt(null) == value) {
                return field.name
            }
        }
        return null
    }

    /**
     * 将 query 中以逗号或分号分隔的键值对依次解析为 JSON 对象，写入 appconfig test_host
     * 内容为空时清除 test_host
     * 支持前缀 ###host
     */
    private fun applyHostConfig(activity: Activity?, query: String?) {
        try {

                // Every "###host" occurrence is removed before trimming, so "###host" alone leaves
                // an empty raw string and takes the clear branch.
                val raw = query?.replace("###host", "")?.trim() ?: ""

            val finalMsg = if (StringUtils.isNotEmpty(raw)) {
                // Entries alternate key, value. For "a,1;b,2" the parts are [a,1,b,2], giving
                // {"a":"1","b":"2"}. A trailing key with no value, as in "a,1,b", maps b to "". An
                // empty part in key position is skipped by advancing one step. A repeated key
                // overwrites the earlier value.
                val parts = raw.split(",", ";")
                val map = LinkedHashMap<String, String>()
                var i = 0
                while (i < parts.size) {
                    if (StringUtils.isNotEmpty(parts[i])) {
                        val key = parts[i]
                        i++
                        val value = parts.getOrNull(i) ?: ""
                        map[key] = value
                    }
                    i++
                }
                val hostJson = JSONObject(map).toString()
                // The JSON replaces any previous test_host wholesale, so entries are never merged
                // with earlier ones.
                ConfigManager.putString("appconfig", "test_host", hostJson, true)
                "配置host成功,重启后生效"
            } else {
                ConfigManager.putString("appconfig", "test_host", "", true)
                "清除host成功,重启后生效"
            }

            // The dialog is skipped when there is no activity, and in that case the same message
            // is toasted instead.
            if (activity == null || DialogUtils.showSimpleDialog(
                    finalMsg, "", "", null,
                    R.layout.libautoui_fragment_base_dialog, 0, 0
                ) == null
            ) {
                ToastUtils.postShow(finalMsg)
            }
        }catch (ex:Exception) {

        }
        return
    }

    /**
     * 收集并拼装设备/屏幕信息
     */
    private fun getInfo(activity: Activity?): String {
        // Each section below runs in its own invokeSafely, so an exception cuts only that
        // section's text short.
        if (activity == null) return "activity is null"
        val sb = StringBuilder()
        // sysMetrics is filled in the physical-resolution block and read again in the density
        // block. If that earlier block fails, the later xdpi and ydpi print as the fresh object's
        // defaults.
        val sysMetrics = DisplayMetrics()

        sb.append(
            "ShowRect:" + ScreenConfig.getAvailableWidth() + "x" + ScreenConfig.getAvailableHeight()
                    + ",scaledDensity:" + ScreenConfig.getScaledDensity()
                    + ",densityDpi:" + ScreenConfig.getDensityDpi()
                    + ",density:" + ScreenConfig.getDensity()
        )
        // Activity 可见区域 和 显示比例
        invokeSafely(Unit) {
            val visibleRect = Rect()
            val window = activity.window
            if (window != null) {
                val decor = window.decorView
                if (decor != null) {
                    decor.getWindowVisibleDisplayFrame(visibleRect)
                    val windowWidth = visibleRect.width()
                    val windowHeight = visibleRect.height()
                    sb.append(",VisibleRect:${windowWidth}x${windowHeight}")
                        .append(",DecorView:" + decor.width + "x" + decor.height)
                    val insets = ViewCompat.getRootWindowInsets(decor)
                    // This returns from the lambda only. It skips the bar heights and ratio but
                    // keeps the VisibleRect and DecorView text already appended.
                    if (insets == null) return@invokeSafely
                    sb.append(",状态栏:" + insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
                    sb.append(",导航栏:" + insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
                    var ratio = windowWidth / windowHeight.toFloat()

                    sb.append(",显示比例:" + String.format("%.2f", ratio))
                }
            }
        }

        // 获取物理分辨率和尺寸
        invokeSafely(Unit) {
            val display = if (Build.VERSION.SDK_INT >= 30) {
                activity.display
            } else {
                activity.windowManager.defaultDisplay
            }

            display?.let {
                var dm = activity.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
                val displays = dm.displays
                if (displays.size > 1) {
                    // Shown only on multi-display devices, as the name and id followed by the
                    // display count minus one.
                    sb.append("\n屏幕:" + it.name + "(" + it.displayId + "/" + (displays.size - 1) + ")")
                }

                var displayMetrics = DisplayMetrics()
                // 真实物理分辨率
                it.getRealMetrics(displayMetrics)
                sb.append("\n物理分辨率:" + displayMetrics.widthPixels + "x" + displayMetrics.heightPixels)

                var width = displayMetrics.widthPixels.toFloat()
                var height = displayMetrics.heightPixels.toFloat()
                // These are physical inches per axis. For example, 1080x1920 at 440 dpi gives
                // about 2.45 by 4.36, so the diagonal is 5.01 inches and the ratio is 0.56.
                val xdpi = width / displayMetrics.xdpi
                val ydpi = height / displayMetrics.ydpi
                val inch = Math.sqrt((xdpi * xdpi + ydpi * ydpi).toDouble())
                sb.append(",屏幕尺寸:" + String.format("%.2f", inch) + "英寸")
                var ratio = width / height
                sb.append(",屏幕比例:" + String.format("%.2f", ratio))

                // UI 实际渲染区域（减去状态栏/导航栏，即 Display 可用区域）
                it.getMetrics(sysMetrics)
                sb.append("\nDisplay:" + sysMetrics.widthPixels + "x" + sysMetrics.heightPixels)
            }
        }

        val resources = invokeSafely<Resources?>(null) {
            activity.resources
        }
        // PX 换算与密度
        invokeSafely(Unit) {
            if (resources != null) {
                sb.append(",Resources.displayMetrics:")
                sb.append(resources.displayMetrics.widthPixels)
                sb.append("x")
                sb.append(resources.displayMetrics.heightPixels)
                // Appends the matching SourceMarker constant name, or "null" when no static field
                // has that value.
                sb.append("\nResolutionType:" + findStaticFieldName(
                    ScreenResolution.getResolutionType()
                ))
                sb.append(",Orientation:")
                sb.append(resources.configuration.orientation)
                val config = resources.configuration
                sb.append("\nsw:").append(config.smallestScreenWidthDp).append("dp")
                if (Build.VERSION.SDK_INT >= 24) {
                    sb.append(",分屏模式:").append(if (activity.isInMultiWindowMode) "是" else "否")
                }
                // fontScale
                sb.append(",字体缩放:").append(config.fontScale)
                sb.append("\ndDpi:" + resources.displayMetrics.densityDpi)
                sb.append(",sDensity:" + resources.displayMetrics.scaledDensity)
                sb.append(",density:" + resources.displayMetrics.density)
                sb.append(",xdpi:" + sysMetrics.xdpi + ",ydpi:" + sysMetrics.ydpi)
            }
        }

        // 刘海屏信息
        invokeSafely(Unit) {
            if (Build.VERSION.SDK_INT >= 28) {
                val insets = activity.window.decorView.rootWindowInsets
                val cutout = insets?.displayCutout
                if (cutout != null) {
                    sb.append("\n刘海/凹口: 存在, 安全区域: ")
                        .append(cutout.safeInsetTop).append(",")
                        .append(cutout.safeInsetBottom).append(",")
                        .append(cutout.safeInsetLeft).append(",")
                        .append(cutout.safeInsetRight)
                }
            }
        }

        // 设备信息
        invokeSafely(Unit) {
            sb.append("\n品牌:").append(Build.BRAND)
            sb.append(",型号:").append(Build.MODEL)
            sb.append(",Android版本:").append(Build.VERSION.RELEASE)
            sb.append(",SDK:").append(Build.VERSION.SDK_INT)
        }

        // 打包信息
        invokeSafely(Unit) {
            sb.append("\n打包时间:").append("2026-11-19")
            sb.append(",版本:").append(13321)
            sb.append(",devId:").append(DeviceUtils.getDeviceId())
            sb.append(",appUid:").append(DeviceUtils.getAppUid())
        }

      return  sb.toString()
    }

    /**
     * 安全执行，屏蔽异常
     */
    private fun <T> invokeSafely(defValue: T, block: () -> T): T {
        // This catches Exception only, so Errors still propagate to the caller.
        try {
            return block()
        } catch (e: Exception) {
            return defValue
        }
    }
}
