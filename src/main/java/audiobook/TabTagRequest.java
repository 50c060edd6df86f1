/*
 * Request of BaseRequest carrying a tab id and a tag id, both exposed through getters only.
 */
package audiobook;

import app.core.BaseRequest;

public class TabTagRequest extends BaseRequest {
    private long tabId;
    private long tagId;

    public long getTabId() {
        return tabId;
    }

    public long getTagId() {
        return tagId;
    }
}
