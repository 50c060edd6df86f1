package media;

import app.core.BaseRequest;

public class LocationNewsRequest extends BaseRequest {
    private long locationId;

    public long getLocationId() {
        return locationId;
    }
}
