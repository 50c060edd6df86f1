/*
 * Adds no fields of its own. Its text is the common fields under CLOUD_Upload, CLOUD_Download, or
 * CLOUD_null when no type is set.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/** Cloud sync log. */
public class CloudLog extends LogBase {
    public enum LogType { Upload, Download }

    private LogType logType;

    public void setLogType(LogType logType) { this.logType = logType; }

    @Override
    protected String getTypeName() { return "CLOUD_" + logType; }
}
