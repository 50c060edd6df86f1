/*
 * Base for the sync messages below, holding a name and an int code. Each subclass supplies its own
 * getMessageType number.
 */
package app.sync.model;

import hotspot.SyncMessage;

public abstract class BaseSyncMessage implements SyncMessage {
    private String name;
    private int code;

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
