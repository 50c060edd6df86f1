package app.log;

import java.util.Map;

import cn.zenrevik.base.log.sevicelevel.bean.ServiceLogBean;

/** A service log with extra parameters, written by subclasses that know their keys. */
public class BaseParamsLog extends ServiceLogBean {
    protected Map<String, String> extraParams;

    public Map<String, String> getExtraParams() { return extraParams; }

    public void setExtraParams(Map<String, String> extraParams) { this.extraParams = extraParams; }
}
