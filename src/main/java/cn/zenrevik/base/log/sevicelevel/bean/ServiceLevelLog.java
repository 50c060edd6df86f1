package cn.zenrevik.base.log.sevicelevel.bean;

/** A service log named by its event. */
public class ServiceLevelLog extends LogBase {
    public String getEventName() { return "SERVICE_LEVEL"; }

    @Override
    protected String getTypeName() { return getEventName(); }
}
