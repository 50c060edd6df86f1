/*
 * Builds an EVENT log line: the base text, then the key and value, then one pair for each entry in
 * params.
 */
package app.log;

import java.util.Map;

import cn.zenrevik.base.log.sevicelevel.bean.LogBase;

/** A named event with a value and its parameters, each written as "|key:value". */
public class EventLog extends LogBase {
    private String key, value;
    public Map<String, String> params;

    public void setKey(String key) { this.key = key; }

    public void setValue(String value) { this.value = value; }

    @Override
    protected String getTypeName() { return "EVENT"; }

    @Override
    public String toLogString() {
        StringBuilder sb = new StringBuilder(super.toLogString()).append("|KEY:").append(key).append("|VALUE:").append(value);
        // A null key or value prints as "null". A null params map adds nothing, and pairs follow
        // the map's own iteration order.
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) sb.append('|').append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.toString();
    }
}
