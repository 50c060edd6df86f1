/*
 * A BaseRequest holding one private long id, read through getId and never assigned here.
 */
package app.model4;

import app.core.BaseRequest;

public class AlbumParam extends BaseRequest {
    private long id;

    public long getId() {
        return id;
    }
}
