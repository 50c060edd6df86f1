/*
 * A BaseRequest carrying a single fids string, exposed only through its getter.
 */
package query;

import app.core.BaseRequest;

public class RadiosInfoQuery extends BaseRequest {
    private String fids;

    public String getFids() {
        return fids;
    }
}
