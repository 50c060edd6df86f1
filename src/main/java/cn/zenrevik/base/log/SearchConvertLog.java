/*
 * Builds and sends one search record per search, carrying the keyword, search mode, origin, tip
 * data and two correlation ids. sendSearchLog is the entry point: it refreshes the mode's search
 * key when the mode or keyword changes, resolves the origin from SearchConfig, and passes through
 * logSearch to writeSearchLog. writeSearchLog stores the keyword and sends the record under the
 * SEARCHSONG act. State lives in a lazily created shared instance plus the static searchNumber, so
 * each call overwrites what the previous search left.
 */
package cn.zenrevik.base.log;

import android.text.TextUtils;

import cn.zenrevik.base.util.DeviceUtils;
import app.search.config.SearchConfig;

import java.net.URLEncoder;

import logging.LogSender;
import logging.Logger2;
import logging.SearchLog;

public class SearchConvertLog {

    private String keyword = "";
    public static String searchNumber = "";
    private String searchSessionTag;
    private String searchFromName;
    private SearchMode searchMode;
    private SearchLog tipsInfo;

    private SearchConvertLog() {
    }

    private static SearchConvertLog instance;
    /**
     * Width of the time bucket used in searchNumber: one hour, 3,600,000 ms.
     */
    private static long timeSlotMillis = 1000L * 60 * 60; //1小时

    public static SearchConvertLog getInstance() {
        if (instance == null) {
            instance = new SearchConvertLog();
        }
        return instance;
    }

    public static void sendSearchLog(String key, SearchMode type) {
        if (key == null) {
            Logger2.error("SearchConvertLog", "sendSearchLog key null");
            return;
        }
        SearchMode mSearchMode = SearchConvertLog.getInstance().getSearchMode();
        String keyword = SearchConvertLog.getInstance().getKeyword();
        // The keyword compared here is the one stored by the previous write. Repeating the same
        // key in the same mode keeps the old search key and SEARCHNO; a new key or mode gets a
        // fresh uid+key+time value.
        if (mSearchMode == null || !mSearchMode.getKey().equals(type.getKey()) || keyword == null || !keyword.equals(key)) {
            type.setExtraInfo(SearchConvertLog.buildSearchKey(key));
            getInstance().setSearchMode(type);
        }

        SearchFrom searchFrom = SearchConfig.getInstance().getSearchFrom();
        if (searchFrom == null) {
            Logger2.warn("SearchConvertLog", "sendSearchLog searchFrom null");
            // A search with no configured origin is tagged as active rather than dropped.
            searchFrom = SearchFrom.active;
        }
        getInstance().logSearch(key, type.toString(), searchFrom);
    }


    private void writeSearchLog(String key,
                                String searchMode,
                                SearchFrom searchFrom,
                                String itemId) {
        try {
            if (!isEnabled()) return;
            // Stored before the record is built, so the next sendSearchLog call compares against
            // this keyword.
            this.keyword = key;
            if (searchFrom == SearchFrom.hotword) {
                this.searchFromName = searchFrom.name();
            } else if (searchFrom != null) {
                this.searchFromName = searchFrom.name();
            }
            // The same uid and keyword within one clock hour give the same SNUM. At 7,200,000 ms
            // and at 10,799,999 ms the bucket is 2 for both; at 10,800,000 ms it becomes 3.
            searchNumber = DeviceUtils.getAppUid() + URLEncoder.encode(this.keyword, "UTF-8") + (System.currentTimeMillis() / timeSlotMillis);
            searchSessionTag = "";
            StringBuilder sb = new StringBuilder(1024);
            sb.append("SNUM:").append(searchNumber);
            sb.append("|SKEY:").append(this.keyword);
            sb.append("|SEARCHMODE:").append(searchMode);
            sb.append("|KEY:").append(this.keyword);
            sb.append("|TIME:").append(System.currentTimeMillis());
            sb.append("|SEARCHNO:").append(getSearchNo());

            // For hot words an item id is appended straight after the origin name with no
            // separator. logSearch passes null, so this path appends nothing.
            if (searchFrom == SearchFrom.hotword) {
                sb.append("|SEARCHFROM:").append(searchFrom.name());
                if (!TextUtils.isEmpty(itemId)) {
                    sb.append(itemId);
                }
                sb.append("|SEARCH_HOTWORD_TYPE:").append(HotwordType.common.name());
            } else if (searchFrom != null) {
                sb.append("|SEARCHFROM:").append(searchFrom.name());
            }

            // Tip data stays set across searches until setTipsInfo replaces or clears it.
            if (tipsInfo != null) {
                if (!TextUtils.isEmpty(tipsInfo.origin)) {
                    sb.append("|TIPS_ORIGIN:").append(tipsInfo.origin);
                }
                sb.append("|TIPS_COUNNT:").append(tipsInfo.count);
                sb.append("|TIPS_POSITION:").append(tipsInfo.position);
            }

            sb.append("|UID:").append(DeviceUtils.getAppUid());


            LogSender.send(LogDef.LogType.SEARCHSONG.name(), sb.toString(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to ALL's name when no search has set a mode yet.
     */
    public String getSearchModeName() {
        if (searchMode == null) {
            return SearchMode.ALL.toString();
        } else {
            return searchMode.toString();
        }
    }

    private boolean isEnabled() {
        return true;
    }

    /**
     * 创建searchkey,方便定位搜索结果。
     *
     * @param key
     * @return
     */
    public static String buildSearchKey(String key) {
        return DeviceUtils.getAppUid() + key + System.currentTimeMillis();
    }

    /**
     * 获取上次搜索的关键字
     *
     * @return
     */
    public String getKeyword() {
        return keyword;
    }

    /**
     * Returns the search key that sendSearchLog attached to the current mode, or an empty string
     * if no mode has been chosen.
     */
    public String getSearchNo() {
        if (searchMode == null) {
            return "";
        }
        return searchMode.getExtraInfo();
    }

    public String getSearchNumber() {
        return searchNumber;
    }

    public SearchMode getSearchMode() {
        return searchMode;
    }

    public void logSearch(String key, String searchMode, SearchFrom searchFrom) {
        writeSearchLog(key, searchMode, searchFrom, null);
    }

    public void setSearchMode(SearchMode searchMode) {
        this.searchMode = searchMode;
    }

    public enum HotwordType {
        playlist,//歌单
        album,//专辑
        link,//外链
        singer,//歌手
        assort,//榜单
        common,//普通词
        radio//电台
    }

    public void setTipsInfo(SearchLog tipsInfo) {
        this.tipsInfo = tipsInfo;
    }

}
