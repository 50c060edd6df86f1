/*
 * Classifies log records by their act name and decides whether and when each may be uploaded.
 * extractAct pulls the act string out of a record, and exact, case-sensitive valueOf lookups match
 * it against the LogType or OldLogType names. The act is then mapped to a send policy code, which
 * shouldSendLog checks against the current network type. Per-type defaults are hard-coded, but a
 * value stored in ConfigManager under group appconfig and the upper-cased act overrides them. A
 * separate pair of timestamps in ConfigManager group Log tracks client log uploads, and
 * shouldSendClientLog reads the one that markClientLogSent writes.
 */
package cn.zenrevik.base.log;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zenrevik.base.util.NetworkStateUtil;
import app.config.ConfigManager;
import app.audio.FeatureFlags;

/**
 * 日志类型定义
 */
@SuppressLint("DefaultLocale")
public final class LogDef {
    /**
     * Set once when the class loads, from FeatureFlags.flavor, and read as a plain static
     * afterwards.
     */
    public static String appFlavor = "";

    static {
        int flavorType = FeatureFlags.flavor;
        // Flavor 0 and any value other than 1 or 2 get the same name, so an unknown flavor falls
        // back to the flavor-0 value.
        if (flavorType == 0) {
            appFlavor = "kwcarmini";//mini版本
        } else if (1 == flavorType) {
            appFlavor = "kwcarchild";
        } else if (2 == flavorType) {
            appFlavor = "kwcarchildornormal";
        } else {
            appFlavor = "kwcarmini";//默认为mini版本
        }
    }

    /**
     * Within this class these older act names are read only through parseOldLogType and
     * isLegacyLog, where six of them skip the send policy entirely.
     */
    enum OldLogType {
        TT_STARTUP,//启动日志
        TT_DOWN_LYRIC,//下载歌词
        TT_DOWN_PIC,//下载图片
        TT_DOWN_BIG_PIC,//下载大图
        TT_DOWN_SONGLIST,//下载榜单
        TT_CLICK_AD,//点击广告
        TT_USER_LOGIN,//用户登陆
        TT_DOWN_MUSIC,//下载歌曲
        TT_SEARCH_MUSIC,//搜索歌曲
        TT_SEARCH_LRC,//搜索歌词
        TT_UPDATE,//更新日志
        TT_DOWN_SET,
        TT_CLOSE,//退出日志
        TT_SPEECH_SEARCH,//语音搜索
        TT_GET_SONGURL,
        TT_MENU_CLICK,//菜单浮标点击
        TT_RECO_FP,//根据声音指纹搜索歌曲
        TT_DOWN_USERLIST,
        TT_ACT_SWITCH_SONG,
        TT_AUTHORIZATION,
        TT_CREATE_AZBB_SHORTCUT,//创建桌面A-Z播放快捷方式

        TT_ACTIVATE,
        TT_SENDCACHEINFO,
        TT_SEND_AUDIOFX_INFO,
        TTRES_PUSH_ACT,
        TT_PLAY_MUSIC,//定制播放歌曲日志
        TT_NETWORK;//定制网络日志
    }

