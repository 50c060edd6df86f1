/*
 * Assembles the ad request sent for a list of songs: createRequest wraps the songs in a site
 * object and hands it to buildRequest, which adds a fresh 16-character request id, maps the site
 * id to an ad type, and attaches app, device and user descriptions built anew on each call. The
 * device part pulls client IP, screen size and network type from shared utilities, and the user
 * part reads login and VIP state from config and preference stores. All methods are static and
 * keep no state beyond the two build values read once at class load.
 */
package ad3;

import android.os.Build;

import androidx.annotation.NonNull;

import adbean.AdApp;
import adbean.AdDevice;
import adbean.AdSite;
import adbean.AdSiteExt;
import adbean.AdUser;

import audio.AudioQualityHelper;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.mod.ad.base.AdType;

import app.config.ConfigManager;

import java.util.List;
import java.util.UUID;

import app.misc.CopyrightInfo;

import app.prefs.multiprocess.MultiProcessPrefs;

import app.user.UserInfoHelper;

public class AdRequestBuilder {
    /**
     * Read once when the class loads; sourceName is sent both as the app's source name and as the
     * request version.
     */
    private static String sourceName = BuildConfig.getSourceName();
    private static String channelTag = BuildConfig.getChannelTag();

    @NonNull
    public static String getEmptyValue() {
        return "";
    }

    /**
     * The site built here carries id 1021000000, so buildRequest always tags the result as
     * AdType.TencentAudio.
     */
    public static AdRequestInfo createRequest(List<Music> musics) {
        return buildRequest(buildBidRequest(musics));
    }

    private static String generateRequestId() {
        String uuid = UUID.randomUUID().toString();
        StringBuilder sb = new StringBuilder(uuid.replace("-", ""));
        int len = sb.length();
        // A random UUID prints as 36 characters with four dashes, leaving 32 hex digits after the
        // replace, so this branch keeps the first 16.
        if (len > 16) {
            return sb.substring(0, 16);
        }
        // pad with random lowercase letters up to 16 characters
        for (int i = 0; i < 16 - len; i++) {
            char c = (char) (97 + Math.random() * 26);
            sb.append(c);
        }

        return sb.toString();
    }

    @NonNull
    private static AdApp buildAppInfo() {
        AdApp app = new AdApp();
        app.setAppId("");
        app.setSourceName(sourceName);
        app.setChannel(channelTag);
        app.setAppType(2);
        return app;
    }

    private static AdSite buildBidRequest(List<Music> musics) {
        AdSite site = new AdSite();
        site.setSiteType(1);
        site.setSiteId(1021000000);
        site.setMusics(musics);
        // The extension object is attached empty; nothing in this builder fills it.
        site.setSiteExt(new AdSiteExt());
        return site;
    }

    @NonNull
    private static AdDevice buildDeviceInfo() {
        AdDevice device = new AdDevice();
        device.setDeviceType(1);
        String clientIp;
        if (CopyrightInfo.clientIp == null || CopyrightInfo.clientIp.length() == 0) {
            clientIp = ConfigManager.getString("appconfig", "ipdomian_client_ip", "");
        } else {
            clientIp = CopyrightInfo.clientIp;
        }
        device.setIp(clientIp);

        device.setBoard(Build.BOARD);
        device.setModel("");
        device.setOs("android");
        device.setOsVersion(Build.VERSION.RELEASE);
        device.setHardware(Build.HARDWARE);

        int w, h;

        // Taking min and max makes width the short side whatever the orientation, e.g. a 1920x1080
        // landscape screen is reported as 1080 wide and 1920 high.
        w  = Math.min(DeviceUtils.screenWidth, DeviceUtils.screenHeight);
        h  = Math.max(DeviceUtils.screenWidth, DeviceUtils.screenHeight);

        device.setScreenWidth(w);
        device.setScreenHeight(h);

        device.setDpi(DeviceUtils.screenDpi);


        device.setNetworkSubType(NetworkStateUtil.getNetworkSubType());

        String type = NetworkStateUtil.getNetworkType();
        // "WIFI" maps to 2; a type matching none of the branches leaves 0.
        int networkType = 0;
        if("WIFI".equals(type)) {
            networkType = 2;
        } else if("".equals(type)) {
            networkType = 4;
        } else if("".equals(type)) {
            networkType = 5;
        } else if("".equals(type)) {
            networkType = 6;
        }

        device.setConnectionType(networkType);

        device.setLocation(null);

        device.setAudioQuality(AudioQualityHelper.encode(getEmptyValue()));

        return device;
    }

    /**
     * Public so callers can pass their own site; a null site, or an id other than the two in the
     * switch, leaves the ad type null.
     */
    public static AdRequestData buildRequest(AdSite site) {
        AdRequestData requestData = new AdRequestData();
        requestData.setRequestId(generateRequestId());
        requestData.setVersion(sourceName);

        requestData.setSite(site);
        if (site != null) {
            switch (site.getSiteId()) {
                case 1020000001:
                    requestData.setAdType(AdType.TencentSplash);
                    break;
                case 1021000000:
                    requestData.setAdType(AdType.TencentAudio);
                    break;
            }
        }

        // Each call builds new app, device and user objects, so IP, network and login state
        // reflect the moment of the request.
        requestData.setApp(buildAppInfo());
        requestData.setDevice(buildDeviceInfo());
        requestData.setUser(buildUserInfo());

        return requestData;
    }

    /**
     * The user counts as logged in only when the stored uid is not "0" and the session id is
     * non-empty; then the id is the uid, the user type follows the VIP type (long 1, year 6, month
     * 2, otherwise 3) and the level follows the shared vip flag. Otherwise the device id is used,
     * level is 0 and no user type is set.
     */
    @NonNull
    private static AdUser buildUserInfo() {
        AdUser user = new AdUser();

        String uid = ConfigManager.getString("", "login_uid", "0");
        String sid = ConfigManager.getString("", "login_sid", "");

        if (!"0".equals(uid) && !"".equals(sid)) {
            user.setId(uid);
            user.setLogin(true);

            int userType;

            String vipType = UserInfoHelper.getUserInfo().getVipType();
            if (UserInfo.VIP_TYPE_LONG.equals(vipType)) {
                userType = 1;
            } else if (UserInfo.VIP_TYPE_YEAR.equals(vipType)) {
                userType = 6;
            } else if (UserInfo.VIP_TYPE_MONTH.equals(vipType)) {
                userType = 2;
            } else {
                userType = 3;
            }
            user.setUserType(userType);

            // Level and user type come from different stores: a VIP type of MONTH with the vip
            // flag false gives user type 2 but level 1.
            boolean isVip = MultiProcessPrefs.getBoolValue("vip", "key_is_vip", false);
            user.setLevel(isVip ? 2 : 1);

        } else {
            String id = DeviceUtils.getDeviceId();
            user.setId(id);
            user.setLogin(false);

            user.setLevel(0);
        }

        return user;
    }
}
