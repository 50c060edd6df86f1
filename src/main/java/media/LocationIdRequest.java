/*
 * A base request carrying one location id, read through its getter.
 */
package media;

import app.core.BaseRequest;

public class LocationIdRequest extends BaseRequest {
    private long locationId;

    public long getLocationId() {
        return locationId;
    }
}
