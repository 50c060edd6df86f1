/*
 * Holds application-wide values as public static fields: user-facing message texts, preference key
 * names, a default push server address and port, share page URL prefixes, share channel codes and
 * a few flags. None of the fields is final, so any code can reassign them at run time, and every
 * reader then sees the new value.
 */
package constants;

import java.util.HashSet;

/**
 * Has only static members and an implicit public constructor, so an instance carries no state of
 * its own.
 */
public class AppConstants {
    /**
     * Starts empty; it is a plain HashSet with no synchronization, so access from several threads
     * needs outside locking.
     */
    public static HashSet<Integer> idSet = new HashSet<>();
    /**
     * Starts as a zero-length array rather than null, so reading its length before assignment does
     * not throw.
     */
    public static String[] stringArray = new String[0];
    /**
     * A static long field, so it starts at 0 until assigned.
     */
    public static long counter;

    /**
     * Starts false, unlike defaultEnabled below, which starts true.
     */
    public static boolean flagEnabled = false;

    /**
     * Play sd card error
     */
    public static String playSdCardError = "抱歉，悦声无法正常播放，请检查您的SD卡。";
    /**
     * Download sd card error
     */
    public static String downloadSdCardError = "抱歉，悦声无法正常下载，请检查您的SD卡。";
    /**
     * Start sd card error
     */
    public static String startSdCardError = "抱歉，悦声无法正常启动，请检查您的SD卡。";
    /**
     * Offline hint
     */
    public static String offlineHint = "还没有联网呢，先听听下载作品吧";
    /**
     * Network error
     */
    public static String networkError = "网络似乎有点问题，请检查数据连接或wifi设置。";
    /**
     * Space insufficient
     */
    public static String spaceInsufficient = "您的剩余空间不足，请清理后再试";
    /**
     * Unsupported device
     */
    public static String unsupportedDevice = "非常抱歉, 悦声暂不支持在您的设备上播放";
    /**
     * Network unavailable
     */
    public static String networkUnavailable = "网络不通, 请稍后再试";
    /**
     * Start download suffix
     */
    public static String startDownloadSuffix = " 开始下载";
    /**
     * Download complete suffix
     */
    public static String downloadCompleteSuffix = " 下载完成";
    /**
     * Download file deleted
     */
    public static String downloadFileDeleted = "下载文件已被删除, 重新开始下载";
    /**
     * Play to
     */
    public static String playTo = "播放到";
    /**
     * Zero time
     */
    public static String zeroTime = "00:00";
    /**
     * First song tip
     */
    public static String firstSongTip = "当前歌曲已是列表第一首";
    /**
     * Last song tip
     */
    public static String lastSongTip = "当前歌曲已是列表最后一首";
    /**
     * Select content tip
     */
    public static String selectContentTip = "请选择您要播放的内容";
    /**
     * Clear search history
     */
    public static String clearSearchHistory = "清空搜索记录";
    /**
     * No network tip
     */
    public static String noNetworkTip = "没有联网, 暂时不能使用喽~";
    /**
     * Input search hint
     */
    public static String inputSearchHint = "请输入作品或艺术家";
    /**
     * Sd card not installed
     */
    public static String sdCardNotInstalled = "未安装SD卡";
    /**
     * Sleep time min
     */
    public static String sleepTimeMin = "睡眠时间需大于1分钟";
    /**
     * Sleep time max
     */
    public static String sleepTimeMax = "睡眠时间需小于24小时";
    /**
     * Will exit prefix
     */
    public static String willExitPrefix = "悦声将于";
    /**
     * Will exit suffix
     */
    public static String willExitSuffix = "分钟后退出";
    /**
     * Night mode
     */
    public static String nightMode = "夜间模式";
    /**
     * Day mode
     */
    public static String dayMode = "日间模式";
    /**
     * Intro empty
     */
    public static String introEmpty = "简介详情：暂无~";
    /**
     * Traffic notice
     */
    public static String trafficNotice = "请注意您的流量哦~";
    /**
     * Folder exists
     */
    public static String folderExists = "此文件夹已存在，命名失败!";
    /**
     * Select folder tip
     */
    public static String selectFolderTip = "请选择存放的文件夹!";
    /**
     * Select folder hint
     */
    public static String selectFolderHint = "请选择存放的文件夹!";
    /**
     * Input folder name
     */
    public static String inputFolderName = "请输入文件夹名称!";
    /**
     * Sleep cancelled
     */
    public static String sleepCancelled = "您已取消睡眠设定";
    /**
     * Source busy
     */
    public static String sourceBusy = "音源被占用，请稍后重试";


