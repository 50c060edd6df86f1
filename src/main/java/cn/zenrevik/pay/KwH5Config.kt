/*
 * Builds the URLs of the H5 pages for login by QR code, the VIP center and the intercept popup,
 * and maps audio quality indices to the source tags those pages receive. Every builder starts from
 * scheme plus the H5 host and then adds query parameters. The source tag always comes from a
 * FromSrc value. Night mode is read from KwSkinManager when a URL is built, so a URL built before
 * a skin switch keeps the old flag. All shared state sits in the companion object.
 */
package cn.zenrevik.pay

import android.os.Build
import android.text.TextUtils
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.DeviceUtils
import cn.zenrevik.base.util.KuwoHost
import cn.zenrevik.base.util.BuildConfig
import org.json.JSONObject
import java.net.URLEncoder
import web.view.WebUtils

class KwH5Config {

    /**
     * Each constant carries the tag that goes into URLs. The value, not the constant name, is what
     * is sent, so PAY_MODE_TIMEOUT sends "pay_mode_time". Renaming a constant changes nothing the
     * page sees, but changing a value does.
     */
    enum class FromSrc( val value:String) {
        MINE_QUALITY_PERFECT("mine_quality_perfect"),
        MINE_QUALITY_LOSSLESS("mine_quality_lossless"),
        MINE_QUALITY_HIRES("mine_quality_hires"),
        MINE_QUALITY_DOLBY("mine_quality_dolby"),
        MINE_QUALITY_ZPGA501("mine_quality_zpga501"),
        MINE_QUALITY_ZPLY("mine_quality_zply"),

        //播放音质
        PLAY_QUALITY_ZPLY("play_quality_zply"),
        PLAY_QUALITY_ZPGA501("play_quality_zpga501"),
        PLAY_QUALITY_DOLBY("play_quality_dolby"),
        PLAY_QUALITY_HIRES("play_quality_hires"),
        PLAY_QUALITY_LOSSLESS("play_quality_lossless"),
        PLAY_QUALITY_PERFECT("play_quality_perfect"),
        PLAY_QUALITY_HIGH("play_quality_high"),

        //下载音质
        DOWN_QUALITY_ZPLY("down_quality_zply"),
        DOWN_QUALITY_ZPGA501("down_quality_zpga501"),
        DOWN_QUALITY_DOLBY("down_quality_dolby"),
        DOWN_QUALITY_HIRES("down_quality_hires"),
        DOWN_QUALITY_LOSSLESS("down_quality_lossless"),
        DOWN_QUALITY_PERFECT("down_quality_perfect"),
        DOWN_QUALITY_HIGH("down_quality_high"),


        PLAY_TS_VIP("play_ts_vip"),
        PAY_MODE_PLAYING_TOP("pay_mode_playing_top"),
        PAY_MODE_PLAY_BAR("pay_mode_play_bar"),
        //我的模块
        PAY_MODE_MINE("pay_mode_mine"),
        PAY_MODE_PLAYING_BOTTOM("pay_mode_playing_bottom"),
        PAY_MODE_PLAY_INTERCEPT("pay_mode_play_intercept"),
        PAY_MODE_TIPS("pay_mode_tips"),
        //超时弹窗
        PAY_MODE_TIMEOUT("pay_mode_time"),
        //搜索提示弹窗
        PAY_MODE_SEARCH_TIPS("pay_mode_search_tips"),

        //充值中心页面点击的
        VIP_CENTER("vip_center"),

        //绑车码不足
        NO_CODE_ENOUGH("no_code_enough"),

        PAY_SKIN_NO_PERMISSION_HALF("pay_skin_no_permission_half"),
        PAY_SKIN_NO_PERMISSION_FULL("pay_skin_no_permission_full"),

    }

