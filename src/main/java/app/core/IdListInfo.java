/*
 * Holds a list of Long ids; the setter stores the given list and the getter returns that same
 * reference, which may be null.
 */
package app.core;

import java.util.List;

public final class IdListInfo extends BaseRequest {
    private List<Long> ids;

    public final List<Long> getIds() {
        return this.ids;
    }

    public final void setIds(final List<Long> ids) {
        this.ids = ids;
    }
}