    /**
     * 车载日志类型
     */
    public enum LogType {
        /**
         * Constant names are the act strings themselves. parseLogType matches them exactly, so
         * AppStart and APP_START are different acts. getSendInterval upper-cases them to build
         * config keys, so AppStart is looked up as APPSTART.
         */
        RING_DATA,
        GAME_HALL, //游戏大厅数据统计
        HSY_PAGE,  //用户进入页面
        HSY_PAGE_ERR, //用户进入页面,没有网络
        HSY_PLAY, //用户点击播放按钮播放
        HSY_DLD,  //用户点击下载按钮进行下载
        HSY_SHARE,
        HSY_PLAY_ERR,
        HSY_DLMUSIC_ERR,
        SONG_ERRDATA,
        DECODER_ERRDATA,
        AppStart,
        APP_START,
        ERROR_LOG,
        PLAY,//在线-播放
        LISTPAGE,//列表-播放
        RECOMMPAGE,
        RADIO,//电台-播放
        CLOUD,
        DLMUSIC,//下载-播放
        DOWN_MUSIC,//下载-歌曲
        UPDATE_CONF_FAIL,//更新配置文件失败
        CACHE,//缓存-歌曲
        PLAY_MUSIC,//定制播放歌曲日志
        TTRES_AS_LINK,
        TTRES_MUSIC_RESOURCE,
        TTRES_SINGER_PIC_INFO,
        BIGPIC,
        TTRES_START_PIC,
        SMALLPIC,
        TTRES_LYRIC_INFO,
        LYRIC,
        LIST,
        SEARCHPAGE,
        TTRES_SKIN_RANKLIST,
        TTRES_SKIN,
        CRASH,//上报异常
        TTRES_MV_AS_LINK,//视频
        TTRES_MV_RESOURCE,
        TTRES_WELCOME_CONFIG,
        TTRES_DOWNLOAD_INFO,
        DB_UPDATE4,
        TTRES_DOWN_FILE,//下载
        HSY_BANNER_CLICK,
        HSY_LIST_CLICK,
        WIFI_SHARE,
        SET_RINGTONE,
        DESK_LRC,
        REGISTER,
        LOGIN,
        P2P_DOWN_FILE,
        H5_START,
        KWH5_LOG,
        PAGE_LOAD,
        XPM_FPS,
        CGI_REQUEST,
        WO_UNICOM,
        WO_PAGE_BOTTOM_AD,
        WO_PAGE_BANNER_AD,
        WO_PAGE,
        WO_VERI_S,
        WO_VERI_F,
        WO_SUB_S,
        WO_SUB_F,
        WO_UNSUB_S,
        WO_UNSUB_F,
        WO_PRE_SUB_S,
        WO_PRE_SUB_F,
        WO_UNPRE_SUB_S,
        WO_UNPRE_SUB_F,
        WO_NATIVE_ERROR,
        SEARCHSONG,
        RD_DOWNLOAD_MUSIC,//单曲下载
        RD_DELETE_DOWNLOAD,
        RD_FAVOR_MUSIC,
        RD_FAVOR_MUSIC_LOCAL,
        RD_UNFAVOR_MUSIC,
        XIANMIAN,
        CAR_UPLOAD,
    }

    /**
     * 从日志内容中取出ACT字段的值
     *
     * @param act
     * @return
     */
    public static String extractAct(String act) {
        if (TextUtils.isEmpty(act)) {
            return null;
        }
        // Example: for "<X|ACT:PLAY|T:1>" the value starts five characters after pos and ends at
        // the next '|', giving "PLAY". The terminators are tried in the order '|', '>', '}', so a
        // '|' anywhere later wins over an earlier '>' or '}'. If none follows, the value is
        // treated as absent and null is returned.
        int len = "|ACT:".length();
        int pos = act.indexOf("|ACT:");
        if (pos >= 0) {
            int end = act.indexOf("|", pos + len);
            if (end < 0) {
                end = act.indexOf(">", pos + len);
            }
            if (end < 0) {
                end = act.indexOf("}", pos + len);
            }
            if (end >= 0) {
                return act.substring(pos + len, end);
            }
        }
        //log 日志中不包含ACT 则返回null
        return null;
    }