    companion object {

        /**
         * Read once, when the companion object is first initialized, so the builders do not pick
         * up a later host change. The scheme, by contrast, is recomputed on every access.
         */
        private var host: String = KuwoHost.getHost(KuwoHost.Host.H5)

        /**
         * Ends with "?" so that parameters can follow directly.
         */
        val vipCenterPath = "/apps/vipforcarplayv2/miniVipCenter.html?"

        val interceptPopupPath = "/apps/vipforcarplayv2/miniInterceptPopup.html?"

        /**
         * Shared with PayJsInterface. It is both the action the page sends to ask for the
         * free-mode stage and the name of the JavaScript function that carries the reply.
         */
        val freeModeStageKey = "getFreeModeStage"

        /**
         * Compares the given int with MusicQuality ordinals, so the result depends on the
         * declaration order of MusicQuality. For example, HIRES.ordinal yields PLAY_QUALITY_HIRES,
         * while any index not listed, including a negative one, falls back to PLAY_QUALITY_HIGH.
         */
        fun getPlaySrc(quality: Int): FromSrc {
            return when (quality) {
                MusicQuality.ZPLY.ordinal -> FromSrc.PLAY_QUALITY_ZPLY
                MusicQuality.ZPGA501.ordinal -> FromSrc.PLAY_QUALITY_ZPGA501
                MusicQuality.DB.ordinal -> FromSrc.PLAY_QUALITY_DOLBY
                MusicQuality.HIRES.ordinal -> FromSrc.PLAY_QUALITY_HIRES
                MusicQuality.LOSSLESS.ordinal -> FromSrc.PLAY_QUALITY_LOSSLESS
                MusicQuality.PERFECT.ordinal -> FromSrc.PLAY_QUALITY_PERFECT
                else -> FromSrc.PLAY_QUALITY_HIGH
            }
        }


        /**
         * Same mapping as getPlaySrc, but to the download tags, again with DOWN_QUALITY_HIGH for
         * every unlisted index.
         */
        fun getDownloadSrc(quality: Int): FromSrc {
            return when (quality) {
                MusicQuality.ZPLY.ordinal -> FromSrc.DOWN_QUALITY_ZPLY
                MusicQuality.ZPGA501.ordinal -> FromSrc.DOWN_QUALITY_ZPGA501
                MusicQuality.DB.ordinal -> FromSrc.DOWN_QUALITY_DOLBY
                MusicQuality.HIRES.ordinal -> FromSrc.DOWN_QUALITY_HIRES
                MusicQuality.LOSSLESS.ordinal -> FromSrc.DOWN_QUALITY_LOSSLESS
                MusicQuality.PERFECT.ordinal -> FromSrc.DOWN_QUALITY_PERFECT
                else -> FromSrc.DOWN_QUALITY_HIGH
            }
        }

        fun buildLoginQrUrl(): String {
            // An empty or null id is replaced by "0", so dev_id is never blank.
            var devId = DeviceUtils.getDeviceId()
            if (TextUtils.isEmpty(devId)) {
                devId = "0"
            }
            // Spaces are stripped from the model name before it goes into the query, e.g. "AB 12
            // C" becomes "AB12C".
            var modelName = Build.MODEL
            if (modelName.contains(" ")) {
                modelName = Regex(" ").replace(modelName, "")
            }
            val builder = StringBuilder(this.scheme + KwH5Config.host + "/m/newcarlogin/miniLoginQrcode.html?")
            // Values are appended as returned, without URL encoding, and urlencode=0 is sent
            // alongside. devResolution joins width and height with "*", e.g. 1920*720.
            builder.append("apiversion=")
                .append(5)
                .append("&dev_id=").append(devId)
                .append("&dev_name=").append(DeviceUtils.getDeviceName())
                .append("&urlencode=0")
                .append("&src=").append(DeviceUtils.source)
                .append("&packageName=").append(DeviceUtils.getPackageName())
                .append("&packageSign=").append(DeviceUtils.getPackageSign())
                .append("&devResolution=" + DeviceUtils.screenWidth + "*" + DeviceUtils.screenHeight)
                .append("&from=android_car")
                .append("&devType=").append(modelName)
                .append("&sx=").append(DeviceUtils.getScreenSize())//屏幕大小
                .append("&version=" + DeviceUtils.versionName)//app版本号
                .append("&autiolite=1")
            // The flag is added only in night mode, so in day mode no nightMode parameter appears
            // at all.
            if (KwSkinManager.isNightMode()) {
                builder.append("&nightMode=1")
            }
            // The customizer user agent is expected to be a JSON object. Each key becomes an extra
            // query parameter with a UTF-8 encoded value, e.g. {"ch":"a b"} appends "&ch=a+b".
            // The channel customizer (apk/customizer, out of the build) would give it; its default
            // gives none.
            val userAgent: String? = null
            //将 JSON 中的每个参数追加到 URL
            if (!TextUtils.isEmpty(userAgent)) {
                try {
                    val obj = JSONObject(userAgent)
                    val iKeys = obj.keys()
                    while (iKeys.hasNext()) {
                        val key = iKeys.next()
                        val value = obj.opt(key)
                        if(value != null){
                            builder.append("&")
                            builder.append(key)
                            builder.append("=")
                            builder.append(URLEncoder.encode(value.toString(), "UTF-8"))
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
            return builder.toString()
        }

        /**
         * The StringBuilder only joins scheme, host and path. The result of
         * WebUtils.appendUrlParam with the source tag is returned unchanged.
         */
        fun buildVipCenterUrl(fromSrc:FromSrc): String {
            val builder = StringBuilder(this.scheme + KwH5Config.host + vipCenterPath)
            return WebUtils.appendUrlParam(builder.toString(),fromSrc.value)
        }

        /**
         * Same as buildVipCenterUrl, but for the intercept popup page.
         */
        fun buildInterceptPopupUrl(fromSrc:FromSrc):String {
            val builder = StringBuilder(this.scheme + KwH5Config.host + interceptPopupPath)
            return  WebUtils.appendUrlParam(builder.toString(),fromSrc.value)
        }

        /**
         * Takes any URL and adds the source tag through WebUtils.appendUrlParam. When night mode
         * is on, it then joins "&nightMode=1" to that result.
         */
        fun buildNightUrl(url:String, fromSrc: FromSrc):String{
            var builder = StringBuilder(WebUtils.appendUrlParam(url,fromSrc.value))
            if(KwSkinManager.isNightMode()){
                builder.append("&nightMode=1")
            }
            return builder.toString()
        }

        /**
         * Recomputed on each read, so every builder reflects the current
         * BuildConfig.isHttpsEnabled() setting.
         */
        val scheme: String
            get() = if (BuildConfig.isHttpsEnabled()) "https://" else "http://"

    }
}
