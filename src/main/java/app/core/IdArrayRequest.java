/*
 * A read-only song id array, null by default, with no report event.
 */
package app.core;

public class IdArrayRequest extends BaseRequest {
    private long[] songIds;

    public long[] getSongIds() {
        return this.songIds;
    }
}