    /**
     * 根据日志类型，取发送策略，(1:不发送 2:仅2G发送 3:2G或3G发送 4：wifi下发送 5：直接发送)
     *
     * @param act
     * @return
     */
    public static long getSendInterval(String act) {
        if (TextUtils.isEmpty(act)) {
            return 1; //默认
        }
        // Names that are not LogType constants have no built-in default: they rely on the config
        // entry and otherwise get 1, which shouldSendLog treats as do-not-send. Because valueOf is
        // case-sensitive, "crash" also lands here and is looked up as CRASH with default 1.
        LogType logType = parseLogType(act);
        if (logType == null) {
            //除去枚举类型外的日志配置
            return ConfigManager.getLong("appconfig", act.toUpperCase(), 1L);
        }

        // The listed types default to 5 (send immediately); every other known type, such as PLAY
        // or LOGIN, defaults to 1.
        long interval = 1L;
        switch (logType) {
            case RING_DATA:
            case GAME_HALL:
            case CRASH:
            case AppStart:
            case ERROR_LOG:
            case SONG_ERRDATA:
            case DECODER_ERRDATA:
            case PLAY_MUSIC:
            case PAGE_LOAD:
            case XPM_FPS:
            case CGI_REQUEST:
            case APP_START:
            case RD_DELETE_DOWNLOAD:
            case RD_FAVOR_MUSIC_LOCAL:
            case DB_UPDATE4:
            case SEARCHSONG:
            case TTRES_DOWNLOAD_INFO:
            case H5_START:
            case WIFI_SHARE:
            case HSY_PAGE:
            case HSY_PAGE_ERR:
            case HSY_PLAY:
            case HSY_DLD:
            case HSY_SHARE:
            case HSY_PLAY_ERR:
            case HSY_DLMUSIC_ERR:
            case HSY_BANNER_CLICK:
            case HSY_LIST_CLICK:
            case RD_DOWNLOAD_MUSIC:
            case SET_RINGTONE:
            case KWH5_LOG:
            case DESK_LRC:
            case RD_FAVOR_MUSIC:
            case RD_UNFAVOR_MUSIC:
            case DOWN_MUSIC:
            case WO_UNICOM:
            case WO_PAGE_BOTTOM_AD:
            case WO_PAGE_BANNER_AD:
            case WO_PAGE:
            case WO_VERI_S:
            case WO_VERI_F:
            case WO_SUB_S:
            case WO_SUB_F:
            case WO_UNSUB_S:
            case WO_UNSUB_F:
            case WO_PRE_SUB_S:
            case WO_PRE_SUB_F:
            case WO_UNPRE_SUB_S:
            case WO_UNPRE_SUB_F:
            case WO_NATIVE_ERROR:
            case P2P_DOWN_FILE:
                interval = 5L;
                break;
            default:
                break;
        }

        // A stored value overrides the default: CRASH with no appconfig entry yields 5, but an
        // entry of 4 restricts it to Wi-Fi.
        return ConfigManager.getLong("appconfig", act.toUpperCase(), interval);
    }

    /**
     * 检查距上次成功发送文件日志是否已满24H
     * @return
     */
    public static boolean shouldSendClientLog() {
        Long lastTime = ConfigManager.getLong("Log", "last_send_clientlog_suc_time", 0L);
        // 24 * 60 * 60 * 1000L is 86,400,000 ms. With no stored success time the default 0 makes
        // the difference the whole epoch time, so the first check returns true. A stored time in
        // the future gives a negative difference and returns false.
        if ((System.currentTimeMillis() - lastTime) < (24 * 60 * 60 * 1000L)) {
            return false;
        }

        return true;
    }

    /**
     * 是否是需要发送的日志(需要发送的日志，需要走开关，解析本地的配置文件，得到所对应的开关值，看是否需要发送日志)
     *
     * @param act
     * @return
     */
    public static boolean shouldSendLog(String act) {
        if (TextUtils.isEmpty(act)) {
            return false;
        }
        // 特定的旧日志类型无条件发送，直接返回
        if (isLegacyLog(act))
            return true;

        //检查该日志类型的可发送间隔，然后在配置文件中取出该类型对应的发送状态
        long interval = getSendInterval(act);
        // 该日志不可发送
        if (1L == interval) {
            return false;
        }

	// Policies 2 to 4 compare against the upper-cased network type, so only the exact names 2G, 3G
	// and WIFI match, and a 4G connection passes only policy 5. Config values outside 1 to 5 fall
	// through to false.
	String networkType = NetworkStateUtil.getNetworkType().toUpperCase();
	if(2L == interval) {
		return networkType.equals("2G");
	}

	else if(3L == interval) {
		return networkType.equals("2G") || networkType.equals("3G");
	}

	else if(4L == interval) {
		return networkType.equals("WIFI");
	}

	else if(5L == interval) {
		return true;
	}

        return false;
    }