    public static boolean defaultEnabled = true;
    /**
     * Both start as non-null empty strings, so calling methods on them before assignment does not
     * throw.
     */
    public static String lastPushContent = "";
    public static String pendingShareUrl = "";
    /**
     * These two key names are meant to be used as a pair, one for the pushed message and one for
     * its time.
     */
    public static String pushMessageKey = "push_message";
    public static String pushTimeKey = "push_time";
    public static String updateTimeKey = "update_time";
    public static String openDetailKey = "open_detail";
    public static String successValue = "success";
    public static String surveyNameKey = "Survey_Name";
    /**
     * Two separate pairs of key names exist for the push server address and port; their texts
     * differ, so a value stored under one pair is not found under the other.
     */
    public static String pushServerIpKey = "PUSH_SERVER_IP";
    public static String pushServerPortKey = "PUSH_SERVER_PORT";
    public static String pushIpKeyName = "push_ip_key";
    public static String pushPortKeyName = "push_port_key";
    /**
     * Default push server endpoint, given as a literal address and port; neither field is final,
     * so both can be replaced at run time.
     */
    public static String pushServerAddress = "203.0.113.10";
    public static int pushServerPort = 32578;
    /**
     * A store name rather than a key; the fields after it hold key names.
     */
    public static String welcomePrefsName = "sp_welcome";
    public static String guideVersionKey = "sp_guide_v";
    public static String introFavKey = "intro_fav";
    public static String newFunctionKey = "new_function";
    public static String appVersionKey = "app_version";
    public static String lastCheckUpdateTimeKey = "last_check_update_time";
    public static String lastUpdateVersionKey = "last_update_version";
    /**
     * Each flow dialog has a pair of keys, one for whether it was shown and one for its time.
     */
    public static String radioFlowDialogShowKey = "radio_flow_dialog_show";
    public static String radioFlowDialogTimeKey = "radio_flow_dialog_time";
    public static String downappFlowDialogShowKey = "downapp_flow_dialog_show";
    public static String downappFlowDialogTimeKey = "downapp_flow_dialog_time";
    /**
     * Each share prefix ends with "id=", so the id is appended directly, for example sharePrefix +
     * "42".
     */
    public static String shareNewUrlPrefix = "http://share.example/tingshu/NewShare.html?id=";
    public static String sharePrefix = "http://share.example/tingshu/share.html?id=";
    public static String shareMenuPrefix = "http://share.example/tingshu/share_menu.html?id=";
    public static String shareSuccess = "分享成功";
    public static String shareFailed = "分享失败";
    public static String shareCancelled = "分享取消";
    public static String shareToDownload = "请分享后下载";
    public static String startImageJsonKey = "startimg_json_str";
    /**
     * Short channel codes; being Strings, they must be compared with equals rather than ==.
     */
    public static String shareQzone = "qzone";
    public static String shareQqWeibo = "qqwb";
    public static String shareQqFriend = "qqF";
    public static String shareWxFriend = "wxF";
    public static String shareWx = "wx";
    public static String shareSina = "sina";
    public static String shareRenren = "renn";
    public static boolean reverseEnabled = false;
    /**
     * Ends with an underscore, so a suffix appended to it forms a distinct key, for example
     * "IsReverse_" + "5".
     */
    public static String reversePrefix = "IsReverse_";


}
