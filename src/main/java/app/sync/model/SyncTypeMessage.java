/*
 * Sync message of type 1 carrying an int type under the key "Type".
 */
package app.sync.model;

import cn.zenrevik.mod.rennetor.utils.json.JsonMark;

public class SyncTypeMessage extends BaseSyncMessage {
    @JsonMark(name = "Type")
    private int type;

    @Override
    public int getMessageType() {
        return 1;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
