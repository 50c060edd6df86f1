/*
 * Adds page tag, jump info, stay time and a JSON field, in that order, to the common fields under
 * PAGE_PageIn or PAGE_PageOut.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/** Page in/out log with the time stayed. */
public class PageLog extends LogBase {
    public enum LogType { PageIn, PageOut }

    private LogType logType;
    private String pageTag, jumpInfo, json;
    private long stayTime;

    public void setLogType(LogType logType) { this.logType = logType; }

    public void setPageTag(String pageTag) { this.pageTag = pageTag; }

    public void setJumpInfo(String jumpInfo) { this.jumpInfo = jumpInfo; }

    public void setJson(String json) { this.json = json; }

    /**
     * Written as the number given; unset, it is 0.
     */
    public void setStayTime(long stayTime) { this.stayTime = stayTime; }

    @Override
    protected String getTypeName() { return "PAGE_" + logType; }

    @Override
    public String toLogString() {
        return super.toLogString() + "|PAGE:" + pageTag + "|JUMP:" + jumpInfo + "|STAY:" + stayTime + "|JSON:" + json;
    }
}
