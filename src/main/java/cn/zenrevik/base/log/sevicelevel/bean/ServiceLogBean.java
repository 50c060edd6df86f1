package cn.zenrevik.base.log.sevicelevel.bean;

/** A service log whose text is its content: the type from getLogType, then the common fields. */
public class ServiceLogBean extends LogBase {
    public String getLogType() { return "SERVICE"; }

    @Override
    protected String getTypeName() { return getLogType(); }

    public String getContent() { return super.toLogString(); }

    @Override
    public String toLogString() { return getContent(); }
}