    /**
     * Only the six listed OldLogType names return true. Other old names, and anything that is not
     * an OldLogType name, return false and go on to the interval check in shouldSendLog.
     */
    public static boolean isLegacyLog(String act) {
        OldLogType oldLogType = parseOldLogType(act);
        if (oldLogType == null) {
            return false;
        }
        switch (oldLogType) {
            case TT_ACTIVATE:
            case TT_SENDCACHEINFO:
            case TTRES_PUSH_ACT:
            case TT_SEND_AUDIOFX_INFO:
            case TT_PLAY_MUSIC:
            case TT_NETWORK:
                return true;
            default:
                break;
        }
        return false;
    }


    /**
     * 是否为一般重要的log
     *
     * @param act
     * @return
     */
    public static boolean isImportantLog(String act) {
        // Importance is independent of send policy. PLAY, LISTPAGE and LOGIN count as important
        // here yet default to interval 1 in getSendInterval, while CRASH, AppStart and ERROR_LOG
        // are both important and default to 5.
        boolean isImportantLog = false;
        LogType logType = parseLogType(act);
        if (logType == null) {
            return false;
        }
        switch (logType) {
            case AppStart:
            case ERROR_LOG:
            case PLAY:
            case LISTPAGE:
            case RECOMMPAGE:
            case RADIO:
            case CLOUD:
            case DLMUSIC:
            case CACHE:
            case BIGPIC:
            case SMALLPIC:
            case LYRIC:
            case LIST:
            case SEARCHPAGE:
            case REGISTER:
            case LOGIN:
            case CRASH:
                isImportantLog = true;
                break;
            default:
                break;
        }
        return isImportantLog;
    }


    /**
     * valueOf throws for any name not spelled exactly like a constant. The catch turns that into
     * null, which callers treat as an unknown or config-only act.
     */
    public static LogType parseLogType(String logType) {
        if (TextUtils.isEmpty(logType)) {
            return null;
        }
        LogType type = null;
        try {
            type = LogType.valueOf(logType);
        } catch (Exception e) {
            // 不在枚举中的类型返回null
        }
        return type;
    }

    /**
     * Same contract as parseLogType, applied to the old names.
     */
    public static OldLogType parseOldLogType(String logType) {
        if (TextUtils.isEmpty(logType)) {
            return null;
        }
        OldLogType type = null;
        try {
            type = OldLogType.valueOf(logType);
        } catch (Exception e) {
            // 不在枚举中的类型返回null
        }
        return type;
    }

    /**
     * Restarts the 24-hour window that shouldSendClientLog checks, since both use the key
     * last_send_clientlog_suc_time.
     */
    public static void markClientLogSent() {
       ConfigManager.putLong("Log","last_send_clientlog_suc_time",System.currentTimeMillis(),false);
    }

    /**
     * Writes a different key that shouldSendClientLog does not read, so recording an attempt does
     * not delay the next upload check.
     */
    public static void markClientLogAttempt() {
        ConfigManager.putLong("Log","last_send_clientlog_time",System.currentTimeMillis(),false);
    }

    /**
     * Case-insensitive, unlike parseLogType, so "error_log" also counts as an error log here.
     */
    public static boolean isErrorLog(String logType) {
       return logType.equalsIgnoreCase(LogType.ERROR_LOG.name());
    }

}
