/*
 * Adds uptime, hide time and exit time after the common fields, whatever the log type. A time that
 * was never set is written as 0.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/** App life-cycle log: start (with uptime), install, hide and exit (with the time spent). */
public class AppLog extends LogBase {
    /**
     * getTypeName turns these into APP_Start, APP_Install, APP_Hide and APP_Exit; with no type set
     * the result is APP_null.
     */
    public enum LogType { Start, Install, Hide, Exit }

    private LogType logType;
    private long uptime, hideTime, exitTime;

    public void setLogType(LogType logType) { this.logType = logType; }

    public void setUptime(long uptime) { this.uptime = uptime; }

    public void setHideTime(long hideTime) { this.hideTime = hideTime; }

    public void setExitTime(long exitTime) { this.exitTime = exitTime; }

    @Override
    protected String getTypeName() { return "APP_" + logType; }

    @Override
    public String toLogString() {
        return super.toLogString() + "|UPTIME:" + uptime + "|HIDETIME:" + hideTime + "|EXITTIME:" + exitTime;
    }
}
