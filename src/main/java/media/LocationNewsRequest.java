/*
 * An FmRequest carrying one location id, read through its getter.
 */
package media;


public class LocationNewsRequest implements FmRequest {
    private long locationId;

    public long getLocationId() {
        return locationId;
    }
}
