/*
 * Sync message of type 3 carrying only an identifier, written under the key "ID".
 */
package app.sync.model;

import cn.zenrevik.mod.rennetor.utils.json.JsonMark;

public class SyncIdMessage extends BaseSyncMessage {
    @JsonMark(name = "ID")
    private String id;

    @Override
    public int getMessageType() {
        return 3;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
