/*
 * Builds a SIMPLE log line from the base text plus one message.
 */
package app.log;

import cn.zenrevik.base.log.sevicelevel.bean.LogBase;

/** A plain message log. */
public class SimpleLog extends LogBase {
    private String message;

    public void setMessage(String message) { this.message = message; }

    @Override
    protected String getTypeName() { return "SIMPLE"; }

    /**
     * An unset message prints as "null".
     */
    @Override
    public String toLogString() { return super.toLogString() + "|MESSAGE:" + message; }
}
