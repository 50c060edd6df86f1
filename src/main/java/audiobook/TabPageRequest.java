/*
 * Request of BaseRequest carrying a tab id and a second id, both exposed through getters only.
 */
package audiobook;

import app.core.BaseRequest;

public class TabPageRequest extends BaseRequest {
    private long tabId;
    private long id;

    public long getTabId() {
        return tabId;
    }

    public long getId() {
        return id;
    }
}
