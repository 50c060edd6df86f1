/*
 * Sync message of type 6 with a "Type" value that can be set but not read here.
 */
package app.sync.model;

import cn.zenrevik.mod.rennetor.utils.json.JsonMark;

public class SyncTypeRequest extends BaseSyncMessage {
    @JsonMark(name = "Type")
    private int type;

    @Override
    public int getMessageType() {
        return 6;
    }

    public void setType(int type) {
        this.type = type;
    }
}
