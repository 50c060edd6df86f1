package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * One service log entry: its text form is sent framed by PREFIX and SUFFIX, or kept as an offline
 * file.
 */
public interface LogEntry {
    String PREFIX = "<SL>";
    String SUFFIX = "</SL>";

    String toLogString();
}
