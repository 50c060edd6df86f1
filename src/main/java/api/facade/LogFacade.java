/*
 * Static facade for search logging. It forwards the enable switch, a keyword and search reports to
 * one SearchStatsReporter created when the class loads.
 */
package api.facade;

import cn.zenrevik.base.log.SearchFrom;

import app.charge.SearchReporter;
import app.charge.SearchStatsReporter;

/**
 * 描述： 日志API
 */
public class LogFacade {

    private static SearchReporter logApi = new SearchStatsReporter();

    public static void setLogEnabled(boolean isEnable) {
        logApi.setSearchEnabled(isEnable);
    }

    public static void logMessage(String log) {
        // Stores the text as the reporter's search keyword rather than writing a separate log
        // entry.
        logApi.setKeyword(log);
    }

    public static void logSearch(String key, SearchFrom searchFrom) {
        logApi.reportSearch(key, searchFrom);
    }


}
