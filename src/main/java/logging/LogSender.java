package logging;

import app.servicelog.LogReporter;
import app.servicelog.ServiceLogger;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.sevicelevel.bean.ServiceLogBean;

/**
 * Sends one service-log record of a type (a LogDef.LogType name) when the type's send strategy
 * (LogDef.shouldSendLog) lets it go: the common fields, then "|LEVEL:" and the content.
 */
public final class LogSender {
    private LogSender() {
    }

    public static void send(final String logType, final String content, final int level) {
        if (!LogDef.shouldSendLog(logType)) {
            return;
        }
        ServiceLogBean log = new ServiceLogBean() {
            @Override
            public String getLogType() {
                return logType;
            }

            @Override
            public String getContent() {
                return super.getContent() + "|LEVEL:" + level + "|" + content;
            }
        };
        LogReporter.fillCommonFields(log);
        ServiceLogger.enqueue(log);
    }

    /** A failure of a type's request, by its code. */
    public static void logError(String logType, String message, int errorCode) {
        send(logType, "ERRCODE:" + errorCode + "|ERRMSG:" + message, 1);
    }

    /** The outcome of a type's HTTP request for a song. */
    public static void logHttpResult(String logType, HttpResult result, Music music) {
        String content = "HTTPCODE:" + result.code + "|URL:" + result.url + "|RID:" + (music == null ? 0 : music.rid);
        send(logType, content, result.isOk() ? 0 : 1);
    }
}
