/*
 * A BaseRequest holding one long id that this class only reads out, never sets.
 */
package app.model4;

import app.core.BaseRequest;

public class SearchParam2 extends BaseRequest {
    private long id;

    public long getId() {
        return id;
    }
}
