package cn.zenrevik.base.log.sevicelevel.bean;

/** A service log named by its action. */
public abstract class ServiceLevelLogBean extends ServiceLogBean {
    public abstract String getAction();

    @Override
    public String getLogType() { return getAction(); }
}
