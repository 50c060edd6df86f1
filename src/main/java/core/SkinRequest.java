/*
 * A request holding a dress-up version and the serial numbers as one string; SkinInfoQuery
 * inherits both.
 */
package core;

import app.core.BaseRequest;

public class SkinRequest extends BaseRequest {
    private int dressUpVersion;
    private String serialNumbers;

    public int getDressUpVersion() {
        return dressUpVersion;
    }

    public String getSerialNumbers() {
        return serialNumbers;
    }
}
