/*
 * Builds each kind of service log from the caller's arguments and stamps it with shared user,
 * device, network and session fields in fillCommonFields. It then hands the log to
 * ServiceLogger.enqueue for the background sender, except cacheLog, which writes straight to the
 * offline file queue. The short report methods forward to the full ones, passing -1 or empty
 * strings for what they omit. The save methods only store values in the "appconfig" preferences.
 */
package app.servicelog;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import app.config.ConfigManager;
import app.log.BasicLog;
import app.log.EventLog;
import app.log.SimpleLog;
import app.log.XianmianUseUpLog;
import app.misc.CopyrightInfo;
import app.search.config.SearchConfig;
import app.userinfo.VipManagerProvider;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.sevicelevel.bean.AppLog;
import cn.zenrevik.base.log.sevicelevel.bean.CloudLog;
import cn.zenrevik.base.log.sevicelevel.bean.LogBase;
import cn.zenrevik.base.log.sevicelevel.bean.LoginLog;
import cn.zenrevik.base.log.sevicelevel.bean.MusicBagLog;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.log.sevicelevel.bean.PageLog;
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.SessionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class LogReporter {

    /**
     * Bypasses the send queue and writes to disk on the caller's thread. A later offline check
     * uploads the file if it is still valid.
     */
    public static void cacheLog(String log) {
        SimpleLog mLog = new SimpleLog();
        mLog.setMessage(log);
        fillCommonFields(mLog);
        LogFiles.saveOfflineLog(mLog);
    }

    /**
     * Returns whether the log was queued, not whether it was sent; false means the sender thread
     * has no handler yet and the log is dropped. minPlayLength and togetherTimes take effect only
     * when positive. togetherTimes is stored only for Hide and Exit.
     */
    public static boolean reportAppLog(AppLog.LogType type, long minPlayLength, long togetherTimes) {
        AppLog log;
        log = new AppLog();
        log.setLogType(type);
        if (type == AppLog.LogType.Start) {
            // Only the start event records the uptime since boot.
            log.setUptime(SystemClock.uptimeMillis());
        }
        // Must come before the play length below: fillCommonFields sets time to the current
        // moment, and a positive minPlayLength then replaces it.
        fillCommonFields(log);
        // AppLog 额外处理
        if (minPlayLength > 0) {
            // 注意这里单位是 ms
            log.setTime(minPlayLength);
        }

        if (togetherTimes > 0) {
            switch (type) {
                case Hide:
                    log.setHideTime(togetherTimes);
                    break;
                case Exit:
                    log.setExitTime(togetherTimes);
                    break;
            }
        }
        return ServiceLogger.enqueue(log);
    }

    /**
     * 发送日志
     */
    public static void reportEvent(String key, String value, Map<String, String> data) {
        EventLog log = new EventLog();
        log.setKey(key);
        log.setValue(value);
        log.params = data;
        fillCommonFields(log);
        ServiceLogger.enqueue(log);
    }

    public static void reportCloudLog(CloudLog.LogType type) {
        CloudLog cloudLog = new CloudLog();
        cloudLog.setLogType(type);
        fillCommonFields(cloudLog);
        ServiceLogger.enqueue(cloudLog);
    }

    /**
     * The text is stored as the page id of a XianmianUseUpLog.
     */
    public static void reportSimpleLog(String log) {
        XianmianUseUpLog mLog = new XianmianUseUpLog();
        mLog.setPageId(log);
        fillCommonFields(mLog);
        ServiceLogger.enqueue(mLog);
    }

    public static void reportLogin(LoginLog.LogType type, String uid) {
        LoginLog log = new LoginLog();
        log.setLogType(type);
        log.setLoginId(uid);
        fillCommonFields(log);
        ServiceLogger.enqueue(log);
    }

    public static void reportMusicBag(MusicBagLog.LogType type, String bagId, Music music) {
        MusicBagLog log = new MusicBagLog();
        log.setLogType(type);
        log.setBagId(bagId);
        log.setMusic(music);
        fillCommonFields(log);
        ServiceLogger.enqueue(log);
    }

    /**
     * 发送播放音乐曲的使用日志
     */
    public static void reportMusicOperation(MusicOperationLog.OperationType type, Music music, MusicList fromList, int count) {
        List<Music> list = new ArrayList<>();
        list.add(music);
        reportMusicOperations(type, list, fromList, count);
    }

    /**
     * 注意: 无法获知是否成功
     *
     * @param type 操作类型
     * @param musics 操作列表
     * @param fromList 源列表
     */
    public static void reportMusicOperations(MusicOperationLog.OperationType type, Collection<Music> musics, MusicList fromList, int count) {
        // Sends one MusicOperationLog per track, all sharing the same type, source list and count.
        // An empty collection sends nothing. Each log goes through reportBasicLog, so it also gets
        // the search source tag.
        for (Music music : musics) {
            MusicOperationLog log = new MusicOperationLog();
            log.setMusic(music);
            log.setOperationType(type);
            log.setMusicList(fromList);
            log.setCount(count);
            reportBasicLog(log);
        }
    }

    /**
     * The source tag is set before fillCommonFields, which does not touch it, so the tag survives.
     */
    public static void reportBasicLog(BasicLog log) {
        log.setSourceTag(SearchConfig.getInstance().getSourceTag());

        fillCommonFields(log);
        ServiceLogger.enqueue(log);
    }

    public static void reportPageLog(PageLog.LogType type, String pageTag, String jumpInfo, long minPlayLength, long togetherTimes, String json) {
        PageLog log = new PageLog();
        log.setPageTag(pageTag);
        log.setLogType(type);
        log.setJumpInfo(jumpInfo);
        log.setJson(json);
        fillCommonFields(log);
        // Unlike reportAppLog, any value other than -1, including 0 and other negatives, replaces
        // the current time set by fillCommonFields. reportPage passes -1 to keep the timestamp.
        if (minPlayLength != -1) {
            // 注意这里单位是 ms
            log.setTime(minPlayLength);
        }

        // Only PageOut records the stay time, and only when it is positive.
        if (togetherTimes > 0) {
            switch (type) {
                case PageOut:
                    log.setStayTime(togetherTimes);
                    break;
            }
        }
        ServiceLogger.enqueue(log);
    }

    public static void reportPageLogExt(PageLogExt.LogType type, String pageId, String jumpInfo, String network, String jsonExt, long stayDuration, String outPageId) {
        PageLogExt pageLogExt = new PageLogExt();
        pageLogExt.setLogType(type);
        pageLogExt.pageId = pageId;
        pageLogExt.jumpInfo = jumpInfo;
        pageLogExt.network = network;
        pageLogExt.jsonExt = jsonExt;
        // Integer division turns milliseconds into whole seconds, truncating toward zero. For
        // example, 4500 becomes 4, and the -1 passed by reportPageExt becomes 0.
        pageLogExt.stayDuration = stayDuration / 1000L;
        pageLogExt.outPageId = outPageId;
        fillCommonFields(pageLogExt);
        ServiceLogger.enqueue(pageLogExt);
    }

    /**
     * 填充公共字段
     */
    public static void fillCommonFields(LogBase log) {
        if (log == null) {
            return;
        }
        int loginUid = VipManagerProvider.getInstance().getLoginUid();
        if (loginUid != 0) {
            log.setUid(loginUid + "");
        }
        UserInfo userInfo = VipManagerProvider.getInstance().getUserInfo();
        // When user info exists, a uid of 0 is written as an empty string. Without user info,
        // userId is left as the log already had it.
        if (userInfo != null) {
            String uid = String.valueOf(userInfo.getUid());
            if (!TextUtils.isEmpty(uid) && !"0".equals(uid)) {
                log.setUserId(uid);
            }else {
                log.setUserId("");
            }
        }
        log.setTime(System.currentTimeMillis());
        // The device id fills both clientId and deviceId, and the MAC address fills both mac and
        // macAddress.
        log.setClientId(DeviceUtils.getDeviceId());
        log.setSource(DeviceUtils.source);
        log.setDeviceId(DeviceUtils.getDeviceId());
        log.setVersionName(DeviceUtils.versionName);
        log.setNetworkType(NetworkStateUtil.getNetworkType());
        log.setClientIp(CopyrightInfo.clientIp);
        log.setBuildDate(BuildConfig.getBuildDate());
        log.setImei(DeviceUtils.getImei());
        log.setAndroidId(DeviceUtils.getAndroidId());
        log.setDeviceModel(Build.MANUFACTURER +" " +Build.MODEL
                +" " +Build.DEVICE);
        log.setOsVersion(Build.VERSION.RELEASE);
        log.setMac(DeviceUtils.getMacAddress());
        log.setMacAddress(DeviceUtils.getMacAddress());
        log.setResolution(DeviceUtils.screenWidth+"x"+DeviceUtils.screenHeight);
        log.setProductName(BuildConfig.getProductName());
        log.setVersionCode(DeviceUtils.getVersionCode()+"");
        log.setCpuAbi(DeviceUtils.getCpuAbi());
        log.setBrand(DeviceUtils.getBrand());
        log.setSearchVersion(SearchConfig.getInstance().getVersion());
        log.setSessionId(SessionUtils.getSessionId());
        SearchConfig.getInstance().getSearchSource();

        // The search and quality fields are reset to empty or "0" on every log, so values set on
        // the log before this call are overwritten.
        log.setSearchKeyword("");
        log.setSearchType("");
        log.setSearchPosition("");
        log.setPlayQuality("0");
        log.setDownloadQuality("0");

        // Runs last, so it replaces the VipManager uid set above. It gives "0" when no
        // login uid is stored.
        log.setUid(getLoginUid());
    }

    /**
     * Reads login_uid from the config section with the empty name, with "0" as the default.
     */
    private static String getLoginUid() {
        return ConfigManager.getString("", "login_uid", "0");
    }

    /**
     * Passes -1 for both lengths, so the log keeps its current timestamp and gets no hide or exit
     * time.
     */
    public static boolean reportAppEvent(AppLog.LogType logType){
        return reportAppLog(logType, -1, -1);
    }

    public static void reportPage(PageLog.LogType type, String menuId, String menuName) {
        reportPageLog(type, menuId, menuName, -1, -1, "");
    }

    public static void reportPageExt(PageLogExt.LogType type, String jumpInfo, String pageId) {
        reportPageLogExt(type, pageId, jumpInfo, "", "", -1, "");
    }

    public static void reportPageExtWithTime(PageLogExt.LogType type, String jumpInfo, String pageId, long duration, String outPageId) {
        reportPageLogExt(type, pageId, jumpInfo, "", "", duration, outPageId);
    }

    public static void reportPageExtFull(PageLogExt.LogType type, String pageId, String jumpInfo, String network, String jsonExt, long duration) {
        reportPageLogExt(type, pageId, jumpInfo, network, jsonExt, duration, "");
    }


    public static void saveCurrentPage(String key) {
        ConfigManager.putString("appconfig", "key_current_page", key, false);
    }

    public static void saveKuwoPageShowTime(long time) {
        ConfigManager.putLong("appconfig", "key_kuwo_page_show_time", time, false);
    }

    public static void saveKuwoRunningTime(long time) {
        ConfigManager.putLong("appconfig", "key_kuwo_running_time", time, false);
    }
}
