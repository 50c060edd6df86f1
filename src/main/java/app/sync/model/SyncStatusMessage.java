/*
 * Sync message of type 5 reporting an int status for the item named by "ID".
 */
package app.sync.model;

import cn.zenrevik.mod.rennetor.utils.json.JsonMark;

public class SyncStatusMessage extends BaseSyncMessage {
    @JsonMark(name = "ID")
    private String id;
    /**
     * Stored as a plain int, and no range is checked when it is set.
     */
    @JsonMark(name = "Status")
    private int status;

    @Override
    public int getMessageType() {
        return 5;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
