/*
 * Like PageLog but with public fields the caller fills directly. The type is PAGEEXT_PageIn or
 * PAGEEXT_PageOut.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/** Page log with page ids, network and stay duration in seconds. */
public class PageLogExt extends LogBase {
    public enum LogType { PageIn, PageOut }

    private LogType logType;
    public String pageId, jumpInfo, network, jsonExt, outPageId;
    public long stayDuration;

    public void setLogType(LogType logType) { this.logType = logType; }

    @Override
    protected String getTypeName() { return "PAGEEXT_" + logType; }

    @Override
    public String toLogString() {
        // The page id key is lower-case "page_id", unlike the other keys. Unset string fields are
        // written as "null".
        return super.toLogString() + "|page_id:" + pageId + "|JUMP:" + jumpInfo + "|NETWORK:" + network
                + "|EXT:" + jsonExt + "|STAY:" + stayDuration + "|OUT_PAGE:" + outPageId;
    }
}
